/*
 * Holds the count label of one party-size list row, found once when the holder is built so binding
 * code can set the number directly.
 */
package be.syderel.restobe.ui.viewholders.booking;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;

public class NumberOfPersonsViewHolder extends RecyclerView.ViewHolder {

	public AppCompatTextView number;

	public NumberOfPersonsViewHolder(View itemView) {
		super(itemView);
		this.number =
		    itemView.findViewById(R.id.book_a_table_number_of_persons_list_item_number);
	}
}
