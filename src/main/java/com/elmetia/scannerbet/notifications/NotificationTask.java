/*
 * Builds a local notification and schedules it as a broadcast to MyNotificationPublisher through
 * AlarmManager, and separately shows a date picker whose chosen day is written into a calendar
 * shared by the class. The calendar starts at the date and time of construction, seeds each date
 * dialog and is overwritten by every pick. All system services and dialogs go through the Context
 * passed in.
 */
package com.elmetia.scannerbet.notifications;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

import androidx.core.app.NotificationCompat;

import com.elmetia.scannerbet.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class NotificationTask {

    private static final String default_notification_channel_id = "default" ;
    public static final String NOTIFICATION_CHANNEL_ID = "10001" ;

    private Context context;
    final Calendar myCalendar;

    public NotificationTask(Context context) {
        super();
        this.context = context;
        myCalendar = Calendar.getInstance();
    }

    /**
     * Wraps the notification and the fixed id 1 as extras for MyNotificationPublisher. Request
     * code 0 with FLAG_UPDATE_CURRENT makes every call resolve to the same PendingIntent, so a new
     * call replaces the extras and the alarm set earlier for it. `delay` is passed as the trigger
     * time on the elapsed-since-boot clock, which wakes the device when that time is reached.
     */
    private void scheduleNotification (Notification notification , long delay) {

        Intent notificationIntent = new Intent( context, MyNotificationPublisher.class ) ;
        notificationIntent.putExtra(MyNotificationPublisher.NOTIFICATION_ID , 1 ) ;
        notificationIntent.putExtra(MyNotificationPublisher.NOTIFICATION , notification) ;
        PendingIntent pendingIntent = PendingIntent.getBroadcast ( context, 0 , notificationIntent , PendingIntent.FLAG_UPDATE_CURRENT) ;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Without the alarm service the schedule cannot be set, so this fails loudly instead of
        // dropping the notification.
        if ( alarmManager == null ) {
            throw new AssertionError();
        }
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, delay, pendingIntent);
    }

    private Notification getNotification ( String content) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context , default_notification_channel_id ) ;
        builder.setContentTitle( "Scheduled Notification" ) ;
        builder.setContentText(content) ;
        builder.setSmallIcon(R.drawable.ic_action_open) ;
        builder.setAutoCancel(true) ;
        // This channel id replaces the one given to the builder's constructor, so the notification
        // is posted on channel "10001".
        builder.setChannelId( NOTIFICATION_CHANNEL_ID ) ;
        return builder.build() ;

    }


    /**
     * The dialog opens on the date held in myCalendar, which is today on the first call and the
     * last picked date after that. Calendar and DatePicker both count months from 0, so the month
     * passes through unchanged.
     */
    public void setDate(View view) {
        new DatePickerDialog(context, dateSetListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // Only year, month and day change; the time of day from construction stays in the
            // calendar.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };

    private void updateLabel() {
        String myFormat = "dd/MM/yy";
        new SimpleDateFormat(myFormat, Locale.getDefault());
        myCalendar.getTime();
    }
}
