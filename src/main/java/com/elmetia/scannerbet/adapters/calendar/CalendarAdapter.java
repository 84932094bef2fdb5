/*
 * Lists eight consecutive days, starting today, inside a dialog. Each row shows the formatted date
 * and the weekday name in the saved language, and today is highlighted in blue. Tapping a day
 * closes the dialog and starts DateMatchesActivity with the date, a title and the sport slug. The
 * sport is read from the field set by setSport at click time, so until setSport is called it is
 * null.
 */
package com.elmetia.scannerbet.adapters.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elmetia.scannerbet.DateMatchesActivity;
import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.utils.DateUtility;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;
import com.elmetia.scannerbet.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

public class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<Date> dates;
    /**
     * This calendar is shared. The constructor steps it through the days, then each setDateDetails
     * call resets it to the date being bound so it can name the weekday.
     */
    Calendar cal;
    AlertDialog dialog;
    private final SaveSharedPreferences preferences;
    String sport;

    public CalendarAdapter(AlertDialog alertDialog, Context context) {
        preferences = new SaveSharedPreferences(context);
        dates = new ArrayList<>();
        cal = Calendar.getInstance();
        cal.setTime(cal.getTime());
        // Each pass stores the current instant and then adds one day, which keeps the time of day.
        // For example, a dialog built at 14:30 yields eight entries, each at 14:30 on successive
        // days; Calendar.add carries over month ends.
        for (int i = 0; i < 8; i++) {
            dates.add(cal.getTime());
            cal.add(Calendar.DATE, 1);
        }
        dialog = alertDialog;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.calendar_dialog_row, parent, false);
        return new DateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DateViewHolder dateHolder = (DateViewHolder) holder;
        dateHolder.setDateDetails(dates.get(position));
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    /**
     * The sport name feeds the title and the slug extras of the next tapped day.
     */
    public void setSport(String sport){
        this.sport = sport;
    }

    class DateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView date;
        private final TextView dayWeek;
        private final LinearLayout row;

        public DateViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.dates);
            dayWeek = itemView.findViewById(R.id.day_row);
            row = itemView.findViewById(R.id.calendar_row);
        }

        public void setDateDetails(Date date) {
            // The shared calendar is set to this date so getDisplayName returns its weekday.
            cal.setTime(date);
            String textDate = DateUtility.getDateCalendarView(date, Locale.getDefault());
            // The weekday uses the language saved in preferences and has its first letter
            // capitalized, while the date text uses the device's default locale.
            String textDay = StringUtils.capitalize(cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, new Locale(preferences.getLanguage())));
            this.date.setText(textDate);
            dayWeek.setText(textDay);
            row.setOnClickListener(this);
            // The date is compared with the current time at binding, by calendar day only.
            if (DateUtils.isSameDay(date, new Date())) {
                this.dayWeek.setTextColor(Color.BLUE);
                this.date.setTextColor(Color.BLUE);
            } else {
                // The colour is reset to black because holders are recycled and may still be blue
                // from showing today.
                this.dayWeek.setTextColor(Color.BLACK);
                this.date.setTextColor(Color.BLACK);
            }
        }

        @Override
        public void onClick(View v) {
            // The dialog is closed before the day's matches are opened.
            dialog.dismiss();
            Intent intent = new Intent(v.getContext(), DateMatchesActivity.class);
            Date date = dates.get(getAdapterPosition());
            // The date extra uses a fixed yyyy-MM-dd pattern with Locale.US, so it stays the same
            // whatever the device locale is.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String stringDate = simpleDateFormat.format(date);
            intent.putExtra("date", stringDate);
            // The title joins the sport name and the date as formatted for the default locale.
            intent.putExtra("title", sport + " " + DateUtility.getDateStringFromDate(date, Locale.getDefault()));
            intent.putExtra("sport", Utils.getSlug(sport));
            v.getContext().startActivity(intent);
        }
    }

}
