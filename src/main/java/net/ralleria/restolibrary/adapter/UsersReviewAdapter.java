/*
 * Renders a list of Review objects as rows showing author, title, formatted creation date, rating
 * image and text. The constructor copies the given list, setItems replaces its contents in place,
 * and getView reads the row at a position from that list. Each inflated row gets a Holder, stored
 * as the view's tag, that looks up the child views and applies fonts and colors once; recycled
 * rows reuse it and are only rebound.
 */
package net.ralleria.restolibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.model.Review;
import net.ralleria.restolibrary.view.FontsWrapper;
import net.ralleria.restolibrary.view.utils.RatingCalculator;
import net.ralleria.restolibrary.webservice.Constants;

public class UsersReviewAdapter extends BaseAdapter {

    private static final String BUS_TAG = UsersReviewAdapter.class.getSimpleName();
    private static final String LOG_TAG = UsersReviewAdapter.class.getSimpleName();

    private final Context ctx;

    private final List<Review> items;

    public UsersReviewAdapter(final Context ctx, List<Review> reviewList) {
        this.ctx = ctx;
        // Copied, so later changes to the caller's list do not alter the rows until setItems is
        // called.
        this.items = new LinkedList<Review>(reviewList);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        Holder holder;

        if (convertView == null) {
            itemView = LayoutInflater.from(ctx).inflate(R.layout.list_item_review, null);
            holder = new Holder(itemView);
            itemView.setTag(holder);
        } else {
            // Recycled rows come from this adapter, so their tag is the Holder set when they were
            // inflated.
            holder = (Holder) itemView.getTag();
        }
        Review review = items.get(position);
        holder.userTv.setText(review.getUserDescription());
        holder.titleTv.setText(review.getTitle());
        try {
            String month_string = "";
            String dateString = "";
            String yearString = "";
            Date d = null;
            if (review.getCreationDate() != null) {
                // Example: a parsed date is shown as day, month name and year joined by single
                // spaces. If parsing fails, dateTv is cleared.
                d = Constants.DATE_FORMAT_SERVICE_RETURN.parse(review.getCreationDate());
                // The three Constants formats each take one part of the same parsed Date.
                dateString = Constants.DATE_FORMAT_RESERVATION_DAY_ONLY.format(d);
                month_string = Constants.DATE_FORMAT_MONTH_AS_STRING.format(d);
                yearString = Constants.DATE_FORMAT_RESERVATION_YEAR_ONLY.format(d);
                holder.dateTv.setText(dateString + " " + month_string + " " + yearString);
            } else {
                // Clearing matters on recycled rows, which would otherwise keep the previous
                // review's date; the catch below clears it too when the date string does not
                // parse.
                holder.dateTv.setText("");
            }
        } catch (ParseException e) {
            e.printStackTrace();
            holder.dateTv.setText("");
        }

        // Only getRating1 picks the drawable; RatingCalculator maps it to an image.
        holder.ratingImg.setImageDrawable(RatingCalculator.getRatingDrawable(ctx, review.getRating1()));
        holder.reviewTv.setText(review.getContent());
        return itemView;
    }

    /**
     * Replaces the rows in place without notifying; call notifyDataSetChanged afterwards so the
     * list redraws.
     */
    public void setItems(List<Review> reviews) {
        items.clear();
        items.addAll(reviews);
    }

    class Holder {
        public TextView userTv;
        public TextView titleTv;
        public TextView dateTv;
        public ImageView ratingImg;
        public TextView reviewTv;

        /**
         * Fonts and colors are set here, once per inflated row, rather than on every bind.
         */
        public Holder(View view) {
            userTv = (TextView) view.findViewById(R.id.userTv);
            FontsWrapper.setMediumTf(ctx, new TextView[]{userTv}, ctx.getResources().getColor(R.color.darkRedText));
            titleTv = (TextView) view.findViewById(R.id.titleTv);
            FontsWrapper.setBoldTf(ctx, new TextView[]{titleTv}, ctx.getResources().getColor(R.color.textDarkGrey));
            dateTv = (TextView) view.findViewById(R.id.dateTv);
            FontsWrapper.setRegularTf(ctx, new TextView[]{dateTv}, ctx.getResources().getColor(R.color.textGrey));
            ratingImg = (ImageView) view.findViewById(R.id.ratingImage);
            reviewTv = (TextView) view.findViewById(R.id.reviewTv);
            FontsWrapper.setRegularTf(ctx, new TextView[]{reviewTv}, ctx.getResources().getColor(R.color.textGrey));
        }
    }
}
