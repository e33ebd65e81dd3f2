/*
 * Caches the four views of one review row: author, creation date, text and a rating bar. All are
 * public and found once in the constructor, so binding code fills them directly; none are set
 * here.
 */
package be.syderel.restobe.ui.viewholders.business;

import android.view.View;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;

public class ReviewsViewHolder extends RecyclerView.ViewHolder {
  public AppCompatTextView author;
  public AppCompatTextView date;
  public AppCompatTextView content;
  public AppCompatRatingBar ratingBar;

  public ReviewsViewHolder(View itemView) {
    super(itemView);
    this.author =
        itemView.findViewById(R.id.review_item_author);
    this.date =
        itemView.findViewById(R.id.review_creation_date);
    this.content =
        itemView.findViewById(R.id.review_content);
    this.ratingBar =
        itemView.findViewById(R.id.review_rating_bar);
  }
}
