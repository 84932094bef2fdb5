/*
 * Binds search-result events to rows inflated from row_search, each showing the event title and a
 * sport icon picked from the event's tournament sport slug and the saved language. A tap on a row
 * opens EventActivity with that event's slug. View holders are inner classes, so they read the
 * adapter's list and preferences helper directly.
 */
package com.elmetia.scannerbet.adapters.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elmetia.scannerbet.EventActivity;
import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.dto.search.Event;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;
import com.elmetia.scannerbet.utils.SportImage;

import java.util.List;

public class EventSearchAdapter extends RecyclerView.Adapter<EventSearchAdapter.EventViewHolder> {
    /**
     * Same list the caller passed in; binding and clicks both index it by adapter position.
     */
    private final List<Event> events;
    private final SaveSharedPreferences preferences;

    public EventSearchAdapter(List<Event> events, Context context) {
        this.events = events;
        this.preferences = new SaveSharedPreferences(context);
    }

    @NonNull
    @Override
    public EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EventViewHolder holder, int position) {
        holder.setEventsDetails(events.get(position));
    }

    @Override
    public int getItemCount() {
        return events.size();
    }


    class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView championshipText;
        private final ImageView imageViewFlag;

        EventViewHolder(View itemView) {
            super(itemView);
            LinearLayout linearLayoutTopList = itemView.findViewById(R.id.linear_layout_search);
            championshipText = itemView.findViewById(R.id.name_row_search);
            imageViewFlag = itemView.findViewById(R.id.flag_row_image_search);

            // One listener per holder serves whichever event the holder is currently bound to.
            linearLayoutTopList.setOnClickListener(this);
        }

        /**
         * The parameter events shadows the adapter's list field, so here it is the single Event
         * being bound.
         */
        public void setEventsDetails(Event events) {
            championshipText.setText(events.getTitle());
            imageViewFlag.setImageResource(SportImage.getSportImage(events.getTournament().getSport().getSlug(), preferences.getLanguage()));
        }


        @Override
        public void onClick(View v) {
            // Here events is the adapter's list; getAdapterPosition resolves the holder's current
            // item, so a recycled holder opens the event it now shows.
            Event entry = events.get(getAdapterPosition());
            Intent intent = new Intent(v.getContext(), EventActivity.class);
            // NEW_TASK lets startActivity work even when the view's context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("event", entry.getSlug());
            v.getContext().startActivity(intent);
        }
    }
}
