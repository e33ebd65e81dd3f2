/*
 * Lists reservations beneath a single "upcoming" header row. setReservations copies the given list
 * and puts an empty Reservation at index 0, so each adapter position is also the list index and
 * position 0 is the header. Reservation rows show name, guest count, date and hour at once, then
 * fill in rating and picture from a business details request made on each bind. Tapping a row
 * opens the reservation's URL, and its popup menu can open the business detail screen.
 */
package be.syderel.restobe.ui.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.resto.Business;
import be.syderel.restobe.dto.tablebooker.reservations.Reservation;
import be.syderel.restobe.ui.activities.BusinessDetailActivity;
import be.syderel.restobe.ui.viewholders.ListHeaderViewHolder;
import be.syderel.restobe.ui.viewholders.reservations.ReservationViewHolder;
import be.syderel.restobe.utils.DateUtils;
import be.syderel.restobe.utils.IntentUtils;
import be.syderel.restobe.utils.ViewUtils;
import be.syderel.restobe.webservices.Webservices;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ReservationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types chosen by getItemViewType: only position 0 is the header.
     */
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_RESERVATION = 1;

    /**
     * Always starts with the header placeholder, so its size is the item count.
     */
    private ArrayList<Reservation> mReservations;

    public ReservationsAdapter(ArrayList<Reservation> reservations) {
        setReservations(reservations);
    }

    /**
     * Does not notify the adapter, so callers refresh the list themselves after replacing data.
     * With three reservations the list holds four items, and input index k sits at position k + 1.
     * A null list throws from the ArrayList copy constructor.
     */
    public void setReservations(ArrayList<Reservation> reservations) {
        this.mReservations = new ArrayList<>(reservations);
        // Adds a placeholder at index 0 for the header, on a copy, so that a list delivered again
        // still gets a single header.
        this.mReservations.add(0, new Reservation());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any view type other than the header gets a reservation row.
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                View itemHeaderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header_item, parent, false);
                return new ListHeaderViewHolder(itemHeaderView);
            default:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reservations_list_item, parent, false);
                return new ReservationViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Derives the type again from the holder's adapter position instead of using the position
        // argument.
        int viewType = getItemViewType(holder.getAdapterPosition());

        switch (viewType) {
            case ITEM_TYPE_HEADER:
                setupHeader(holder);
                break;
            case ITEM_TYPE_RESERVATION:
                setupReservation(holder);
                break;
        }
    }

    private void setupHeader(RecyclerView.ViewHolder holder) {
        // The instanceof checks skip holders whose class does not match the derived type.
        if (holder instanceof ListHeaderViewHolder) {
            ListHeaderViewHolder header = (ListHeaderViewHolder) holder;
            // Indents the header title by the list side margin and adds a large top margin.
            ViewUtils.setMargins(header.name, holder.itemView.getResources().getDimensionPixelOffset(R.dimen.business_list_side_margin), holder.itemView.getResources().getDimensionPixelOffset(R.dimen.margin_large), 0, 0);
            header.name.setText(R.string.reservations_list_header_upcoming);
        }
    }

    private void setupReservation(RecyclerView.ViewHolder holder) {
        if (holder instanceof ReservationViewHolder) {
            ReservationViewHolder reservationViewHolder = (ReservationViewHolder) holder;
            // Never the header placeholder, since position 0 is routed to setupHeader.
            Reservation reservation = mReservations.get(holder.getAdapterPosition());
            // A null entry copied from the input list leaves the row untouched.
            if (reservation != null) {
                // Rating and image are reset before the async load, so a recycled row never shows
                // the previous business's rating or picture.
                reservationViewHolder.rating.setText("");
                reservationViewHolder.image.setImageDrawable(ContextCompat.getDrawable(reservationViewHolder.itemView.getContext(), R.drawable.placeholder_restaurant_image));
                // Without a restaurant the name is blank, and no details request is made below.
                reservationViewHolder.name.setText(reservation.getRestaurant() != null ? reservation.getRestaurant().getName() : "");
                // Exactly one guest uses the singular string; any other count, including 0, fills
                // the plural template, so 4 becomes the template filled with "4".
                if (reservation.getGuests() == 1) {
                    reservationViewHolder.nbrOfPersons.setText(reservationViewHolder.itemView.getContext().getResources().getString(R.string.people_placeholder_single));
                } else {
                    reservationViewHolder.nbrOfPersons.setText(String.format(reservationViewHolder.itemView.getContext().getResources().getString(R.string.people_placeholder_multiple), String.valueOf(reservation.getGuests())));
                }
                // Date and hour are both formatted from the reservation's start value.
                reservationViewHolder.date.setText(DateUtils.getDateFormatted(reservation.getDateFrom()));
                reservationViewHolder.hour.setText(DateUtils.getHourFormatted(reservation.getDateFrom()));
                if (reservation.getRestaurant() != null) {
                    // Rating and image come from a separate request per bind. The reply is ignored
                    // if this holder has since been recycled for another reservation.
                    Webservices.getInstance(holder.itemView.getContext()).loadBusinessDetails(reservation.getRestaurant().getRestoId(), new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Business business = Business.parseBusiness(response);
                                    // Compares by reference: setReservations copies the same
                                    // Reservation objects into the new list, so a reply still
                                    // applies if its reservation merely moved to another position.
                                    int boundPosition = reservationViewHolder.getAdapterPosition();
                                    if (boundPosition == RecyclerView.NO_POSITION || boundPosition >= mReservations.size() || mReservations.get(boundPosition) != reservation) {
                                        return;
                                    }
                                    // If parsing yields no business, the row keeps the blank
                                    // rating and placeholder image set at bind time.
                                    if (business != null) {
                                        reservationViewHolder.rating.setText(business.getAvgRatingCombined());
                                        if (business.hasPictures()) {
                                            Glide.with(reservationViewHolder.itemView.getContext()).load(business.getPictures().get(0)).into(reservationViewHolder.image);
                                        } else {
                                            reservationViewHolder.image.setImageDrawable(ContextCompat.getDrawable(reservationViewHolder.itemView.getContext(), R.drawable.placeholder_restaurant_image));
                                        }
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                // Failed requests are ignored, leaving the blank rating and
                                // placeholder image.
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            });
                }

                // Opens the reservation's own URL in a custom tab; this does not need a
                // restaurant.
                reservationViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtils.openChromeCustomTab(reservationViewHolder.itemView.getContext(), reservation.getUrl());
                    }
                });

                reservationViewHolder.popupMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new menu is built on every tap, anchored to the popup button.
                        PopupMenu popupMenu = new PopupMenu(reservationViewHolder.itemView.getContext(), reservationViewHolder.popupMenu);
                        popupMenu.inflate(R.menu.reservation_item_popup_menu);
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                // Only the first menu entry is handled; it returns true even when
                                // there is no restaurant, so the tap is consumed without
                                // navigating.
                                switch (menuItem.getItemId()) {
                                    case R.id.reservation_item_popup_menu_item_1:
                                        if (reservation.getRestaurant() == null) {
                                            return true;
                                        }
                                        Intent i = new Intent(reservationViewHolder.itemView.getContext(), BusinessDetailActivity.class);
                                        // Only the popup entry depends on getRestaurant here; it
                                        // is checked for null above.
                                        i.putExtra("extra_business", reservation.getRestaurant().getRestoId());
                                        reservationViewHolder.itemView.getContext().startActivity(i);
                                        return true;
                                }
                                // Other menu ids are reported as not handled.
                                return false;
                            }
                        });
                        popupMenu.show();
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Includes the header, so n reservations give n + 1 rows.
        return mReservations.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE_HEADER;
        } else {
            return ITEM_TYPE_RESERVATION;
        }
    }
}
