/*
 * Caches a search suggestion row's image view and name text view, both found by id once in the
 * constructor; the casts throw ClassCastException if the layout puts another view type at those
 * ids.
 */
package be.syderel.restobe.ui.viewholders.discover;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;

public class SearchSuggestionViewHolder extends RecyclerView.ViewHolder {

    public AppCompatImageView image;
    public AppCompatTextView name;

    public SearchSuggestionViewHolder(View itemView) {
        super(itemView);
        image = (AppCompatImageView) itemView.findViewById(R.id.search_suggestion_image);
        name = (AppCompatTextView) itemView.findViewById(R.id.search_suggestion_name);
    }
}
