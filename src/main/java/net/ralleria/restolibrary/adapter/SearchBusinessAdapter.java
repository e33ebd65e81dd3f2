/*
 * Supplies list rows for business search results: name, zip and city, promotion, cuisines, rating
 * image, rating count and thumbnail. Rows are inflated from list_item_business only when no
 * recycled view is given, styled once via FontsWrapper, and cached in a ViewHolder tag; every
 * getView call then rebinds from the adapter's own LinkedList copy of the data. setItems refills
 * that same list in place. SearchBusinessEndlessAdapter relies on this to push in each new page
 * before it calls notifyDataSetChanged.
 */
package net.ralleria.restolibrary.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.model.Business;
import net.ralleria.restolibrary.view.FontsWrapper;
import net.ralleria.restolibrary.view.utils.RatingCalculator;

public class SearchBusinessAdapter extends RestoBaseAdapter {
    private final static String BUS_TAG = SearchBusinessAdapter.class.getSimpleName();
    private final static String LOG_TAG = SearchBusinessAdapter.class.getSimpleName();

    private final Context ctx;
    private final List<Business> items;

    /**
     * Caches the row's child views so that rebinding a recycled row needs no findViewById calls.
     */
    public static class ViewHolder {
        public final TextView nameTf;
        public final TextView adressTf;
        public final TextView promotionTf;
        public final TextView cuisineTypeTf;
        public final TextView ratingTf;
        public final ImageView ratingImg;

        public final ImageView imgThumb;

        public ViewHolder(TextView nameTf, TextView adressTf, TextView promotionTf, TextView cuisineTypeTf,
                          ImageView imgTmb, ImageView ratingImg, TextView ratingTf) {
            this.nameTf = nameTf;
            this.adressTf = adressTf;
            this.promotionTf = promotionTf;
            this.cuisineTypeTf = cuisineTypeTf;
            this.imgThumb = imgTmb;
            this.ratingImg = ratingImg;
            this.ratingTf = ratingTf;
        }
    }

    public SearchBusinessAdapter(Context ctx, List<Business> items) {
        super(ctx, items);

        this.ctx = ctx;
        // Keeps its own copy, so the list handed to the constructor and the one behind getItem are
        // separate objects.
        this.items = new LinkedList<>(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Business at position, read from the adapter's own copy of the list.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder = null;

        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.list_item_business, null);

            final TextView nameTf = (TextView) view.findViewById(R.id.name);
            final TextView adressTf = (TextView) view.findViewById(R.id.adress);
            final TextView promotionTf = (TextView) view.findViewById(R.id.promotion);
            final TextView cuisineTypeTf = (TextView) view.findViewById(R.id.cuisineType);
            // The rating-count view here has the id nbrOfRatings, which differs from the one used
            // in the reservation row.
            final TextView ratingTf = (TextView) view.findViewById(R.id.nbrOfRatings);

            FontsWrapper.setBoldTf(ctx, new TextView[]{nameTf});
            FontsWrapper.setCondensedTf(ctx, new TextView[]{adressTf});
            FontsWrapper.setBoldTf(ctx, new TextView[]{promotionTf}, ctx.getResources().getColor(R.color.orange));
            FontsWrapper.setLightTf(ctx, new TextView[]{cuisineTypeTf});
            FontsWrapper.setCondensedTf(ctx, new TextView[]{ratingTf});

            final ImageView ratingImage = (ImageView) view.findViewById(R.id.ratingImage);
            // Sets the inherited thumbnail field, which after this call refers to the newest
            // inflated row's thumbnail.
            imgThumbmail = (ImageView) view.findViewById(R.id.newsListItemThumbnail);

            viewHolder = new ViewHolder(nameTf, adressTf, promotionTf, cuisineTypeTf, imgThumbmail, ratingImage, ratingTf);
            view.setTag(viewHolder);
        } else {
            final Object tag = view.getTag();
            // A view whose tag is not a ViewHolder leaves viewHolder null, so the binding below is
            // skipped.
            if (tag instanceof ViewHolder) {
                viewHolder = (ViewHolder) tag;
            }
        }

        Business item = items.get(position);
        if (item != null && viewHolder != null) {

            // Clears the thumbnail to the launcher icon so a recycled row never shows the previous
            // business's picture while the new one loads.
            viewHolder.imgThumb.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_launcher));
            viewHolder.ratingImg.setImageDrawable(RatingCalculator.getRatingDrawable(ctx, item.getAvgRating1()));

            // "0" clears the count text, "1" takes the singular label, and any other value takes
            // the plural, e.g. "3" becomes "3 " plus business_nbrRatings.
            if (!item.getNumberOfRatings().equals("0")) {
                StringBuilder ratingSb = new StringBuilder();
                ratingSb.append(item.getNumberOfRatings());
                ratingSb.append(" ");
                if (item.getNumberOfRatings().equals("1")) {
                    ratingSb.append(ctx.getText(R.string.business_nbrRating));
                } else {
                    ratingSb.append(ctx.getText(R.string.business_nbrRatings));
                }
                viewHolder.ratingTf.setText(ratingSb.toString());
            } else {
                viewHolder.ratingTf.setText("");
            }
            
            final ImageLoader imageLoader = ImageLoader.getInstance();

            imageLoader.displayImage(item.getFirstPicture(), viewHolder.imgThumb, options, animateFirstListener);
            StringBuilder adressSb = new StringBuilder();
            // Search rows show only zip and city, e.g. "1000 Town", without the street and box
            // number.
            adressSb.append(item.getZip() + " " + item.getCity());
            StringBuilder cuisinesSb = new StringBuilder();
            cuisinesSb.append(ctx.getText(R.string.cuisine_type_label));
            cuisinesSb.append(": ");
            // The cuisine names are joined with ", " and no separator after the last, so ["Thai"]
            // gives "label: Thai". A null list shows "/".
            if (item.getCuisinesList() != null) {
                for (int i = 0; i < item.getCuisinesList().size(); i++) {
                    cuisinesSb.append(item.getCuisinesList().get(i).getCuisine());
                    if (i < item.getCuisinesList().size() - 1) {
                        cuisinesSb.append(", ");
                    }
                }
            } else {
                cuisinesSb.append("/");
            }

            // UI update:
            viewHolder.nameTf.setText(item.getName());
            viewHolder.adressTf.setText(adressSb);
            // The promotion description is parsed as HTML so that its markup renders as styled
            // text instead of literal tags.
            viewHolder.promotionTf.setText(Html.fromHtml(item.getFirstPromotionDescription()));
            viewHolder.cuisineTypeTf.setText(cuisinesSb);
        }
        return view;
    }

    /**
     * Refills the existing list in place rather than replacing it. The argument must not be this
     * adapter's own list, because clearing first would empty it before the copy.
     */
    public void setItems(List<Business> items) {
        this.items.clear();
        this.items.addAll(items);
    }

}
