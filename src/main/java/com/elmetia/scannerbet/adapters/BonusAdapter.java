/*
 * Lists bonus offers, each with a title, a description, a bookmaker logo loaded through
 * SvgLoadImage from the offer's slug, and a button. The button and the logo both open a URL in a
 * browser through an ACTION_VIEW intent, but each prefers a different one of the offer's two
 * links. The list can be swapped with loadBonus.
 */
package com.elmetia.scannerbet.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.dto.bonus.BonusDto;
import com.elmetia.scannerbet.svg.SvgLoadImage;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BonusAdapter extends RecyclerView.Adapter<BonusAdapter.ViewHolder> {
    private List<BonusDto> bonusList;
    private final Context mContext;
    private final SvgLoadImage svgLoadImage;

    public BonusAdapter(Context context, List<BonusDto> bonusList) {
        this.bonusList = bonusList;
        mContext = context;
        svgLoadImage = new SvgLoadImage(context);
    }

    @NonNull
    @Override
    public BonusAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bonus_row,parent,false);
        return new BonusAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final BonusDto bonusDto = bonusList.get(position);
        holder.bonusDescription.setText(bonusDto.getDescription());
        holder.bonusTitle.setText(bonusDto.getTitle());
        svgLoadImage.prepareLogoBookmaker(bonusDto.getSlug(), holder.bookmakerImage);
        // Both links are read once per bind and captured by the two listeners below.
        String linkUrl = bonusDto.getOfferLink();
        String websiteUrl = bonusDto.getWebsiteUrl();
        holder.button.setOnClickListener(v -> {
            // The button prefers the offer link and falls back to the website URL; when both are
            // null or empty the tap does nothing.
            String url = StringUtils.isNotEmpty(linkUrl) ? linkUrl : websiteUrl;
            if(StringUtils.isNotEmpty(url)) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(browserIntent);
            }
        });
        holder.bookmakerImage.setOnClickListener(v -> {
            // The logo uses the opposite order, website URL first and offer link second.
            String url = StringUtils.isNotEmpty(websiteUrl) ? websiteUrl : linkUrl;
            if(StringUtils.isNotEmpty(url)) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(browserIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null here.
        return bonusList.size();
    }

    /**
     * Only the list reference is replaced and nothing is notified, so the caller has to refresh
     * the adapter before the new offers appear.
     */
    public void loadBonus(List<BonusDto> bonusList) {
        this.bonusList = bonusList;
    }

    /**
     * Caches the four views of a bonus row.
     */
    static public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView bonusTitle;
        private final TextView bonusDescription;
        private final ImageView bookmakerImage;
        private final Button button;

        public ViewHolder(View v) {
            super(v);
            bonusTitle = v.findViewById(R.id.bonus_title);
            bonusDescription = v.findViewById(R.id.bonus_description);
            bookmakerImage = v.findViewById(R.id.bookmaker_image);
            button = v.findViewById(R.id.bet_button);
        }
    }
}
