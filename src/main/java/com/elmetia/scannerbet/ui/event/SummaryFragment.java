/*
 * Shows an event summary as four lines: event title, date, time and championship. Each line is a
 * localized label in bold followed by a value taken from the activity's event JSON. The date is
 * reformatted by DateUtility using the locale of the stored language, and the time is cut directly
 * out of the date string.
 */
package com.elmetia.scannerbet.ui.event;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elmetia.scannerbet.EventActivity;
import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.utils.DateUtility;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;

import java.time.LocalDate;
import java.util.Locale;

import org.json.JSONObject;

public class SummaryFragment extends Fragment {

    /**
     * Assigned before findViewsById is called, so that method can look up views in the inflated
     * layout.
     */
    private View root;

    private TextView events;
    private TextView date;
    private TextView time;
    private TextView championship;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        SaveSharedPreferences preferences = new SaveSharedPreferences(this.getActivity());

        root = inflater.inflate(R.layout.summary_page, container, false);

        JSONObject data = ((EventActivity) this.getActivity()).getData();

        this.findViewsById();

        try {
            String completeDate = data.getString("date");
            // Takes the first 10 characters, so the string must begin with an ISO YYYY-MM-DD date
            // for LocalDate.parse to succeed.
            LocalDate date = LocalDate.parse(completeDate.substring(0,10));
            // Formats with the stored language tag; the device locale is only logged.
            String stringDate = DateUtility.getSpecialFormatDate(date, Locale.forLanguageTag(preferences.getLanguage()));
            Log.d("Lang", Locale.getDefault().getLanguage());

            String boldTxt = getResources().getString(R.string.eventos);

            Spannable sb = new SpannableString(boldTxt + " " + data.getString("title"));
            // The span runs from index 0 up to the label length, so only the label is bold. For a
            // 5-character label, indexes 0 to 4 are bold while the space and value stay plain.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
            sb.setSpan(new StyleSpan(Typeface.BOLD), 0, boldTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.events.setText(sb);

            boldTxt = getResources().getString(R.string.date);

            sb = new SpannableString(boldTxt + " " + stringDate);
            sb.setSpan(new StyleSpan(Typeface.BOLD), 0, boldTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.date.setText(sb);

            boldTxt = getResources().getString(R.string.time);

            // Characters 11 to 15 of the date string, the HH:MM after the separator.
            sb = new SpannableString(boldTxt + " " + completeDate.substring(11, 16));
            sb.setSpan(new StyleSpan(Typeface.BOLD), 0, boldTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.time.setText(sb);

            boldTxt = getResources().getString(R.string.championship_event);

            sb = new SpannableString(boldTxt + " " + data.getJSONObject("tournament").getString("title"));
            sb.setSpan(new StyleSpan(Typeface.BOLD), 0, boldTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.championship.setText(sb);

        } catch (Exception ex) {

            // Lines already set stay filled. A failure stops the remaining lines, which keep
            // whatever the layout shows by default.
            ex.printStackTrace();

        }

        return root;

    }

    private void findViewsById() {

        this.events = root.findViewById(R.id.events);
        this.date = root.findViewById(R.id.date);
        this.time = root.findViewById(R.id.time);
        this.championship = root.findViewById(R.id.championship);

    }
}
