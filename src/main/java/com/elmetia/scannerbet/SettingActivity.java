/*
 * Lets the user reorder sports by dragging rows in a list. Accepting stores the adapter's current
 * order for the stored language through SportDbHelper, shows a confirmation and restarts the
 * screen so the list reloads.
 */
package com.elmetia.scannerbet;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmetia.scannerbet.adapters.settings.ItemTouchHelperCallback;
import com.elmetia.scannerbet.adapters.settings.SportOrderAdapter;
import com.elmetia.scannerbet.sqlite.SportDbHelper;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;

public class SettingActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

    private SaveSharedPreferences preferences;
    private SportDbHelper sportDbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new SaveSharedPreferences(this);
        sportDbHelper = new SportDbHelper(this);
        setContentView(R.layout.setting_sport_order);
        setTitle(getResources().getString(R.string.order_sports));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        Button acceptButton = findViewById(R.id.button_accept_order_sport);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The same adapter is given to the drag callback and read when accepting, so rows moved by
        // dragging are exactly what gets saved.
        SportOrderAdapter sports = new SportOrderAdapter(getApplicationContext());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(sports);



        ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(sports);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        // Attaching the helper turns on the drag gestures that the callback passes on to the
        // adapter.
        touchHelper.attachToRecyclerView(recyclerView);



        acceptButton.setOnClickListener(l -> {
            // The order is stored against the current language, so each language keeps its own
            // sport order.
            sportDbHelper.orderSports(sports.getSportList(), preferences.getLanguage());
            // Starts SettingActivity again so the list is rebuilt from the order just saved, and
            // closes this one.
            Intent newIntent = new Intent(getApplication(), SettingActivity.class);
            // The toast is shown before finish and stays visible on the new screen.
            Toast toast = Toast.makeText(this, getResources().getText(R.string.save_correctly), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
            startActivity(newIntent);
            finish();

        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Popup menu clicks are left unconsumed here.
        return false;
    }

}
