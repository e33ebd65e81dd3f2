/*
 * Shows each picture string as a row image loaded with Glide; tapping a row opens the full-screen
 * viewer with the whole list and the tapped index.
 */
package be.syderel.restobe.ui.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;
import be.syderel.restobe.ui.activities.FullScreenPicturesActivity;
import be.syderel.restobe.ui.viewholders.business.PictureViewHolder;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PicturesAdapter extends RecyclerView.Adapter<PictureViewHolder> {

    /**
     * Held by reference, not copied, so changes to the caller's list show up only after the
     * adapter is notified.
     */
    private ArrayList<String> mPictures;

    public PicturesAdapter(ArrayList<String> pictures) {
        this.mPictures = pictures;
    }

    @NonNull
    @Override
    public PictureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.picture_list_item, parent, false);
        return new PictureViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PictureViewHolder pictureViewHolder, int i) {
        // Indexes by the holder's current adapter position rather than by the argument i.
        String picture = mPictures.get(pictureViewHolder.getAdapterPosition());
        Glide.with(pictureViewHolder.itemView.getContext()).load(picture).into(pictureViewHolder.picture);

        pictureViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(pictureViewHolder.itemView.getContext(), FullScreenPicturesActivity.class);
                // The whole list travels with the intent under "extra_pictures", alongside the
                // index.
                intent.putStringArrayListExtra("extra_pictures", mPictures);
                // Read at click time, so the index reflects the row's position when tapped, not
                // when bound.
                intent.putExtra("extra_picture_index", pictureViewHolder.getAdapterPosition());
                pictureViewHolder.itemView.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPictures.size();
    }
}
