/*
 * Shows a paged list of reviews with the author, a formatted date, a five-star rating and the
 * text. The first row gets a top margin. ReviewsDiffCallBack lets PagedListAdapter match reviews
 * by id and rebind only the ones whose contents changed.
 */
package be.syderel.restobe.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.resto.Review;
import be.syderel.restobe.ui.viewholders.business.ReviewsViewHolder;
import be.syderel.restobe.utils.DateUtils;
import be.syderel.restobe.utils.ViewUtils;

import java.util.Date;

public class ReviewsAdapter extends PagedListAdapter<Review, ReviewsViewHolder> {

    /**
     * Medium margin in whole pixels, read from resources once in the constructor.
     */
    private int marginMedium;

    public ReviewsAdapter(Context context) {
        super(new ReviewsDiffCallBack());
        marginMedium = context.getResources().getDimensionPixelOffset(R.dimen.margin_medium);
    }

    @NonNull
    @Override
    public ReviewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReviewsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.review_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReviewsViewHolder holder, int position) {
        // Only the first row gets a top margin. Later rows use 0 on top, so the gap between rows
        // comes only from each row's bottom margin.
        if (holder.getAdapterPosition() == 0)
            ViewUtils.setMargins(holder.itemView, marginMedium, marginMedium, marginMedium, marginMedium);
        else
            ViewUtils.setMargins(holder.itemView, marginMedium, 0, marginMedium, marginMedium);
        Review review = getItem(holder.getAdapterPosition());
        // A paged list can hold null placeholders for items not yet loaded. Those rows are
        // cleared so the reused holder shows nothing from a previous review.
        if (review != null) {
            holder.author.setText(review.getUserDescription());
            // The stored date string is parsed into a Date first, then formatted for display.
            Date creationDate = DateUtils.getStringDateFormatted(review.getCreationDate());
            holder.date.setText(DateUtils.getDateFormatted(creationDate));
            holder.ratingBar.setRating((float) review.getAvgRatingOnFiveStars());
            holder.content.setText(review.getContent());
        } else {
            holder.author.setText(null);
            holder.date.setText(null);
            holder.ratingBar.setRating(0f);
            holder.content.setText(null);
        }
    }

    /**
     * The diff runs on pairs of loaded items.
     */
    private static class ReviewsDiffCallBack extends DiffUtil.ItemCallback<Review> {

        /**
         * Two reviews are the same item when their ids are equal, which needs a non-null id on the
         * old review.
         */
        @Override
        public boolean areItemsTheSame(Review oldItem, Review newItem) {
            return oldItem.getReviewId().equals(newItem.getReviewId());
        }

        @Override
        public boolean areContentsTheSame(Review oldItem, Review newItem) {
            // Review.equals decides whether a matched row must be rebound with new contents.
            return oldItem.equals(newItem);
        }
    }
}
