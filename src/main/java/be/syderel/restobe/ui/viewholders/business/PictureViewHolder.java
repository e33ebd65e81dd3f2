/*
 * Keeps the single image view of one picture list row, found once when the holder is created, so
 * binding code can load an image into it.
 */
package be.syderel.restobe.ui.viewholders.business;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;

public class PictureViewHolder extends RecyclerView.ViewHolder {
  public AppCompatImageView picture;

  public PictureViewHolder(View itemView) {
    super(itemView);
    this.picture =
        itemView.findViewById(R.id.picture_list_item_picture);
  }
}
