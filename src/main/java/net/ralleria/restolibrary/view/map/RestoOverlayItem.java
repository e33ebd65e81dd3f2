/*
 * Immutable pair of a map position and the Business shown there; RestoItemizedOverlay reads the
 * point to place a pin and the business's promotions to pick the pin.
 */
package net.ralleria.restolibrary.view.map;

import com.google.android.gms.maps.model.LatLng;

import net.ralleria.restolibrary.model.Business;

/**
 * Wraps a map overlay and a business together
 */
public class RestoOverlayItem {

    private final LatLng point;
    private final Business business;

    public RestoOverlayItem(LatLng point, Business businessData){
        this.point = point;
        this.business = businessData;
    }

    public LatLng getPoint() {
        return point;
    }

    public Business getBusiness() {
        return business;
    }
}
