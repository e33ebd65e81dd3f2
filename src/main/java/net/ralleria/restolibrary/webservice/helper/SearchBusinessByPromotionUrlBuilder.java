/*
 * Builds the query URL for the business search endpoint from criteria set through chained setters,
 * and lets the builder pass between Android components as a Parcelable. build reads the stored
 * strings and appends each optional criterion that is non-null and non-empty. It always adds an
 * ordering and a clientsOnly flag, throws unless language and business type are set, and ends with
 * the API token. writeToParcel and readFromParcel move the same 24 fields in one fixed order, and
 * CREATOR rebuilds an instance through the Parcel constructor. resultsPerPage is static, so every
 * instance shares it.
 */
package net.ralleria.restolibrary.webservice.helper;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.webservice.Constants;

/**
 * Builds the business search URL,
 * used to look which businesses have promotions.
 *
 */
public class SearchBusinessByPromotionUrlBuilder extends SearchBusinessUrlBuilder {
	/**
	 * Lets Android recreate the builder from a Parcel. createFromParcel goes through the Parcel
	 * constructor, which restores every field via readFromParcel.
	 */
	public static final Parcelable.Creator CREATOR
	= new Parcelable.Creator() {
		@Override
		public SearchBusinessByPromotionUrlBuilder createFromParcel(Parcel in) {
			return new SearchBusinessByPromotionUrlBuilder(in);
		}
 
		@Override
		public SearchBusinessByPromotionUrlBuilder[] newArray(int size) {
			return new SearchBusinessByPromotionUrlBuilder[size];
		}
	};

	public SearchBusinessByPromotionUrlBuilder(){
		
	}
	
	/**
	 * The fields are filled only by readFromParcel, so the parcel must have been written by this
	 * class's writeToParcel.
	 */
	public SearchBusinessByPromotionUrlBuilder(Parcel in){
        readFromParcel(in);
    }
	@Override
	public SearchBusinessByPromotionUrlBuilder lang( String lg) {
		lang = lg;
		return this;
	}
	
	@Override
	public SearchBusinessByPromotionUrlBuilder cuisine( String cuis) {
		cuisine = cuis;
		return this;
	}
	@Override
	public SearchBusinessByPromotionUrlBuilder occasion( String occ) {
		occasion=occ;
		return this;
	}
	@Override
	public SearchBusinessByPromotionUrlBuilder atmosphere( String atmo) {
		atmosphere = atmo;
		return this;
	}
	@Override
	public SearchBusinessByPromotionUrlBuilder association( String asso) {
		association = asso;
		return this;
	}
	@Override
	public SearchBusinessByPromotionUrlBuilder accomodation( String acco ) {
		accomodation = acco;
		return this;
	}
	
	@Override
	public SearchBusinessByPromotionUrlBuilder region( String rg ) {
		region = rg;
		return this;
	}

	@Override
	public SearchBusinessByPromotionUrlBuilder location( String lc) {
		location = lc;
		return this;
	}
	
	@Override
	public SearchBusinessByPromotionUrlBuilder businessType( String bt) {
		businessType = bt;
		return this;
	}
	@Override
	public SearchBusinessByPromotionUrlBuilder pageNumber( String np) {
		pageNumber = np;
		return this;
	}
	
	@Override
	public SearchBusinessByPromotionUrlBuilder name( String nm) {
		name = nm;
		return this;
	}
    @Override
    public SearchBusinessByPromotionUrlBuilder hasPromotion( String hasPromotion) {
        this.hasPromotion = hasPromotion;
        return this;
    }
	
	@Override
	public SearchBusinessByPromotionUrlBuilder budget( String bd ) {
		//"0" leaves the budget unset
		if ( ! bd.equals("0") ) {
			budget = bd;
		}
		return this;
	}

	@Override
	public SearchBusinessByPromotionUrlBuilder pageNumber( int nb) {
		// Example: pageNumber(3) stores "3", the same as calling pageNumber("3").
		pageNumber = String.valueOf(nb);
		return this;
	}
	
	@Override
	public SearchBusinessByPromotionUrlBuilder resultsPerPage( String resultats) {
		resultsPerPage = resultats;
		return this;
	}
	@Override
	public SearchBusinessByPromotionUrlBuilder orderBy( String order) {
		orderBy = order;
		return this;
	}
	
	@Override
	public SearchBusinessByPromotionUrlBuilder stars( String st ) {
		stars = st;
		return this;
	}

	@Override
	public SearchBusinessByPromotionUrlBuilder payment( String pay ) {
		payment = pay;
		return this;
	}
	
	@Override
	public SearchBusinessByPromotionUrlBuilder neighbourhood( String nbh) {
		neighbourhood = nbh;
		return this;
	}

	public SearchBusinessByPromotionUrlBuilder lat( String lat) {
		this.lat = lat;
		return this;
	}

	public SearchBusinessByPromotionUrlBuilder lng( String lng) {
		this.lng = lng;
		return this;
	}

	/**
	 * Returns the shared static value, which is "15" unless some instance has set another.
	 */
	public static String getResultsPerPage() {
		return resultsPerPage;
	}

	@Override
    public String build(Context context, Boolean isAroundMe) {
		// isBEOrLU is true when BASEURL matches the BEURL or LUURL resource, ignoring case. It
		// only affects the clientsOnly parameter below.
		Boolean isBEOrLU = false;
		if ( ( context.getResources().getString(R.string.BASEURL).equalsIgnoreCase(context.getResources().getString(R.string.BEURL) )
				|| ( context.getResources().getString(R.string.BASEURL).equalsIgnoreCase(context.getResources().getString(R.string.LUURL) )
			))
				) { 
			isBEOrLU=true;
		}
		
		final String baseURL = context.getResources().getString(R.string.BASEURL) + "api/search/business/v1";
		// Each parameter is joined with "?" when it comes first and "&" otherwise. Optional
		// criteria that are null or empty are skipped.
		StringBuilder builder = new StringBuilder(baseURL);
		Boolean isValid = true;
		Boolean first = true;
		
		//optional
		if (location != null && !location.equals("") ) {
			builder.append( (first)?"?":"&").append("Location=").append(location);
			first=false;
		}
		//optional
		if (name != null && !name.equals("")) {
			builder.append( (first)?"?":"&").append("name=").append(name);
			first=false;
		}

        //optional
        if (hasPromotion != null && !hasPromotion.equals("")) {
            builder.append((first) ? "?" : "&").append("hasPromotion=").append(hasPromotion);
            first=false;
        }


		//optional
		if (lat != null && !lat.equals("") ) {
			builder.append( (first)?"?":"&").append("lat=").append(lat);
			first=false;
		}
		//optional
		if (lng != null && !lng.equals("") ) {
			// The stored lng value goes out under the parameter name lon.
			builder.append( (first)?"?":"&").append("lon=").append(lng);
			first=false;
		}

		//optional but used
		if (pageNumber != null && !pageNumber.equals("")) {
			builder.append( (first)?"?":"&").append("pageNumber=").append(pageNumber);
			first=false;
		}
		
		if (budget != null && !budget.equals("")) {
			// Several criteria are sent under names that differ from their fields: budgets,
			// cuisines, atmospheres, facilities for accomodation, and neighbourhoods.
			builder.append( (first)?"?":"&").append("budgets=").append(budget);
			first=false;
		}
		
		if (cuisine != null && !cuisine.equals("")) {
			builder.append( (first)?"?":"&").append("cuisines=").append(cuisine);
			first=false;
		}
		if (occasion != null && !occasion.equals("")) {
			builder.append( (first)?"?":"&").append("occasion=").append(occasion);
			first=false;
		}
		if (atmosphere != null && !atmosphere.equals("")) {
			builder.append( (first)?"?":"&").append("atmospheres=").append(atmosphere);
			first=false;
		}
		if (association != null && !association.equals("")) {
			builder.append( (first)?"?":"&").append("association=").append(association);
			first=false;
		}
		if (accomodation != null && !accomodation.equals("")) {
			builder.append( (first)?"?":"&").append("facilities=").append(accomodation);
			first=false;
		}
		if (region != null && !region.equals("")) {
			builder.append( (first)?"?":"&").append("region=").append(region);
			first=false;
		}
		if (stars != null && !stars.equals("")) {
			builder.append( (first)?"?":"&").append("stars=").append(stars);
			first=false;
		}
		if (payment != null && !payment.equals("")) {
			builder.append( (first)?"?":"&").append("payment=").append(payment);
			first=false;
		}
		if (neighbourhood != null && !neighbourhood.equals("")) {
			builder.append( (first)?"?":"&").append("neighbourhoods=").append(neighbourhood);
			first=false;
		}
		
		// A null or empty orderBy falls back to distance ordering when isAroundMe is true and to
		// relevance ordering otherwise. So orderBy is always present, and every parameter after it
		// is joined with "&".
		if ( orderBy != null ) {
			if ( ! orderBy.equals("")) {
				builder.append( (first)?"?":"&").append("orderBy=").append(orderBy);
				first=false;
			}
			else {
				builder.append( (first)?"?":"&").append("orderBy=").append( (isAroundMe)?Constants.ORDERBY_DISTANCE:Constants.ORDERBY_RELEVANCE);
				first=false;			
			}
		}
		else {
			builder.append( (first)?"?":"&").append("orderBy=").append((isAroundMe)?Constants.ORDERBY_DISTANCE:Constants.ORDERBY_RELEVANCE);
			first=false;
		}
		
		// Because of the static default, resultsPerPage=15 is sent unless some instance has set it
		// to null or empty.
		if ( resultsPerPage != null && !resultsPerPage.equals("") ) {
			builder.append( (first)?"?":"&").append("resultsPerPage=").append(resultsPerPage);
			first=false;
		}
		
		//mandatory
		if (lang != null && ! lang.equals("")) {
			builder.append((first) ? "?" : "&").append("Language=").append(lang);
			first=false;
		}
		else {
			isValid=false;
           // A missing language or business type throws an Error instead of returning, so both
           // setters must be called before build.
           throw new Error("missing mandatory Language=");
		}

		//mandatory
		if (businessType != null && ! businessType.equals("")) {
			builder.append( (first)?"?":"&").append("businessType=").append(businessType);
			first=false;
		}
		else {
			isValid=false;
            throw new Error("missing mandatorybusinessType=");
		}
		
		//only clients around the user on the BE and LU sites
		if ( isAroundMe ) {
			if ( isBEOrLU ) { 
				builder.append( (first)?"?":"&").append("clientsOnly=true");
			}
			else {
				builder.append( (first)?"?":"&").append("clientsOnly=false");
			}
		}
		else {
			builder.append( (first)?"?":"&").append("clientsOnly=false");
		}

		// Example: with lang "en", businessType "2", isAroundMe true, BASEURL equal to BEURL and
		// nothing else set, the result is ...v1?orderBy= plus the distance constant, then
		// &resultsPerPage=15&Language=en&businessType=2&clientsOnly=true&apiToken= plus the token.
		builder.append( (first)?"?":"&").append("apiToken="+context.getResources().getString(R.string.API_TOKEN));
		
		return (isValid)?builder.toString():"";
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		//readFromParcel reads them back in the same order
		dest.writeString(lang);		
		// Each writeString is matched by a readString at the same position. Adding or moving a
		// field in one method but not the other shifts every later value.
		dest.writeString(businessType);
		dest.writeString(pageNumber);
		// Writing the static resultsPerPage means that reading such a parcel overwrites the shared
		// value for all instances.
		dest.writeString(resultsPerPage);
		dest.writeString(location);
		dest.writeString(name);
		dest.writeString(region);
		dest.writeString(budget);
		dest.writeString(cuisine);
		dest.writeString(atmosphere);
		dest.writeString(occasion);
		dest.writeString(association);
		dest.writeString(accomodation);
		dest.writeString(stars);
		dest.writeString(payment);
		dest.writeString(neighbourhood);
		dest.writeString(orderBy);
        dest.writeString(hasPromotion);
		dest.writeString(swLon);
		dest.writeString(swLat);
		dest.writeString(neLon);
		dest.writeString(neLat);
		// lng is written before lat, and readFromParcel keeps that order.
		dest.writeString(lng);
		dest.writeString(lat);
	}


    @Override
    public void readFromParcel(Parcel in) {
        //re use the same sequence as writeToParcel !
        lang = in.readString();
        businessType = in.readString();
        pageNumber = in.readString();
        resultsPerPage = in.readString();
        location = in.readString();
        name = in.readString();
        region = in.readString();
        budget = in.readString();
        cuisine = in.readString();
        atmosphere = in.readString();
        occasion = in.readString();
        association = in.readString();
        accomodation = in.readString();
        stars = in.readString();
        payment = in.readString();
        neighbourhood = in.readString();
        orderBy = in.readString();
        hasPromotion = in.readString();
        swLon = in.readString();
        swLat = in.readString();
        neLon = in.readString();
        neLat = in.readString();
        lng = in.readString();
        lat = in.readString();
    }

	/**
	 * build requires this value; if it is null or empty, build throws.
	 */
	protected String lang;
	//The business type
	protected String businessType;
	private String pageNumber;
    //the number of item per results page
	protected static String resultsPerPage="15";
	//the location value : address / zone/ etc..
	private String location;
	//the name value : name, tag,...
	private String name;
	//the region value
	private String region;
	//the cusine value
	private String cuisine;
	//the budget value
	private String budget;
	//the atmosphere value
	private String atmosphere;
	//the occasion value
	private String occasion;
	//the association value
	private String association;
	//the accomodation value (facilities)
	private String accomodation;
	//the stars value
	private String stars;
	//the order by value
	private String orderBy;
    //the payment method values
    private String payment;
    //the hasPromotion
    private String hasPromotion;
    //the neighbourhood ids
    private String neighbourhood;

	private String swLon;
	private String swLat;
	private String neLon;
	private String neLat;
	/**
	 * build sends lat and lng as the lat and lon parameters when they are non-empty.
	 */
	private String lat;
	private String lng;

}
