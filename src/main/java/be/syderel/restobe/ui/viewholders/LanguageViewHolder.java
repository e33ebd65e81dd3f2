/*
 * Holds the root and language text views of one language row. They are found once by id when the
 * holder is built, so an adapter can fill them on every bind without searching the layout again.
 */
package be.syderel.restobe.ui.viewholders;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;

public class LanguageViewHolder extends RecyclerView.ViewHolder {
    public ConstraintLayout rootview;
    public AppCompatTextView language;

    public LanguageViewHolder(View itemView) {
        super(itemView);

        rootview = (ConstraintLayout) itemView.findViewById(R.id.language_list_item_root);
        language = (AppCompatTextView) itemView.findViewById(R.id.language_list_item_language);
    }
}
