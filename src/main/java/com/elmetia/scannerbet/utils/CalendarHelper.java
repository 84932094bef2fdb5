/*
 * Builds and shows a modal dialog around a calendar layout supplied by the caller. It fills the
 * dialog's vertical day list with a CalendarAdapter bound to the chosen sport, and wires the
 * layout's close button to dismiss the dialog.
 */
package com.elmetia.scannerbet.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.adapters.calendar.CalendarAdapter;

public class CalendarHelper {

    /**
     * calendarPopup must hold views with the ids days_of_week and image_close_button. If either is
     * missing, findViewById returns null and the later calls on it fail.
     */
    public static void createCalendarDialog(Context context, View calendarPopup, String sportSelected) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
        RecyclerView daysOfWeek = calendarPopup.findViewById(R.id.days_of_week);
        builderSingle.setView(calendarPopup);
        AlertDialog dialog = builderSingle.create();
        // The dialog is created and shown before the adapter is built, because CalendarAdapter
        // takes the dialog instance itself as an argument.
        dialog.show();
        //Create an adapter for the RecyclerView
        CalendarAdapter calendarAdapter = new CalendarAdapter(dialog, context);
        // set the sport for the request when select the days
        calendarAdapter.setSport(sportSelected);
        daysOfWeek.setAdapter(calendarAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        daysOfWeek.setLayoutManager(linearLayoutManager);
        final ImageButton closeButton = calendarPopup.findViewById(R.id.image_close_button);
        closeButton.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

}
