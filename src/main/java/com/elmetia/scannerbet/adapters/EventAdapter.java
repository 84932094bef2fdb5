/*
 * Builds the list rows for sports events in an ArrayAdapter, choosing one of two layouts per
 * event. Events whose first logo entry is a list rather than a string get the doubles layout, with
 * two names and two emblems per side. All others get the buttons layout, which shows the 1, X and
 * 2 outcomes of the first market with their bookmaker logos. Both layouts format the event date in
 * the default locale and open EventActivity with the event slug and an isDouble flag when the row
 * is tapped. Every call builds a fresh row, and convertView is not reused.
 */
package com.elmetia.scannerbet.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.elmetia.scannerbet.EventActivity;
import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.dto.home.Events;
import com.elmetia.scannerbet.dto.home.Outcomes;
import com.elmetia.scannerbet.svg.SvgLoadImage;
import com.elmetia.scannerbet.utils.DateUtility;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventAdapter extends ArrayAdapter<Events> {
    private final Context context;
    private final List<Events> listEvents;
    private final SvgLoadImage loadImage;
    private final LinearLayout headerLayout;

    public EventAdapter(Context context, List<Events> listEvents, LinearLayout headerLayout) {
        // Passing -1 as the layout resource works only because getView builds every row itself.
        super(context, -1, listEvents);
        this.context = context;
        this.listEvents = listEvents;
        this.loadImage = new SvgLoadImage(context);
        this.headerLayout = headerLayout;

    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent is marked non-null but is null");
        } else {
            Events event = listEvents.get(position);
            // Any exception while building the row is printed, and the convertView passed in is
            // returned unchanged, or an empty view when none was passed in.
            try {
                // Doubles events carry a list of logos per side instead of a single logo string
                if(EventAdapter.this.listEvents.get(position).getLogos()[0] != null
                        && !EventAdapter.this.listEvents.get(position).getLogos()[0].getClass().equals(String.class)) {
                    convertView = inflateDoubleImageView(event, parent);
                } else {
                    convertView = inflateNormalView(event, parent);
                }
            } catch (Exception ex) {
                // Errors from either builder land here, for example a ClassCastException from a
                // logo entry that is not an ArrayList, or a team name without "/" in the doubles
                // layout.
                ex.printStackTrace();
                if (convertView == null) convertView = new View(context);
            }
        }
        return convertView;
    }

    private View inflateNormalView(final Events event, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only the buttons layout shows the shared header; the doubles builder leaves its
        // visibility unchanged.
        headerLayout.setVisibility(View.VISIBLE);
        View rowView = inflater.inflate(R.layout.event_view_row_buttons, parent, false);
        TextView localTeam = rowView.findViewById(R.id.txt_local_team);
        TextView visitantTeam = rowView.findViewById(R.id.txt_visitant_team);
        TextView textTime = rowView.findViewById(R.id.textViewTime);
        TextView textDate = rowView.findViewById(R.id.textViewDate);
        ImageView localImage = rowView.findViewById(R.id.image_local);
        ImageView visitantImage = rowView.findViewById(R.id.image_visitant);
        LinearLayout winner1 = rowView.findViewById(R.id.winner1);
        LinearLayout winner2 = rowView.findViewById(R.id.winner2);
        LinearLayout draw = rowView.findViewById(R.id.draw);
        TextView winner1Text = rowView.findViewById(R.id.winner1_text);
        TextView winner2Text = rowView.findViewById(R.id.winner2_text);
        TextView drawText = rowView.findViewById(R.id.draw_text);
        ImageView winner1Image = rowView.findViewById(R.id.winner1_image);
        ImageView winner2Image = rowView.findViewById(R.id.winner2_image);
        ImageView drawImage = rowView.findViewById(R.id.draw_image);
        // These listeners only log. Because each outcome cell has its own listener, a tap on it
        // does not reach the row listener that opens the event.
        winner1.setOnClickListener(c -> Log.i("test", "1"));
        winner2.setOnClickListener(c -> Log.i("test", "2"));
        draw.setOnClickListener(c -> Log.i("test", "X"));
        // Only the first market is read; an event without markets throws here, and getView catches
        // it.
        ArrayList<Outcomes> listOutcomes = new ArrayList<>(Arrays.asList(event.getMarkets()[0].getOutcomes()));
        // A market with two outcomes has no draw, so the draw column is hidden.
        if(listOutcomes.size() == 2) {
            draw.setVisibility(View.GONE);
        }
        for(Outcomes element : listOutcomes) {
            // Outcomes are matched by title, and titles other than "1", "X" and "2" are skipped.
            // The logo is looked up by the bookmaker title in lower case.
            switch (element.getTitle()) {
                case "1":
                    winner1Text.setText(element.getValue());
                    loadImage.prepareLogoBookmaker(element.getBookmaker().getTitle().toLowerCase(),
                            winner1Image);
                    break;
                case "X":
                    drawText.setText(element.getValue());
                    loadImage.prepareLogoBookmaker(element.getBookmaker().getTitle().toLowerCase(),
                            drawImage);
                    break;
                case "2":
                    winner2Text.setText(element.getValue());
                    loadImage.prepareLogoBookmaker(element.getBookmaker().getTitle().toLowerCase(),
                            winner2Image);
                    break;
            }
        }

        // Teams and logos are read by index, 0 for the home side and 1 for the visiting side.
        localTeam.setText(event.getTeams()[0]);
        visitantTeam.setText(event.getTeams()[1]);
        handleEmblemImage(localImage, event.getLogos(), 0);
        handleEmblemImage(visitantImage, event.getLogos(), 1);
        rowView.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), EventActivity.class);
            // NEW_TASK is needed when the row's context is not an Activity, since starting an
            // activity from another context requires it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("event", event.getSlug());
            intent.putExtra("isDouble", false);
            v.getContext().startActivity(intent);
        });
        // A date that cannot be parsed is printed, and the time and date fields keep their layout
        // text.
        try {
            Date date = DateUtility.getDateFromString(event.getDate(), Locale.getDefault());
            String dateString = DateUtility.getDateStringFromDate(date, Locale.getDefault());
            String timeString = DateUtility.getTimeStringFromDate(date, Locale.getDefault());
            textTime.setText(timeString);
            textDate.setText(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return rowView;
    }

    private View inflateDoubleImageView(final Events event, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.event_view_row_2_images, parent, false);
        TextView localTeam = rowView.findViewById(R.id.txt_local_team);
        TextView visitantTeam = rowView.findViewById(R.id.txt_visitant_team);
        TextView localTeam1 = rowView.findViewById(R.id.txt_local_team_1);
        TextView visitantTeam1 = rowView.findViewById(R.id.txt_visitant_team_1);
        TextView textTime = rowView.findViewById(R.id.textViewTime);
        TextView textDate = rowView.findViewById(R.id.textViewDate);
        ImageView localImage = rowView.findViewById(R.id.image_local);
        ImageView visitantImage = rowView.findViewById(R.id.image_visitant);
        ImageView localImage1 = rowView.findViewById(R.id.image_local_1);
        ImageView visitantImage1 = rowView.findViewById(R.id.image_visitant_1);
        // Each side's logo entry is a list holding one emblem per player, turned into an array for
        // handleEmblemImage.
        Object[] visitantImages = ((ArrayList<?>) event.getLogos()[1]).toArray();
        Object[] localImages = ((ArrayList<?>) event.getLogos()[0]).toArray();
        // Names are split at the first "/": "Smith/Jones" gives "Smith" on the first line and,
        // once the slash is dropped, "Jones" on the second. A name without "/" makes indexOf
        // return -1, so substring throws and getView catches it.
        localTeam.setText(event.getTeams()[0].substring(0, event.getTeams()[0].indexOf("/")));
        visitantTeam.setText(event.getTeams()[1].substring(0, event.getTeams()[1].indexOf("/")));
        localTeam1.setText(event.getTeams()[0].substring(event.getTeams()[0].indexOf("/"))
                .replace("/", ""));
        visitantTeam1.setText(event.getTeams()[1].substring(event.getTeams()[1].indexOf("/"))
                .replace("/", ""));
        handleEmblemImage(visitantImage, visitantImages, 0);
        handleEmblemImage(visitantImage1, visitantImages, 1);
        handleEmblemImage(localImage, localImages,0);
        handleEmblemImage(localImage1, localImages, 1);
        // Opens the same activity as the buttons layout, but isDouble is sent as true.
        rowView.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), EventActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("event", event.getSlug());
            intent.putExtra("isDouble", true);
            v.getContext().startActivity(intent);
        });
        try {
            Date date = DateUtility.getDateFromString(event.getDate(), Locale.getDefault());
            String dateString = DateUtility.getDateStringFromDate(date, Locale.getDefault());
            String timeString = DateUtility.getTimeStringFromDate(date, Locale.getDefault());
            textTime.setText(timeString);
            textDate.setText(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return rowView;
    }

    /**
     * Loads the emblem at the given index with Glide, parsing the entry's toString() as a URI.
     * When the array is too short or the entry is null, the generic drawable is shown instead.
     */
    private void handleEmblemImage(ImageView emblem, Object[] array, int position) {
        if(array.length > position && array[position] != null) {
            Glide.with(getContext())
                    .load(Uri.parse(array[position].toString()))
                    .into(emblem);
        } else {
            emblem.setImageResource(R.drawable.generic);
        }
    }
}
