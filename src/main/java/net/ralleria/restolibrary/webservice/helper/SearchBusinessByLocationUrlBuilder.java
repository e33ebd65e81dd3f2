/*
 * Builds the query URL for the business search endpoint, always ordered by distance. Chained
 * setters store coordinates, the promotion flag and the business type in fields inherited from the
 * superclass. build then appends whichever optional values are set, requires language and business
 * type, and ends with the API token and the distance ordering.
 */
package net.ralleria.restolibrary.webservice.helper;

import android.content.Context;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.webservice.Constants;

/**
 * Looking for businesses
 * around the user, ordered by distance.
 *
 */
public class SearchBusinessByLocationUrlBuilder extends SearchBusinessUrlBuilder {

	public SearchBusinessByLocationUrlBuilder swLon(String swLon) {
		this.swLon = swLon;
		return this;
	}

	public SearchBusinessByLocationUrlBuilder swLat( String swLat) {
		this.swLat = swLat;
		return this;
	}

	public SearchBusinessByLocationUrlBuilder neLon( String neLon) {
		this.neLon = neLon;
		return this;
	}

	public SearchBusinessByLocationUrlBuilder neLat( String neLat) {
		this.neLat = neLat;
		return this;
	}

	public SearchBusinessByLocationUrlBuilder lat( String lat) {
		this.lat = lat;
		return this;
	}

	public SearchBusinessByLocationUrlBuilder lng( String lng) {
		this.lng = lng;
		return this;
	}

    @Override
    public SearchBusinessByLocationUrlBuilder hasPromotion( String hasPromotion) {
        this.hasPromotion = hasPromotion;
        return this;
    }

	public SearchBusinessByLocationUrlBuilder buinessType( String id) {
		businessType = id;
		return this;
	}

	@Override
    public String build(Context context, Boolean isAroundMe) {
		// Query parameters are added in a fixed order. The first one gets "?" and each later one
		// gets "&", which the first flag tracks.
		final String baseURL = context.getResources().getString(R.string.BASEURL) + "api/search/business/v1";
		StringBuilder builder = new StringBuilder(baseURL);
		Boolean isValid = true;
		Boolean first = true;

		//optional
		if (resultsPerPage != null) {
			builder.append( (first)?"?":"&").append("resultsPerPage=").append(resultsPerPage);
			first=false;
		}

		if (lat != null) {
			builder.append((first) ? "?" : "&").append("lat=").append(lat);
			first=false;
		}

		if (lng != null) {
			// The stored lng value goes out under the parameter name lon.
			builder.append((first) ? "?" : "&").append("lon=").append(lng);
			first=false;
		}

        if (hasPromotion != null) {
        	builder.append((first) ? "?" : "&").append("hasPromotion=").append(hasPromotion);
        	first=false;
        }


		//mandatory
		if (lang != null) {
			builder.append((first) ? "?" : "&").append("Language=").append(lang);
			first=false;
		}
		else {
			isValid=false;
			// A missing language stops the build with an Error rather than an empty string, so
			// callers must set it before calling build.
			throw new Error("missing mandatory Language=");
		}

		//mandatory
		if (businessType != null ) {
			builder.append((first) ? "?" : "&").append("businessType=").append(businessType);
			first=false;
		}
		else {
			isValid=false;
			throw new Error("missing mandatory businessType=");
		}

		//mandatory
		builder.append( (first)?"?":"&").append("apiToken="+context.getResources().getString(R.string.API_TOKEN));
		builder.append( (first)?"?":"&").append("orderBy="+Constants.ORDERBY_DISTANCE);

		return (isValid)?builder.toString():"";
	}

	public SearchBusinessByLocationUrlBuilder(){
	}

}
