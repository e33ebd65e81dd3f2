/*
 * Supplies list rows for reservations. Each row shows the reserved business's name, address,
 * promotion, cuisines, rating and thumbnail, plus the reservation's day, hour and party size. The
 * constructor copies the given list; getCount and getView read from that copy, and setItems swaps
 * it for another. getView inflates list_item_reservation only when no recycled row is given,
 * styles its text views once through FontsWrapper, and caches them in a ViewHolder kept as the
 * view's tag, so later calls only rebind data. Each thumbnail is first reset to the launcher icon
 * and then loaded asynchronously by the shared ImageLoader.
 */
package net.ralleria.restolibrary.adapter;

import android.content.Context;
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
import net.ralleria.restolibrary.model.Reservation;
import net.ralleria.restolibrary.view.FontsWrapper;
import net.ralleria.restolibrary.view.utils.RatingCalculator;
import net.ralleria.restolibrary.webservice.Constants;

public class ReservationAdapter extends RestoBaseAdapter {
    private final static String BUS_TAG = ReservationAdapter.class.getSimpleName();
    private final static String LOG_TAG = ReservationAdapter.class.getSimpleName();

    private final Context ctx;
    private List<Reservation> items;

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups. The constructor's
     * parameter order differs from the field order: the thumbnail, rating image and rating count
     * come last.
     */
    public static class ViewHolder {
        public final TextView nameTf;
        public final TextView adressTf;
        public final TextView promotionTf;
        public final TextView cuisineTypeTf;
        public final TextView ratingTf;
		public final ImageView ratingImg;
        public final TextView dateTv;
        public final TextView hourTv;
        public final TextView partySizeTv;

        public final ImageView imgThumb;

        public ViewHolder(TextView nameTf, TextView adressTf, TextView promotionTf, TextView cuisineTypeTf,
				TextView dateTv, TextView hourTv, TextView partySizeTv,
                ImageView imgTmb, ImageView ratingImg, TextView ratingTf) {
            this.nameTf = nameTf;
            this.adressTf = adressTf;
            this.promotionTf = promotionTf;
            this.cuisineTypeTf = cuisineTypeTf;
            this.ratingImg = ratingImg;
            this.ratingTf = ratingTf;
            this.dateTv = dateTv;
            this.hourTv = hourTv;
            this.partySizeTv = partySizeTv;
            this.imgThumb = imgTmb;
        }
    }

    /**
     * Copies items into a new LinkedList, so later changes to the caller's list do not reach
     * getCount or getView unless setItems is called. The superclass receives the original list.
     */
    public ReservationAdapter (Context ctx, List<Reservation> items) {
        super(ctx, items);

        this.ctx = ctx;
        this.items = new LinkedList<Reservation>(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row whose ViewHolder tag is reused; only a null one
        // triggers inflation and font setup.
        View view = convertView;
        ViewHolder viewHolder = null;

        if (view == null) {
            // With a null parent, the root layout_* attributes of the row layout are not resolved
            // against the list.
            view = LayoutInflater.from(ctx).inflate(R.layout.list_item_reservation, null);

            final TextView nameTf = (TextView) view.findViewById(R.id.name);
            final TextView adressTf = (TextView) view.findViewById(R.id.adress);
            final TextView promotionTf = (TextView) view.findViewById(R.id.promotion);
            final TextView cuisineTypeTf = (TextView) view.findViewById(R.id.cuisineType);
            final TextView ratingTf = (TextView) view.findViewById(R.id.nbrRatings);
			final TextView dateTv = (TextView) view.findViewById(R.id.dateTv);
			final TextView hourTv = (TextView) view.findViewById(R.id.hourTv);
			final TextView partySizeTv = (TextView) view.findViewById(R.id.partysizeTv);
            // Assigns the inherited thumbnail field rather than a local, so that field always
            // refers to the most recently inflated row's thumbnail.
            imgThumbmail = (ImageView) view.findViewById(R.id.newsListItemThumbnail);

            // Fonts and colours are applied only at inflation, because a recycled row keeps the
            // typefaces and colours it already has.
            FontsWrapper.setBoldTf(ctx, new TextView[]{nameTf});
            FontsWrapper.setCondensedTf(ctx, new TextView[]{adressTf});
            FontsWrapper.setLightTf(ctx, new TextView[]{cuisineTypeTf});
            FontsWrapper.setBoldTf(ctx, new TextView[]{promotionTf}, ctx.getResources().getColor(R.color.orange));
            FontsWrapper.setBoldTf(ctx, new TextView[]{dateTv}, ctx.getResources().getColor(R.color.textDarkGrey));
            FontsWrapper.setBoldTf(ctx, new TextView[]{hourTv}, ctx.getResources().getColor(R.color.textDarkGrey));
            FontsWrapper.setBoldTf(ctx, new TextView[]{partySizeTv}, ctx.getResources().getColor(R.color.textDarkGrey));
            FontsWrapper.setCondensedTf(ctx, new TextView[]{ratingTf});
            final ImageView ratingImage = (ImageView) view.findViewById(R.id.ratingImage);
            viewHolder = new ViewHolder(nameTf, adressTf, promotionTf, cuisineTypeTf, dateTv, hourTv, partySizeTv, imgThumbmail, ratingImage, ratingTf);
            view.setTag(viewHolder);
        } else {
            final Object tag = view.getTag();
            // If the tag is not a ViewHolder, viewHolder stays null, the binding block below is
            // skipped, and the row is returned with its old contents.
            if (tag instanceof ViewHolder) {
                viewHolder = (ViewHolder) tag;
            }
        }

        Reservation item = items.get(position);
        Business bizItem = item.getBusiness();
        if (item != null && viewHolder != null) {

            // Resetting to the launcher icon first keeps a recycled row from showing the previous
            // business's photo while the new image loads.
            viewHolder.imgThumb.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_launcher));
            viewHolder.ratingImg.setImageDrawable(RatingCalculator.getRatingDrawable(ctx, bizItem.getAvgRating1()));
            // The rating count is a string. "0" clears the text, "1" takes the singular label, and
            // any other value takes the plural, e.g. "12" becomes "12 " followed by
            // business_nbrRatings.
            if (!bizItem.getNumberOfRatings().equals("0")) {
                StringBuilder ratingSb = new StringBuilder();
                ratingSb.append(bizItem.getNumberOfRatings());
                ratingSb.append(" ");
                if (bizItem.getNumberOfRatings().equals("1")) {
                    ratingSb.append(ctx.getText(R.string.business_nbrRating));
                } else {
                	ratingSb.append(ctx.getText(R.string.business_nbrRatings));
                }
                viewHolder.ratingTf.setText(ratingSb.toString());
            } else {
                viewHolder.ratingTf.setText("");
            }

            final ImageLoader imageLoader = ImageLoader.getInstance();

            // displayImage returns at once and fills imgThumb when the picture has loaded, using
            // the inherited display options and listener.
            imageLoader.displayImage(bizItem.getFirstPicture(), viewHolder.imgThumb, options,
                    animateFirstListener);
            // Builds "street box, zip city", e.g. "Main 5, 1000 Town". A null street becomes
            // empty, so the text then begins with a space.
            StringBuilder adressSb = new StringBuilder();
            adressSb.append(bizItem.getStreet() != null ? bizItem.getStreet() : "");
            adressSb.append(" ");
            adressSb.append(bizItem.getBoxNumber());
            adressSb.append(", ");
            adressSb.append(bizItem.getZip() + " " + bizItem.getCity());
            // Joins the cuisine names after the label with ", " between them, e.g. ["Thai",
            // "Sushi"] gives "label: Thai, Sushi". A null list gives "label: /", and an empty list
            // leaves nothing after the colon.
            StringBuilder cuisinesSb = new StringBuilder();
            cuisinesSb.append(ctx.getText(R.string.cuisine_type_label));
            cuisinesSb.append(": ");
			if (bizItem.getCuisinesList() != null) {
				for (int i = 0; i < bizItem.getCuisinesList().size(); i++) {
					cuisinesSb.append(bizItem.getCuisinesList().get(i).getCuisine());
					if (i < bizItem.getCuisinesList().size() -1) {
						cuisinesSb.append(", ");
					}
				}
			} else {
				cuisinesSb.append("/");
			}

            // UI update:
            viewHolder.nameTf.setText(bizItem.getName());
            viewHolder.adressTf.setText(adressSb);
            viewHolder.promotionTf.setText(bizItem.getFirstPromotionDescription());
            viewHolder.cuisineTypeTf.setText(cuisinesSb);
            // The same arrival time is formatted twice, once with the day pattern and once with
            // the hour pattern, to fill the two separate fields.
            viewHolder.dateTv.setText(Constants.DATE_FORMAT_RESERVATION_DAY.format(item.getArrivalTime()));
            viewHolder.hourTv.setText(Constants.DATE_FORMAT_RESERVATION_HOUR.format(item.getArrivalTime()));
            viewHolder.partySizeTv.setText(item.getPartySize());

        }
        return view;
    }

    /**
     * Replaces the backing list with the caller's own list, not a copy, so later changes to it
     * show up here. Nothing is notified, so the list view only refreshes when the caller triggers
     * it.
     */
    public void setItems (List<Reservation> items) {
        this.items = items;
    }

}
