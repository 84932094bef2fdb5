/*
 * An ArrayAdapter that fills list rows from BookmakerDto items. Each row shows a rating, a title,
 * a logo chosen by slug and a star image chosen by mark. Tapping a row opens the bookmaker's
 * website URL in a browser intent.
 */
package com.elmetia.scannerbet.adapters.bookmakers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetia.scannerbet.BuildConfig;
import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.dto.bookmakers.BookmakerDto;
import com.elmetia.scannerbet.svg.SvgLoadImage;

import java.util.List;

public class BookmakersAdapter extends ArrayAdapter<BookmakerDto> {

    private final Context mContext;
    private final int resourceLayout;
    private final SvgLoadImage svgLoadImage;
    /**
     * getView reads items from this field by index.
     */
    List<BookmakerDto> bookmakerList;

    public BookmakersAdapter(Context context, int resource, List<BookmakerDto> bookmakers) {
        super(context, resource, bookmakers);
        resourceLayout = resource;
        mContext = context;
        bookmakerList = bookmakers;
        svgLoadImage = new SvgLoadImage(context);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View v = convertView;

        // A recycled convertView is reused, and a new row is inflated only when none is supplied.
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(mContext);
            v = vi.inflate(resourceLayout, null);
        }
        BookmakerDto bookmaker = bookmakerList.get(i);
        LinearLayout bookmakerRow = v.findViewById(R.id.bookmaker_row);
        TextView bookmakerRating = v.findViewById(R.id.bookmaker_rating);
        bookmakerRating.setText(bookmaker.getRating());
        TextView bookmakerTitle = v.findViewById(R.id.bookmaker_title);
        bookmakerTitle.setText(bookmaker.getTitle());
        ImageView bookmakerImage = v.findViewById(R.id.bookmakerImage);
        svgLoadImage.prepareLogoBookmaker(bookmaker.getSlug(), bookmakerImage);
        ImageView starImage = v.findViewById(R.id.starImage);
        // The image URL is built from API_URL, the rating path and the mark. For example, a mark
        // of 4 ends the URL in "rating4.png".
        svgLoadImage.loadImage(starImage, BuildConfig.API_URL + "/assets/images/others/rating"+bookmaker.getMark()+".png");
        // The listener is replaced on every call because a reused view may belong to another
        // bookmaker. The lambda captures this row's item.
        bookmakerRow.setOnClickListener(c -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bookmaker.getWebsiteUrl()));
            mContext.startActivity(browserIntent);
        });
        return v;
    }
}
