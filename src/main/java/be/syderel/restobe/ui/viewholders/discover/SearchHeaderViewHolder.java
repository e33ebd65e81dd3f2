/*
 * Wraps a search header row's item view without looking up or caching any child views.
 */
package be.syderel.restobe.ui.viewholders.discover;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SearchHeaderViewHolder extends RecyclerView.ViewHolder {

    public SearchHeaderViewHolder(View itemView) {
        super(itemView);
    }
}
