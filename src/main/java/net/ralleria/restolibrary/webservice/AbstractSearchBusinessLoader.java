/*
 * Parses an XML list of businesses from a stream supplied by the subclass and passes it to up to
 * two listeners. run walks the reply until the end tag of a search, favourite-get or details
 * response, reading the total result count and handing the businesses element to parseBusinesses.
 * That method calls parseBusiness for each business; parseBusiness fills a Business field by field
 * and uses small list parsers for cuisines, pictures, facilities and payment type ids. Each helper
 * starts on its element's start tag and returns with the parser on the matching end tag, so run's
 * loop can keep stepping one event at a time. Failures are logged and reported as MSG_ERROR, and
 * the listeners are called only after a complete parse.
 */
package net.ralleria.restolibrary.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.ralleria.restolibrary.fragments.BusinessListFragment;
import net.ralleria.restolibrary.model.Business;
import net.ralleria.restolibrary.model.business.Cuisine;
import net.ralleria.restolibrary.model.business.Facility;
import net.ralleria.restolibrary.model.business.PaymentTypeId;
import net.ralleria.restolibrary.model.business.Picture;
import net.ralleria.restolibrary.webservice.xml.XmlTags;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class AbstractSearchBusinessLoader extends Thread {

    protected final static String LOG_TAG = AbstractSearchBusinessLoader.class.getSimpleName();
    protected String path;
    protected Handler handler;
    /**
     * parseBusinesses replaces this list, so only the last businesses element read survives; a
     * reply without one gives the listeners this initial empty list.
     */
    private List<Business> businessesList = new ArrayList<Business>();
    protected SearchBusinessListener listener;
    /**
     * Optional second receiver of the same list, called alongside listener; either one may be
     * null.
     */
    protected BusinessListFragment.IItemsReadyListener endlessListener;
    protected  Context ctx;
    public static final String NO_RESULTS = "0";

    public static final int MSG_FINISHED = 200;
    public static final int MSG_ERROR = 201;
    public static final int MSG_REFRESH = 202;
    public static final String BUNDLE_KEY_ERROR = "bundleKeyError";
    protected Boolean distanceCall = false; //forwarded to the listener together with the results


    /**
     * Supplies the reply body. Any exception thrown here ends run with MSG_ERROR before parsing
     * starts.
     */
    abstract InputStream getStream() throws IOException, Exception;

    public void run() {

        InputStream stream;
        try {

            stream = getStream();

        }
        catch (IOException e) {
            Log.e(LOG_TAG, "IOException while getting: " + path, e);
            handler.sendEmptyMessage(MSG_ERROR);
            return;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception while getting: " + path, e);
            handler.sendEmptyMessage(MSG_ERROR);
            return;
        }
        String totalRes ="";
        try {
            // Stays 0 unless a totalResults element is read, so a reply without one reports zero
            // results.
            totalRes= "0";
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            // A null encoding lets the parser take the encoding from the XML declaration or fall
            // back to its default.
            parser.setInput(stream, null);

            parser.next();
            while (true) {
                if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                    throw new XmlPullParserException("Document ended before the response end tag");
                }
                // The loop ends on any of three response end tags, so one parser handles search,
                // favourite and detail replies.
                if (parser.getEventType() == XmlPullParser.END_TAG && XmlTags.SEARCHRESPONSE.equals(XmlTags.fromString(parser.getName())) || parser.getEventType() == XmlPullParser.END_TAG && XmlTags.FAVORITEGETRESPONSE.equals(XmlTags.fromString(parser.getName()))||
                        parser.getEventType() == XmlPullParser.END_TAG && XmlTags.DETAILSRESPONSE.equals(XmlTags.fromString(parser.getName()))) {
                    break;
                }
                // Kept as raw text rather than parsed as a number, and passed to onSearchResult
                // unchanged.
                if(parser.getEventType()==XmlPullParser.START_TAG && XmlTags.TOTALRESULTS.equals(XmlTags.fromString(parser.getName()))){
                    totalRes = parser.nextText();
                }
                if(parser.getEventType()==XmlPullParser.START_TAG && XmlTags.SEARCHSEED.equals(XmlTags.fromString(parser.getName()))){
                    // the seed is skipped, it is not used
                    parser.nextText();
                }

                // parseBusinesses consumes the whole list and returns on its end tag, so the next
                // pass continues after the list.
                if (parser.getEventType() == XmlPullParser.START_TAG&& XmlTags.BUSINESSES.equals(XmlTags.fromString(parser.getName()))) {
                    parseBusinesses(parser);
                }
                parser.next();
            }



        } catch (XmlPullParserException e) {
            Log.e(LOG_TAG, "XmlPullParserException while processing business result xml", e);
            handler.sendEmptyMessage(MSG_ERROR);
            return;
        } catch (IOException e) {
            Log.e(LOG_TAG, "IOException while processing business result xml", e);
            handler.sendEmptyMessage(MSG_ERROR);
            return;
        } catch (NumberFormatException e) {
            Log.e(LOG_TAG, "NumberFormatException while processing business result xml", e);
            handler.sendEmptyMessage(MSG_ERROR);
            return;
        } finally {
            // Closes the stream after success and after a failure alike.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "IOException while closing: " + path, e);
                }
            }
        }

        // Reached only after a response end tag was found. Both listeners receive the same list
        // instance and are called on this worker thread.
        if(listener != null){
            listener.onSearchResult(businessesList, totalRes, distanceCall);

        }
        if(endlessListener != null){
            endlessListener.onItemsReady(businessesList);
        }
    }



    /**
     * Starts a fresh list each time, then adds one Business per business child until the
     * businesses end tag. If the document ends early, it returns with the list built so far.
     */
    private void parseBusinesses(XmlPullParser parser) throws XmlPullParserException, IOException {
        businessesList = new ArrayList<Business>();
        while (true) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT || parser.getEventType() == XmlPullParser.END_TAG && XmlTags.BUSINESSES.equals(XmlTags.fromString(parser.getName()))) {
                break;
            }

            if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.BUSINESS.equals(XmlTags.fromString(parser.getName()))) {
                parseBusiness(parser);
            }
            parser.next();

        }

    }

    /**
     * Turns the text of each cuisine child into a Cuisine until the cuisines end tag; a cuisines
     * element with no children yields an empty list, not null.
     */
    private List<Cuisine> parseCuisines(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<Cuisine> tmpListCuisines = new ArrayList<Cuisine>();
        Cuisine currentCuisine;

        while (true) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT || parser.getEventType() == XmlPullParser.END_TAG && XmlTags.CUISINES.equals(XmlTags.fromString(parser.getName()))) {
                break;
            }
            if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.CUISINE.equals(XmlTags.fromString(parser.getName()))) {
                currentCuisine = new Cuisine();
                currentCuisine.setCuisine(parser.nextText());
                tmpListCuisines.add(currentCuisine);
            }
            parser.next();
        }
        return tmpListCuisines;

    }

    /**
     * Follows the same pattern: each payment type id text becomes one PaymentTypeId, kept in
     * document order.
     */
    private List<PaymentTypeId> parsePaymentTypeIds(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<PaymentTypeId> tmpListPaymentTypeId = new ArrayList<PaymentTypeId>();
        PaymentTypeId paymentTypeId;
        while (true) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT || parser.getEventType() == XmlPullParser.END_TAG && XmlTags.PAYMENTTYPEIDS.equals(XmlTags.fromString(parser.getName()))) {
                break;
            }
            if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.PAYMENTTYPEID.equals(XmlTags.fromString(parser.getName()))) {
                paymentTypeId = new PaymentTypeId();
                paymentTypeId.setId(parser.nextText());
                tmpListPaymentTypeId.add(paymentTypeId);
            }
            parser.next();
        }
        return tmpListPaymentTypeId;

    }


    /**
     * setPicturePath returns the Picture itself, so each new picture can be added to the list in
     * one step.
     */
    private ArrayList<Picture> parsePictures(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<Picture> tmpListPictures = new ArrayList<Picture>();
        while (true) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT || parser.getEventType() == XmlPullParser.END_TAG && XmlTags.PICTURES.equals(XmlTags.fromString(parser.getName()))) {
                break;
            }
            if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.PICTURE.equals(XmlTags.fromString(parser.getName()))) {
                tmpListPictures.add(new Picture().setPicturePath(parser.nextText()));
            }
            parser.next();
        }
        return tmpListPictures;

    }

    /**
     * Each facility text becomes one Facility, until the facilities end tag is reached.
     */
    private ArrayList<Facility> parseFacilities(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<Facility> tmpListFacilites = new ArrayList<Facility>();
        while (true) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT || parser.getEventType() == XmlPullParser.END_TAG && XmlTags.FACILITIES.equals(XmlTags.fromString(parser.getName()))) {
                break;
            }
            if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.FACILITY.equals(XmlTags.fromString(parser.getName()))) {
                tmpListFacilites.add(new Facility().setFacility(parser.nextText()));
            }
            parser.next();
        }
        return tmpListFacilites;

    }

    /**
     * Fills one Business from the children of a business element until its end tag. A matching
     * text element is read with nextText, which moves the parser onto that element's end tag, so
     * no later check in the same pass can match it again. Matching is by tag name at any depth, so
     * a description nested inside some other child also sets the business description. Repeated
     * simple elements overwrite earlier values.
     */
    private void parseBusiness(XmlPullParser parser) throws XmlPullParserException, IOException {

        Business bizItem = new Business();
        while (true) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT || parser.getEventType() == XmlPullParser.END_TAG && XmlTags.BUSINESS.equals(XmlTags.fromString(parser.getName()))) {
                break;
            }

            if (parser.getEventType()==XmlPullParser.START_TAG && XmlTags.BUSINESSID.equals(XmlTags.fromString(parser.getName()))) {
                bizItem.setId(parser.nextText());
            }
            if (parser.getEventType()==XmlPullParser.START_TAG && XmlTags.BUSINESSTYPEID.equals(XmlTags.fromString(parser.getName()))) {
                bizItem.setTypeId(parser.nextText());
            }
            if (parser.getEventType()==XmlPullParser.START_TAG && XmlTags.BUSINESSNAME.equals(XmlTags.fromString(parser.getName()))) {
                bizItem.setName(parser.nextText());
            }
            if (parser.getEventType()==XmlPullParser.START_TAG && XmlTags.STREET.equals(XmlTags.fromString(parser.getName()))) {
                bizItem.setStreet(parser.nextText());
            }
            if (parser.getEventType()==XmlPullParser.START_TAG && XmlTags.BOXNUMBER.equals(XmlTags.fromString(parser.getName()))) {
                bizItem.setBoxNumber(parser.nextText());
            }
            if (parser.getEventType()==XmlPullParser.START_TAG && XmlTags.ZIP.equals(XmlTags.fromString(parser.getName()))) {
                bizItem.setZip(parser.nextText());
            }
            if (parser.getEventType()==XmlPullParser.START_TAG && XmlTags.CITY.equals(XmlTags.fromString(parser.getName()))) {
                bizItem.setCity(parser.nextText());
            }
            if (parser.getEventType()==XmlPullParser.START_TAG && XmlTags.PHONE.equals(XmlTags.fromString(parser.getName()))) {
                bizItem.setPhone(parser.nextText());
            }
            if (parser.getEventType()==XmlPullParser.START_TAG && XmlTags.FAX.equals(XmlTags.fromString(parser.getName()))) {
                bizItem.setFax(parser.nextText());
            }
            // parseCuisines returns on the cuisines end tag, which none of the later checks match,
            // so this pass ends normally.
            if (parser.getEventType()==XmlPullParser.START_TAG && XmlTags.CUISINES.equals(XmlTags.fromString(parser.getName()))) {
                bizItem.setCuisinesList(parseCuisines(parser));
            }
            if (parser.getEventType()==XmlPullParser.START_TAG && XmlTags.URL.equals(XmlTags.fromString(parser.getName()))) {
                bizItem.setUrl(parser.nextText());
            }
            if (parser.getEventType()==XmlPullParser.START_TAG && XmlTags.PICTURES.equals(XmlTags.fromString(parser.getName()))) {
                bizItem.setPicturesList(parsePictures(parser));
            }
            if (parser.getEventType()==XmlPullParser.START_TAG && XmlTags.FACILITIES.equals(XmlTags.fromString(parser.getName()))) {
                bizItem.setFacilityList(parseFacilities(parser));
            }
            if (parser.getEventType()==XmlPullParser.START_TAG && XmlTags.LON.equals(XmlTags.fromString(parser.getName()))) {
                // Float.valueOf throws NumberFormatException on empty or non-numeric text, and
                // run reports that unchecked exception as an error.
                bizItem.setLng(Float.valueOf(parser.nextText()));
            }
            if (parser.getEventType()==XmlPullParser.START_TAG && XmlTags.LAT.equals(XmlTags.fromString(parser.getName()))) {
                bizItem.setLat(Float.valueOf(parser.nextText()));
            }
            // Ratings are parsed as floats as well, so a value written with a decimal comma, such
            // as 4,5, fails the whole reply.
            if (parser.getEventType()==XmlPullParser.START_TAG && XmlTags.AVGRATING1.equals(XmlTags.fromString(parser.getName()))) {
                bizItem.setAvgRating1(Float.valueOf(parser.nextText()));
            }
            if (parser.getEventType()==XmlPullParser.START_TAG && XmlTags.AVGRATING2.equals(XmlTags.fromString(parser.getName()))) {
                bizItem.setAvgRating2(Float.valueOf(parser.nextText()));
            }
            if (parser.getEventType()==XmlPullParser.START_TAG&& XmlTags.AVGRATING3.equals(XmlTags.fromString(parser.getName()))) {
                bizItem.setAvgRating3(Float.valueOf(parser.nextText()));
            }
            // Counts are stored as text, so they never raise a NumberFormatException.
            if (parser.getEventType()==XmlPullParser.START_TAG && XmlTags.NROFRATINGS.equals(XmlTags.fromString(parser.getName()))) {
                bizItem.setNumberOfRatings(parser.nextText());
            }
            if (parser.getEventType()==XmlPullParser.START_TAG && XmlTags.NROFPROMOTIONS.equals(XmlTags.fromString(parser.getName()))) {
                bizItem.setNumberOfPromotions(parser.nextText());
            }
            if (parser.getEventType()==XmlPullParser.START_TAG&& XmlTags.NROFMENUS.equals(XmlTags.fromString(parser.getName()))) {
                bizItem.setNumberOfMenu(parser.nextText());
            }
            if (parser.getEventType()==XmlPullParser.START_TAG&& XmlTags.HASRESTOBOOKINGS.equals(XmlTags.fromString(parser.getName()))) {
                // Only the exact lowercase text true sets the flag; True, 1 or an empty element
                // all give false.
                bizItem.setHasRestobookings(parser.nextText().equals("true"));
            }
            if (parser.getEventType()==XmlPullParser.START_TAG && XmlTags.CLOSINGDAYS.equals(XmlTags.fromString(parser.getName()))) {
                bizItem.setClosingDays(parser.nextText());
            }
            if (parser.getEventType()==XmlPullParser.START_TAG && XmlTags.BUDGETID.equals(XmlTags.fromString(parser.getName()))) {
                bizItem.setBudgetId(parser.nextText());
            }
            if (parser.getEventType()==XmlPullParser.START_TAG && XmlTags.DESCRIPTION.equals(XmlTags.fromString(parser.getName())) ) {
                bizItem.setDescription(parser.nextText());
            }
            // Once a first description is stored, later promotion descriptions fail the emptiness
            // test. They are not read with nextText, and their text is simply stepped over by
            // next.
            if (parser.getEventType()==XmlPullParser.START_TAG && XmlTags.PROMOTIONDESCRIPTION.equals(XmlTags.fromString(parser.getName())) && bizItem.getFirstPromotionDescription().equals("")) {
                //only the first promotion description of a business is kept
                bizItem.setFirstPromotionDescription(parser.nextText());
            }
            if (parser.getEventType()==XmlPullParser.START_TAG && XmlTags.PAYMENTTYPEIDS.equals(XmlTags.fromString(parser.getName()))) {
                bizItem.setPaymentTypeIdList(parsePaymentTypeIds(parser));
            }
            if (parser.getEventType()==XmlPullParser.START_TAG && XmlTags.STARS.equals(XmlTags.fromString(parser.getName()))) {
                bizItem.setMichelinRating(parser.nextText());
            }
            parser.next();
        }

        // A business cut off before its end tag is added too, but run then reports the cut-off
        // reply as an error and drops the list.
        businessesList.add(bizItem);

    }

    /**
     * Receives the parsed list, the total results text as it appeared in the reply, and this
     * loader's distanceCall flag.
     */
    public interface SearchBusinessListener {
        public void onSearchResult(List<Business> businesses, String totalRes, boolean distanceCall);
    }
}
