/*
 * Binds a list of ForecastEvent items to rows of the forecast_event_row layout, showing the bet,
 * forecast and fee text plus a bookmaker logo. Tapping the bookmaker area looks up that
 * bookmaker's URL and opens it with an ACTION_VIEW intent. Binding and clicks both read the
 * caller's list directly, by position.
 */
package com.elmetia.scannerbet.adapters.bet;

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

import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.dto.forecast.ForecastEvent;
import com.elmetia.scannerbet.svg.SvgLoadImage;
import com.elmetia.scannerbet.utils.BookmakerUtility;

import java.util.List;

public class ForecastAdapter extends RecyclerView.Adapter<ForecastAdapter.ViewHolder> {

    private final List<ForecastEvent> forecastList;
    private final Context context;
    /**
     * One loader per adapter, built from the same context and shared by every row binding.
     */
    private final SvgLoadImage svgLoadImage;

    public ForecastAdapter(List<ForecastEvent> forecasts, Context context) {
        this.forecastList = forecasts;
        this.context = context;
        this.svgLoadImage = new SvgLoadImage(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed for layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.forecast_event_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ForecastEvent forecastEvent = forecastList.get(position);
        holder.bet.setText(forecastEvent.getBet());
        holder.forecast.setText(forecastEvent.getForecast());
        holder.fee.setText(forecastEvent.getFee());
        // The bookmaker name is lowercased, which matches the key form onClick uses for the URL
        // lookup.
        svgLoadImage.prepareLogoBookmaker(forecastEvent.getBookmaker().toLowerCase(), holder.bookmaker);
    }

    @Override
    public int getItemCount() {
        return forecastList.size();
    }

    /**
     * This is a non-static inner class so that onClick can reach the adapter's list and context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private final TextView bet;
        private final TextView forecast;
        private final TextView fee;
        private final ImageView bookmaker;

        public ViewHolder(View v) {
            super(v);
            bet = v.findViewById(R.id.bet);
            forecast = v.findViewById(R.id.forecast);
            fee = v.findViewById(R.id.fee);
            bookmaker = v.findViewById(R.id.bookmakerView);
            final LinearLayout bookmakerUrl = v.findViewById(R.id.bookmaker_url);
            // The listener is set once, when the holder is created, so onClick must work out the
            // row at click time.
            bookmakerUrl.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so a recycled holder opens the bookmaker of the
            // row it shows now.
            final ForecastEvent forecastEvent = forecastList.get(getAdapterPosition());
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(BookmakerUtility.bookmakerUrl.get(forecastEvent.getBookmaker().toLowerCase())));
            context.startActivity(browserIntent);
        }
    }

}
