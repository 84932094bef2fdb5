/*
 * Checks two notification pieces under Robolectric on a bare Activity, with no server involved.
 * NotificationTask's date picker keeps the date the user confirmed and reopens on it.
 * MyNotificationPublisher posts a notification received in a broadcast under the id given in its
 * extras.
 */
package com.elmetia.scannerbet.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;

import androidx.core.app.NotificationCompat;

import com.elmetia.scannerbet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /** A picked date is kept (the picker reopens on it); a broadcast notification is posted under its id. */
    @Test
    public void pickedDateIsKeptAndHandedNotificationIsPosted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationTask task = new NotificationTask(activity);
        // With a null date, setDate shows a DatePickerDialog, fetched as the latest dialog.
        task.setDate(null);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 here is May; the reopened picker must give back
        // the same three numbers.
        picker.updateDate(2031, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's listener run before the picker is reopened.
        shadowOf(Looper.getMainLooper()).idle();
        task.setDate(null);
        DatePicker reopened = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals("2031-4-17", reopened.getYear() + "-" + reopened.getMonth() + "-" + reopened.getDayOfMonth());

        Notification notification = new NotificationCompat.Builder(activity, NotificationTask.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_action_open).setContentText("Lions FC - Tigers FC").build();
        // An explicit intent to the receiver class; Robolectric delivers it on the main looper, so
        // the looper is idled before checking.
        activity.sendBroadcast(new Intent(activity, MyNotificationPublisher.class)
                .putExtra(MyNotificationPublisher.NOTIFICATION_ID, 7)
                .putExtra(MyNotificationPublisher.NOTIFICATION, notification));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // The posted notification is found under id 7 in the shadowed manager and compared by its
        // text.
        assertEquals("Lions FC - Tigers FC", shadowOf(manager).getNotification(7).extras.getString(Notification.EXTRA_TEXT));
    }
}
