/*
 * Renders one mixed list in which CalendarHeader items become header rows with a title and logo,
 * and CalendarEvents items become match rows. getItemViewType picks the row kind by the item's
 * class, and onBindViewHolder casts to match that kind. Match rows show the date, the time, team
 * names and emblems, and support two logo shapes: one logo per team, or a list of logos per side
 * with names split on "/". Tapping a match row opens EventActivity for that event's slug.
 */
package com.elmetia.scannerbet.adapters.calendar;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elmetia.scannerbet.EventActivity;
import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.dto.calendar.CalendarEvents;
import com.elmetia.scannerbet.dto.calendar.CalendarHeader;
import com.elmetia.scannerbet.dto.calendar.CalendarList;
import com.elmetia.scannerbet.utils.DateUtility;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class CalendarRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Headers and events sit in one list, and their order is the display order.
     */
    List<CalendarList> list;
    private final Context context;

    public CalendarRecyclerViewAdapter(List<CalendarList> headerItems, Context context) {
        this.context = context;
        list = headerItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // viewType comes from getItemViewType, so a header item always gets a VHHeader.
        if (viewType == TYPE_HEADER) {
            view = inflater.inflate(R.layout.calendar_search_header, parent, false);
            return new VHHeader(view);
        } else {
            view = inflater.inflate(R.layout.calendar_search_list, parent, false);
            return new VHItem(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class mirrors the item's class, and the cast of list.get(position) relies
        // on that.
        if (holder instanceof VHHeader) {
            CalendarHeader currentItem = (CalendarHeader) list.get(position);
            VHHeader VHheader = (VHHeader) holder;
            VHheader.txtTitle.setText(currentItem.getHeader());
            // A logo that is empty, null or the literal text "null" counts as missing. The generic
            // drawable also replaces any logo left over from a recycled header.
            if(StringUtils.isNotEmpty(currentItem.getLogo()) && !currentItem.getLogo().equalsIgnoreCase("null")) {
                Glide.with(context).load(Uri.parse(currentItem.getLogo())).into(VHheader.imageHeader);
            }else{
                VHheader.imageHeader.setImageResource(R.drawable.generic);
            }
        } else if (holder instanceof VHItem) {
            CalendarEvents currentItem = (CalendarEvents) list.get(position);
            VHItem VHitem = (VHItem) holder;
            try {
                // The event's date string is parsed once and then formatted into separate date and
                // time texts in the default locale. On ParseException both texts are left as they
                // were and binding continues.
                Date date = DateUtility.getDateFromString(currentItem.getDate(), Locale.getDefault());
                String date_ = DateUtility.getDateStringFromDate(date, Locale.getDefault());
                String time = DateUtility.getTimeStringFromDate(date, Locale.getDefault());

                VHitem.txtTime.setText(time);
                VHitem.txtDate.setText(date_);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A non-null first logo entry that is not a String is taken as a list, meaning each
            // side has several emblems. Index 0 is the local side and index 1 the visitor side.
            if (currentItem.getLogos()[0] != null && !currentItem.getLogos()[0].getClass().equals(String.class)) {
                // The second emblem and name of each side are shown here, and the else branch
                // hides them with GONE, because a recycled holder may have come from the other
                // shape.
                VHitem.imageLocal1.setVisibility(View.VISIBLE);
                VHitem.imageVisitant1.setVisibility(View.VISIBLE);
                VHitem.txtLocal1.setVisibility(View.VISIBLE);
                VHitem.txtVisitant1.setVisibility(View.VISIBLE);
                Object[] visitant = ((ArrayList<String>) currentItem.getLogos()[1]).toArray();
                Object[] local = ((ArrayList<String>) currentItem.getLogos()[0]).toArray();
                // handleEmblemImage falls back to the generic drawable when a side's list is too
                // short. For example, a local list with one URL leaves imageLocal1 generic.
                handleEmblemImage(VHitem.imageLocal, local, 0);
                handleEmblemImage(VHitem.imageLocal1, local, 1);
                handleEmblemImage(VHitem.imageVisitant, visitant, 0);
                handleEmblemImage(VHitem.imageVisitant1, visitant, 1);
                // Each team string is split at its first "/": the part before it goes to the first
                // name line. The second line takes the rest with every "/" removed. For example,
                // "A/B/C" gives "A" and "BC".
                VHitem.txtLocal.setText(currentItem.getTeams()[0].substring(0, currentItem.getTeams()[0].indexOf("/")));
                VHitem.txtVisitant.setText(currentItem.getTeams()[1].substring(0, currentItem.getTeams()[1].indexOf("/")));
                VHitem.txtLocal1.setText(currentItem.getTeams()[0].substring(currentItem.getTeams()[0].indexOf("/")).replace("/", ""));
                VHitem.txtVisitant1.setText(currentItem.getTeams()[1].substring(currentItem.getTeams()[1].indexOf("/")).replace("/", ""));
            } else {
                VHitem.imageLocal1.setVisibility(View.GONE);
                VHitem.imageVisitant1.setVisibility(View.GONE);
                VHitem.txtLocal1.setVisibility(View.GONE);
                VHitem.txtVisitant1.setVisibility(View.GONE);
                // In this shape the logos array holds one entry per team: index 0 for local and
                // index 1 for the visitor.
                handleEmblemImage(VHitem.imageLocal, currentItem.getLogos(), 0);
                handleEmblemImage(VHitem.imageVisitant, currentItem.getLogos(), 1);
                VHitem.txtLocal.setText(currentItem.getTeams()[0]);
                VHitem.txtVisitant.setText(currentItem.getTeams()[1]);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    /**
     * A row is a header exactly when its item is a CalendarHeader; any other item is bound as an
     * event.
     */
    private boolean isPositionHeader(int position) {
        return list.get(position) instanceof CalendarHeader;
    }

    /**
     * The logo at position is loaded through Glide from its toString() value if the array is long
     * enough and the entry is non-null. Otherwise the generic drawable is set, which also clears
     * an image left from a recycled row.
     */
    private void handleEmblemImage(ImageView emblem, Object[] logos, int position) {
        if (logos.length > position && logos[position] != null) {
            Glide.with(context).load(Uri.parse(logos[position].toString())).into(emblem);
        } else {
            emblem.setImageResource(R.drawable.generic);
        }
    }

    /**
     * This holder is static because it needs nothing from the adapter.
     */
    public static class VHHeader extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ImageView imageHeader;

        public VHHeader(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtHeader);
            imageHeader = itemView.findViewById(R.id.imageHeader);
        }

    }

    /**
     * This holder is an inner class so that onClick can read the adapter's list.
     */
    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtLocal;
        TextView txtVisitant;
        TextView txtTime;
        TextView txtDate;
        LinearLayout layout;
        ImageView imageLocal;
        ImageView imageVisitant;
        ImageView imageLocal1;
        ImageView imageVisitant1;
        TextView txtLocal1;
        TextView txtVisitant1;


        public VHItem(View itemView) {
            super(itemView);
            txtLocal = itemView.findViewById(R.id.txt_local_team);
            txtVisitant = itemView.findViewById(R.id.txt_visitant_team);
            txtTime = itemView.findViewById(R.id.textViewTime);
            txtDate = itemView.findViewById(R.id.textViewDate);
            layout = itemView.findViewById(R.id.calendar_row);
            imageLocal = itemView.findViewById(R.id.image_local);
            imageVisitant = itemView.findViewById(R.id.image_visitant);
            imageLocal1 = itemView.findViewById(R.id.image_local_1);
            imageVisitant1 = itemView.findViewById(R.id.image_visitant_1);
            txtLocal1 = itemView.findViewById(R.id.txt_local_team_1);
            txtVisitant1 = itemView.findViewById(R.id.txt_visitant_team_1);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is attached only to event rows, so the cast to CalendarEvents holds for
            // any clicked position.
            final CalendarEvents events = (CalendarEvents) list.get(getAdapterPosition());
            Intent intent = new Intent(v.getContext(), EventActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from the view's context even when
            // that context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("event", events.getSlug());
            v.getContext().startActivity(intent);
        }
    }

}
