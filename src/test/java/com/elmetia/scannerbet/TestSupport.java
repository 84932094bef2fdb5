package com.elmetia.scannerbet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.elmetia.scannerbet.service.MySingleton;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Starts the stand-in server with fresh data and lets the app's network answers arrive. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void freshServer() {
        StubServer.start();
        StubServer.reset();
    }

    /** Runs the main looper until the condition holds (Volley and Retrofit answer on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // About 15 s in 20 ms turns; the condition is read after each turn of the looper.
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Runs the steps while the stand-in server holds its answers (its handler shares this lock),
     * then lets every request the app queued meanwhile be answered.
     */
    public static void answersAfter(Runnable steps) {
        AtomicInteger queued = new AtomicInteger();
        AtomicInteger open = new AtomicInteger();
        RequestQueue queue = MySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        RequestQueue.RequestEventListener count = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                queued.incrementAndGet();
                open.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                open.decrementAndGet();
            }
        };
        queue.addRequestEventListener(count);
        synchronized (StubServer.class) {
            steps.run();
        }
        waitFor("answers", () -> queued.get() > 0 && open.get() == 0);
        queue.removeRequestEventListener(count);
    }

    /** Lays the list out on a tall screen and returns the row view at position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
