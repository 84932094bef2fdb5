/*
 * A RecyclerView adapter that shows only bookmaker logos, in the compact bookmakers_row_reduce
 * layout. Tapping a row opens that bookmaker's website with an ACTION_VIEW intent. Both binding
 * and clicks index the list passed to the constructor.
 */
package com.elmetia.scannerbet.adapters.bookmakers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.dto.bookmakers.BookmakerDto;
import com.elmetia.scannerbet.svg.SvgLoadImage;

import java.util.List;

public class BookmakersRecyclerViewAdapter extends RecyclerView.Adapter<BookmakersRecyclerViewAdapter.BookmakerHolder>{

    private final Context mContext;
    /**
     * This list is read by position both when binding and when clicking.
     */
    List<BookmakerDto> bookmakerList;
    private final SvgLoadImage svgLoadImage;

    public BookmakersRecyclerViewAdapter(Context context, List<BookmakerDto> bookmakers) {
        mContext = context;
        bookmakerList = bookmakers;
        svgLoadImage = new SvgLoadImage(context);
    }

    @NonNull
    @Override
    public BookmakerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bookmakers_row_reduce, parent, false);
        return new BookmakerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BookmakerHolder holder, int position) {
        BookmakerDto bookmakerDto = bookmakerList.get(position);
        // Only the logo is bound, looked up by the bookmaker's slug.
        svgLoadImage.prepareLogoBookmaker(bookmakerDto.getSlug() , holder.bookmakerImage);
    }

    @Override
    public int getItemCount() {
        return bookmakerList.size();
    }

    /**
     * This is an inner class so that clicks can reach bookmakerList and mContext.
     */
    class BookmakerHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final ImageView bookmakerImage;

        public BookmakerHolder(View itemView) {
            super(itemView);
            LinearLayout bookmakerRow = itemView.findViewById(R.id.bookmaker_row);
            bookmakerImage = itemView.findViewById(R.id.bookmakerImage);
            // The click listener is attached once per holder rather than on every bind.
            bookmakerRow.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The row is resolved at click time, so a recycled holder opens the site of the
            // bookmaker it currently shows.
            BookmakerDto dto = bookmakerList.get(getAdapterPosition());
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(dto.getWebsiteUrl()));
            mContext.startActivity(browserIntent);
        }
    }

}
