/*
 * Binds a Business to one card in a restaurant list. The constructor looks up each child view once
 * and gives the nested time-slot list a horizontal layout; setupWithBusiness then fills the texts
 * and shows or hides each optional part. Because holders are recycled, each optional part has its
 * visibility set in both branches, so a card never keeps a badge from the business it showed
 * before. The hideExtras flag hides the promotions, Michelin and Gault & Millau badges, and a null
 * priceIndexes hides the budget row.
 */
package be.syderel.restobe.ui.viewholders.business;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.resto.Business;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class BusinessViewHolder extends RecyclerView.ViewHolder {

    public CardView restaurantCardView;
    public AppCompatImageView restaurantImage;
    private AppCompatTextView restaurantName;
    private AppCompatTextView restaurantRating;
    private AppCompatTextView restaurantLocation;
    public AppCompatTextView restaurantDistance;
    private AppCompatTextView restaurantKitchens;
    private AppCompatImageView locationIcon;
    public AppCompatImageView distanceIcon;
    private AppCompatImageView kitchenIcon;
    /**
     * Public so outside code can give it an adapter; this class sets only its size policy and
     * layout manager.
     */
    public RecyclerView timeSlotsRecycler;

    // Michelin and Gault & Millau
    private AppCompatTextView michelinStars;
    private AppCompatTextView gaultAndMillauScore;

    // Price representation
    private AppCompatTextView selectedBudget;
    private AppCompatTextView greyedBudget;
    private Group budgetGroup;

    // Promotions
    private AppCompatTextView promotionsAvailable;


    public BusinessViewHolder(View itemView) {
        super(itemView);
        this.restaurantCardView =
                itemView.findViewById(R.id.business_item_card_view);
        this.restaurantImage =
                itemView.findViewById(R.id.business_item_image);
        this.restaurantName =
                itemView.findViewById(R.id.business_item_name);
        this.restaurantRating =
                itemView.findViewById(R.id.business_item_rating);
        this.restaurantLocation =
                itemView.findViewById(R.id.business_item_location);
        this.restaurantDistance =
                itemView.findViewById(R.id.business_item_distance);
        this.restaurantKitchens =
                itemView.findViewById(R.id.business_item_kitchen);
        this.locationIcon =
                itemView.findViewById(R.id.business_item_location_icon);
        this.distanceIcon =
                itemView.findViewById(R.id.business_item_distance_icon);
        this.kitchenIcon =
                itemView.findViewById(R.id.business_item_kitchen_icon);
        this.timeSlotsRecycler =
                itemView.findViewById(R.id.business_item_time_slots_recycler);
        this.michelinStars =
                itemView.findViewById(R.id.business_item_michelin_stars);
        this.gaultAndMillauScore =
                itemView.findViewById(R.id.business_item_gault_millau_score);
        this.selectedBudget =
                itemView.findViewById(R.id.business_item_budget_selected);
        this.greyedBudget =
                itemView.findViewById(R.id.business_item_budget_greyed_out);
        this.budgetGroup =
                itemView.findViewById(R.id.business_item_budget_group);
        this.promotionsAvailable =
                itemView.findViewById(R.id.business_item_promotions_available);
        // Runs after the lookups, since setupRecycler reads timeSlotsRecycler.
        setupRecycler();
    }

    private void setupRecycler() {
        // Fixed size tells the list its own size does not depend on its items, so it can skip
        // re-measuring when they change; the slots scroll sideways, left to right.
        this.timeSlotsRecycler.setHasFixedSize(true);
        this.timeSlotsRecycler.setLayoutManager(
                new LinearLayoutManager(this.timeSlotsRecycler.getContext(),
                        LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Expects business and its city to be non-null, because getCity().toLowerCase() is called
     * without a check.
     */
    public void setupWithBusiness(Business business, boolean hideExtras, ArrayList<Integer> priceIndexes) {
        // The rating shows only when there is at least one rating and a combined average; zero
        // ratings hide it even if an average string exists.
        if(business.getNrOfRatings() > 0 && business.getAvgRatingCombined() != null) {
            restaurantRating.setText(business.getAvgRatingCombined());
            restaurantRating.setVisibility(View.VISIBLE);
        } else {
            restaurantRating.setVisibility(View.GONE);
        }


        if(business.getNbrOfPromotions() > 0 && !hideExtras) {
            promotionsAvailable.setVisibility(View.VISIBLE);
        } else {
            promotionsAvailable.setVisibility(View.GONE);
        }


        restaurantName.setText(business.getBusinessName());

        // Lowercases the whole city, then capitalises only the first character, so "NEW TOWN"
        // becomes "New town".
        restaurantLocation.setText(StringUtils.capitalize(business.getCity()
                .toLowerCase()));
        // An empty cuisines list still counts as present: the join gives an empty string and the
        // icon stays visible.
        if(business.getCuisines() != null) {
            restaurantKitchens.setText(
                    TextUtils.join(", ", business.getCuisines()));
            kitchenIcon.setVisibility(View.VISIBLE);
            restaurantKitchens.setVisibility(View.VISIBLE);
        } else {
            // No kitchen to display: hide the icon and the text
            kitchenIcon.setVisibility(View.GONE);
            restaurantKitchens.setVisibility(View.GONE);

        }

        if(business.getMichelinStars() != 0 && !hideExtras) {
            // A count of 0 means no stars; any other value is shown as its digits.
            michelinStars.setText(String.valueOf(business.getMichelinStars()));
            michelinStars.setVisibility(View.VISIBLE);
        }
        else {
            michelinStars.setVisibility(View.GONE);
        }
        // Gault & Millau score
        if(business.getGmScore() != null && !hideExtras) {
            // The score text is shown as given, with no formatting.
            gaultAndMillauScore.setText(business.getGmScore());
            gaultAndMillauScore.setVisibility(View.VISIBLE);
        } else {
            gaultAndMillauScore.setVisibility(View.GONE);
        }

        // Price representation
        if(priceIndexes != null && business.getBudgetPrice() != null) {
            budgetGroup.setVisibility(View.VISIBLE);
            // The business works out from priceIndexes how many of the three signs to highlight.
            int highlightedCurrency = business.getNumberOfCurrencySignsToHighLight(priceIndexes);
            // A new char array holds only '\0' characters, so replacing them builds a run of n
            // euro signs; for a count of 2 this gives two highlighted signs here and one greyed
            // sign below.
            String highlighted = new String(new char[highlightedCurrency]).replace("\0","€");
            // The two runs always total three signs, so the count must be 0 to 3; outside that
            // range one array gets a negative size and NegativeArraySizeException is thrown.
            String greyed = new String(new char[3 - highlightedCurrency]).replace("\0","€");
            selectedBudget.setText(highlighted);
            greyedBudget.setText(greyed);
        } else {
            budgetGroup.setVisibility(View.GONE);
        }
    }
}
