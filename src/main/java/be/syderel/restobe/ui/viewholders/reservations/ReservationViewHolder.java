/*
 * Caches the seven child views of a reservation card, namely image, rating, name, person count,
 * date, hour and the popup-menu button, each looked up once by id in the constructor. The holder
 * only stores references: setting text and images and handling clicks on these fields is left to
 * whoever binds the row. Any id missing from the inflated layout leaves its field null.
 */
package be.syderel.restobe.ui.viewholders.reservations;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;

public class ReservationViewHolder extends RecyclerView.ViewHolder {

    public AppCompatImageView image;
    public AppCompatTextView rating;
    public AppCompatTextView name;
    public AppCompatTextView nbrOfPersons;
    public AppCompatTextView date;
    public AppCompatTextView hour;
    public AppCompatImageButton popupMenu;

    public ReservationViewHolder(View itemView) {
        super(itemView);
        image = (AppCompatImageView) itemView.findViewById(R.id.reservation_item_image);
        rating = (AppCompatTextView) itemView.findViewById(R.id.reservation_item_rating);
        name = (AppCompatTextView) itemView.findViewById(R.id.reservation_item_name);
        nbrOfPersons = (AppCompatTextView) itemView.findViewById(R.id.reservation_item_number_of_persons);
        date = (AppCompatTextView) itemView.findViewById(R.id.reservation_item_date);
        hour = (AppCompatTextView) itemView.findViewById(R.id.reservation_item_hour);
        popupMenu = (AppCompatImageButton) itemView.findViewById(R.id.reservation_item_popup_menu);
    }
}
