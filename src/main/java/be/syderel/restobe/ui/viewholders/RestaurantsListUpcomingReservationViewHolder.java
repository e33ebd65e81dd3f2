/*
 * Binds one upcoming-reservation row. setupForReservation fills the name and the time-and-guests
 * text at once, then asks Webservices for the restaurant's business details to load its first
 * picture and choose the button. When those details say not to load menus,
 * loadTablebookerRestaurantInfo asks the table booking service whether the restaurant has a menu.
 * Most answers end in setupButton, which shows the button labelled for the menu or for the
 * reservation and wires its click. Because a recycled holder can still get answers to earlier
 * requests, boundReservation records the current reservation and answers for any other are
 * dropped.
 */
package be.syderel.restobe.ui.viewholders;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.resto.Business;
import be.syderel.restobe.dto.tablebooker.TableBookerRestaurant;
import be.syderel.restobe.dto.tablebooker.reservations.Reservation;
import be.syderel.restobe.ui.activities.BusinessDetailActivity;
import be.syderel.restobe.utils.DateUtils;
import be.syderel.restobe.utils.IntentUtils;
import be.syderel.restobe.webservices.Webservices;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import org.json.JSONObject;

public class RestaurantsListUpcomingReservationViewHolder extends RecyclerView.ViewHolder {

    public AppCompatImageView image;
    public AppCompatTextView name;
    public AppCompatTextView reservationInfo;
    public AppCompatButton menuButton;

    /**
     * The reservation last bound. Every identity check against it keeps late network answers from
     * an earlier bind away from these views.
     */
    private Reservation boundReservation;

    public RestaurantsListUpcomingReservationViewHolder(View itemView) {
        super(itemView);

        image = (AppCompatImageView) itemView.findViewById(R.id.restaurants_list_item_upcoming_reservation_image);
        name = (AppCompatTextView) itemView.findViewById(R.id.restaurants_list_item_upcoming_reservation_business_name);
        reservationInfo = (AppCompatTextView) itemView.findViewById(R.id.restaurants_list_item_upcoming_reservation_info);
        menuButton = (AppCompatButton) itemView.findViewById(R.id.restaurants_list_item_upcoming_reservation_menu_button);
    }

    public void setupForReservation(final Reservation reservation) {
        // A null reservation leaves the views exactly as the previous bind left them.
        if (reservation == null) {
            return;
        }

        boundReservation = reservation;
        // The button stays hidden until an answer decides its label, so a recycled row never shows
        // the previous button. INVISIBLE keeps its space so the row does not shift.
        menuButton.setVisibility(View.INVISIBLE);
        name.setText((reservation.getRestaurant() == null ? "" : reservation.getRestaurant().getName()));
        String people;
        // Only exactly one guest uses the singular string. Any other count, 0 included, is put
        // into the plural placeholder, so 4 guests yield that text with "4" filled in.
        if (reservation.getGuests() == 1) {
            people = itemView.getContext().getResources().getString(R.string.people_placeholder_single);
        } else {
            people = String.format(itemView.getContext().getResources().getString(R.string.people_placeholder_multiple), String.valueOf(reservation.getGuests()));
        }
        // The start hour comes first, then a spaced dash, then the people text.
        reservationInfo.setText(String.format("%s - %s", DateUtils.getHourFormatted(reservation.getDateFrom()), people));

        // Name and time are already set; without a restaurant there is no id for the detail
        // lookups, so the image shows the placeholder and the button stays hidden.
        if (reservation.getRestaurant() == null) {
            image.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.placeholder_restaurant_image));
            return;
        }

        // The callbacks write to this holder's views, so they skip any response for a
        // reservation this row no longer shows.
        Webservices.getInstance(itemView.getContext()).loadBusinessDetails(reservation.getRestaurant().getRestoId(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // This answer belongs to an earlier bind, so it must not touch the views.
                if (reservation != boundReservation) {
                    return;
                }
                // If parsing yields null, the image keeps whatever it showed before and the button
                // stays hidden.
                Business fullBusiness = Business.parseBusiness(s);
                if (fullBusiness != null) {
                    if (fullBusiness.hasPictures()) {
                        // Only the first picture is loaded.
                        Glide.with(itemView.getContext()).load(fullBusiness.getPictures().get(0)).into(image);
                    } else {
                        image.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.placeholder_restaurant_image));
                    }
                    // A business that loads menus itself gets the menu button at once. Otherwise
                    // the second lookup decides the label.
                    if (fullBusiness.shouldLoadMenus()) {
                        setupButton(true, reservation);
                    } else {
                        // Check if restaurant has menu on Tablebooker
                        loadTablebookerRestaurantInfo(reservation);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (reservation != boundReservation) {
                    return;
                }
                // A failed detail lookup still shows the button, labelled for the reservation.
                image.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.placeholder_restaurant_image));
                setupButton(false, reservation);
            }
        });
    }

    /**
     * These callbacks do no stale check themselves. setupButton performs it, so a late answer for
     * an earlier reservation changes nothing.
     */
    private void loadTablebookerRestaurantInfo(final Reservation reservation) {
        Webservices.getInstance(itemView.getContext()).loadTableBookerRestaurantInfo(reservation.getRestaurant().getTableBookerId(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Gson maps the JSON onto TableBookerRestaurant. A null result, a false menu flag
                // or a request error all lead to the reservation button.
                TableBookerRestaurant restaurant = new Gson().fromJson(jsonObject.toString(), TableBookerRestaurant.class);
                if (restaurant != null && restaurant.isHasMenu()) {
                    setupButton(true, reservation);
                } else {
                    setupButton(false, reservation);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                setupButton(false, reservation);
            }
        });
    }

    /**
     * hasMenu picks label and action together. True opens the business detail screen on its menu,
     * and false opens the reservation's URL in a custom tab.
     */
    private void setupButton(final boolean hasMenu, final Reservation reservation) {
        if (reservation != boundReservation) {
            return;
        }
        // Shown from here on whichever label follows, so both outcomes make the button visible.
        menuButton.setVisibility(View.VISIBLE);
        if (hasMenu) {
            menuButton.setText(itemView.getContext().getString(R.string.restaurant_list_upcoming_reservation_button_menu));
        } else {
            menuButton.setText(itemView.getContext().getString(R.string.restaurant_list_upcoming_reservation_button_reservation));
        }
        // A new listener replaces any one from an earlier bind, so a click always acts on this
        // reservation.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasMenu) {
                    Intent detailIntent = new Intent(itemView.getContext(), BusinessDetailActivity.class);
                    detailIntent.setAction(Intent.ACTION_VIEW);
                    // The detail screen is reached through a view URI built from the restaurant's
                    // resto id and ending in the menu path.
                    detailIntent.setData(Uri.parse("be.resto://restaurant/" + reservation.getRestaurant().getRestoId() + "/menu"));
                    itemView.getContext().startActivity(detailIntent);
                } else {
                    IntentUtils.openChromeCustomTab(itemView.getContext(), reservation.getUrl());
                }
            }
        });
    }
}
