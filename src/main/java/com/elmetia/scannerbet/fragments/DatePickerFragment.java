/*
 * Shows a date picker opened on today's date. newInstance stores the listener, and onCreateDialog
 * passes it to the DatePickerDialog, which calls it with the chosen year, month and day.
 */
package com.elmetia.scannerbet.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker dialog, opened on today, that hands the chosen date to its listener.
 */
public class DatePickerFragment extends DialogFragment {

    private DatePickerDialog.OnDateSetListener listener;

    public static DatePickerFragment newInstance(DatePickerDialog.OnDateSetListener listener) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.listener = listener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Calendar.MONTH is zero-based, which is what DatePickerDialog takes, so it is passed
        // unchanged.
        final Calendar c = Calendar.getInstance();
        return new DatePickerDialog(requireActivity(), listener,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }
}
