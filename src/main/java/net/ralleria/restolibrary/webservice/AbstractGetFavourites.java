/*
 * Runs on its own thread to fetch a favourites response through the subclass's getStream() and
 * turn its XML into a list of Business objects. run() walks the top-level events and hands each
 * BUSINESSES block to parseBusinesses(), which hands each BUSINESS element to parseBusiness().
 * That method calls parseCuisines() and parsePictures() for the nested lists and appends the
 * finished item to the shared businessesList field. Any fetch or parse failure sends MSG_ERROR
 * through handler and returns without calling either listener. On success the list goes to
 * listener and then to endlessListener, both called on this worker thread rather than through
 * handler.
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
import net.ralleria.restolibrary.model.business.Picture;
import net.ralleria.restolibrary.webservice.xml.XmlTags;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class AbstractGetFavourites extends Thread {

	protected static final String LOG_TAG = AbstractGetFavourites.class
			.getSimpleName();
	/**
	 * Receives the parsed list on the worker thread. It may be null, in which case only
	 * endlessListener, if set, is told.
	 */
	protected GetFavouritesListener listener;
	protected Context ctx;
	protected String path;
	public static final String BUNDLE_KEY_ERROR = "bundleKeyError";
	/**
	 * Used only to send MSG_ERROR in this class; success is reported through the listeners
	 * instead.
	 */
	protected Handler handler;
	public static final int MSG_FINISHED = 200;
	public static final int MSG_ERROR = 201;

	/**
	 * Filled by parseBusiness(). It starts as an empty list, so a response without any BUSINESSES
	 * element still yields an empty list rather than null.
	 */
	private List<Business> businessesList = new ArrayList<Business>();

	public static interface GetFavouritesListener {
		void onGetFavouritesResult(List<Business> list);
	}

	/**
	 * A second receiver of the same list instance as listener, notified after it.
	 */
	protected BusinessListFragment.IItemsReadyListener endlessListener;

	@Override
	public void run() {
		InputStream input;
		try {
			input = getStream();
		} catch (IOException e) {
			Log.e(LOG_TAG, "IOException while getting: " + path, e);
			handler.sendEmptyMessage(MSG_ERROR);
			return;
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception while getting: " + path, e);
			handler.sendEmptyMessage(MSG_ERROR);
			return;
		}
		try {
			// A new parser is made per run. Passing null as the encoding to setInput lets the
			// parser detect the encoding from the stream.
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(input, null);
			// Moves off START_DOCUMENT so the loop starts on the first real event.
			parser.next();

			// Loops until the closing FAVORITEGETRESPONSE tag. If the stream ends first, the
			// XmlPullParserException below reports MSG_ERROR.
			for (;;) {
				if (parser.getEventType() == XmlPullParser.END_DOCUMENT)
					throw new XmlPullParserException("Unexpected end of document");
				if (parser.getEventType() == XmlPullParser.END_TAG
						&& XmlTags.FAVORITEGETRESPONSE.equals(XmlTags
								.fromString(parser.getName()))) {
					break;
				}
				if (parser.getEventType() == XmlPullParser.START_TAG
						&& XmlTags.BUSINESSES.equals(XmlTags.fromString(parser
								.getName()))) {
					// Returns with the parser on the closing BUSINESSES tag, so the next() below
					// moves past it.
					parseBusinesses(parser);
				}
				parser.next();
			}

		} catch (XmlPullParserException e) {
			Log.e(LOG_TAG,
					"XmlPullParserException while processing business result xml",
					e);
			handler.sendEmptyMessage(MSG_ERROR);
			return;
		} catch (IOException e) {
			Log.e(LOG_TAG,
					"IOException while processing business result xml", e);
			handler.sendEmptyMessage(MSG_ERROR);
			return;
		} catch (NumberFormatException e) {
			Log.e(LOG_TAG,
					"NumberFormatException while processing business result xml", e);
			handler.sendEmptyMessage(MSG_ERROR);
			return;
		} finally {
			// The finally runs on every path after getStream() succeeded, including the early
			// returns in the catch blocks, so the stream is closed here whatever the outcome.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Log.w(LOG_TAG, "IOException while closing: " + path, e);
				}
			}
		}

		// Reached only after the closing FAVORITEGETRESPONSE tag was found. Each listener is
		// optional and is called on this thread.
		if (listener != null) {
			 listener.onGetFavouritesResult(businessesList);
			
		} 
		if (endlessListener != null) {
			Log.d(LOG_TAG, "endlessListener : onItemsReady");
			endlessListener.onItemsReady(businessesList);
			
		}

	}

	/**
	 * Entered on the BUSINESSES start tag. It replaces businessesList with a new list, so if a
	 * response held two BUSINESSES blocks, only the items of the second would be delivered.
	 */
	private void parseBusinesses(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		businessesList = new ArrayList<Business>();
		for (;;) {
			// Also stops at END_DOCUMENT, so a truncated stream cannot keep this loop running.
			if (parser.getEventType() == XmlPullParser.END_DOCUMENT || parser.getEventType() == XmlPullParser.END_TAG
					&& XmlTags.BUSINESSES.equals(XmlTags.fromString(parser
							.getName()))) {
				break;
			}

			if (parser.getEventType() == XmlPullParser.START_TAG
					&& XmlTags.BUSINESS.equals(XmlTags.fromString(parser
							.getName()))) {
				parseBusiness(parser);
			}

			parser.next();

		}

	}

	/**
	 * Collects the text of each CUISINE child until the closing CUISINES tag, and an empty
	 * CUISINES element gives an empty list. It leaves the parser on that closing tag for
	 * parseBusiness().
	 */
	private List<Cuisine> parseCuisines(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		List<Cuisine> tmpListCuisines = new ArrayList<Cuisine>();
		for (;;) {
			if (parser.getEventType() == XmlPullParser.END_DOCUMENT || parser.getEventType() == XmlPullParser.END_TAG
					&& XmlTags.CUISINES.equals(XmlTags.fromString(parser
							.getName()))) {
				break;
			}

			if (parser.getEventType() == XmlPullParser.START_TAG
					&& XmlTags.CUISINE.equals(XmlTags.fromString(parser
							.getName()))) {
				// nextText() reads the element's text and leaves the parser on its end tag, so the
				// next() below steps past it.
				tmpListCuisines.add(new Cuisine().setCuisine(parser.nextText()));
			}

			parser.next();

		}
		return tmpListCuisines;
	}

	/**
	 * Follows the same walk as parseCuisines(), turning each PICTURE text into a Picture path
	 * until the closing PICTURES tag.
	 */
	private ArrayList<Picture> parsePictures(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		ArrayList<Picture> tmpListPictures = new ArrayList<Picture>();
		for (;;) {
			if (parser.getEventType() == XmlPullParser.END_DOCUMENT || parser.getEventType() == XmlPullParser.END_TAG
					&& XmlTags.PICTURES.equals(XmlTags.fromString(parser
							.getName()))) {
				break;
			}

			if (parser.getEventType() == XmlPullParser.START_TAG
					&& XmlTags.PICTURE.equals(XmlTags.fromString(parser
							.getName()))) {
				tmpListPictures.add(new Picture().setPicturePath(parser
						.nextText()));
			}

			parser.next();

		}
		return tmpListPictures;

	}

	/**
	 * Entered on a BUSINESS start tag, it builds one Business from the children and appends it to
	 * businessesList, even when the walk stopped at END_DOCUMENT.
	 */
	private void parseBusiness(XmlPullParser parser)
			throws XmlPullParserException, IOException {

		Business bizItem = new Business();
		for (;;) {
			if (parser.getEventType() == XmlPullParser.END_DOCUMENT || parser.getEventType() == XmlPullParser.END_TAG
					&& XmlTags.BUSINESS.equals(XmlTags.fromString(parser
							.getName()))) {
				break;
			}

			// Each check is a separate if, not an else-if. After a nextText() call the parser sits
			// on an end tag, so none of the later START_TAG checks match in the same pass. For
			// example, on a BUSINESSID element holding 42, setId gets "42", the parser stops on
			// that element's end tag, and next() advances from there.
			if (parser.getEventType() == XmlPullParser.START_TAG
					&& XmlTags.BUSINESSID.equals(XmlTags.fromString(parser
							.getName()))) {
				bizItem.setId(parser.nextText());
			}
			if (parser.getEventType() == XmlPullParser.START_TAG
					&& XmlTags.BUSINESSTYPEID.equals(XmlTags.fromString(parser
							.getName()))) {
				bizItem.setTypeId(parser.nextText());
			}
			if (parser.getEventType() == XmlPullParser.START_TAG
					&& XmlTags.BUSINESSNAME.equals(XmlTags.fromString(parser
							.getName()))) {
				bizItem.setName(parser.nextText());
			}
			if (parser.getEventType() == XmlPullParser.START_TAG
					&& XmlTags.STREET.equals(XmlTags.fromString(parser
							.getName()))) {
				bizItem.setStreet(parser.nextText());
			}
			if (parser.getEventType() == XmlPullParser.START_TAG
					&& XmlTags.BOXNUMBER.equals(XmlTags.fromString(parser
							.getName()))) {
				bizItem.setBoxNumber(parser.nextText());
			}
			if (parser.getEventType() == XmlPullParser.START_TAG
					&& XmlTags.ZIP.equals(XmlTags.fromString(parser.getName()))) {
				bizItem.setZip(parser.nextText());
			}
			if (parser.getEventType() == XmlPullParser.START_TAG
					&& XmlTags.CITY
							.equals(XmlTags.fromString(parser.getName()))) {
				bizItem.setCity(parser.nextText());
			}
			if (parser.getEventType() == XmlPullParser.START_TAG
					&& XmlTags.PHONE.equals(XmlTags.fromString(parser
							.getName()))) {
				bizItem.setPhone(parser.nextText());
			}
			if (parser.getEventType() == XmlPullParser.START_TAG
					&& XmlTags.FAX.equals(XmlTags
							.fromString(parser.getName()))) {
				bizItem.setFax(parser.nextText());
			}
			if (parser.getEventType() == XmlPullParser.START_TAG
					&& XmlTags.CUISINES.equals(XmlTags.fromString(parser
							.getName()))) {
				// Hands the parser to parseCuisines(), which consumes the whole nested list and
				// returns on its closing tag, so the later checks in this pass do not match.
				bizItem.setCuisinesList(parseCuisines(parser));
			}
			if (parser.getEventType() == XmlPullParser.START_TAG
					&& XmlTags.URL.equals(XmlTags.fromString(parser.getName()))) {
				bizItem.setUrl(parser.nextText());
			}
			if (parser.getEventType() == XmlPullParser.START_TAG
					&& XmlTags.PICTURES.equals(XmlTags.fromString(parser
							.getName()))) {
				bizItem.setPicturesList(parsePictures(parser));
			}
			if (parser.getEventType() == XmlPullParser.START_TAG
					&& XmlTags.LON.equals(XmlTags.fromString(parser.getName()))) {
				// Float.valueOf throws NumberFormatException on an empty or non-numeric value.
				// run() catches that exception, so one bad coordinate or rating sends MSG_ERROR.
				bizItem.setLng(Float.valueOf(parser.nextText()));
			}
			if (parser.getEventType() == XmlPullParser.START_TAG
					&& XmlTags.LAT.equals(XmlTags.fromString(parser.getName()))) {
				bizItem.setLat(Float.valueOf(parser.nextText()));
			}
			if (parser.getEventType() == XmlPullParser.START_TAG
					&& XmlTags.AVGRATING1.equals(XmlTags.fromString(parser
							.getName()))) {
				bizItem.setAvgRating1(Float.valueOf(parser.nextText()));
			}
			if (parser.getEventType() == XmlPullParser.START_TAG
					&& XmlTags.AVGRATING2.equals(XmlTags.fromString(parser
							.getName()))) {
				bizItem.setAvgRating2(Float.valueOf(parser.nextText()));
			}
			if (parser.getEventType() == XmlPullParser.START_TAG
					&& XmlTags.AVGRATING3.equals(XmlTags.fromString(parser
							.getName()))) {
				bizItem.setAvgRating3(Float.valueOf(parser.nextText()));
			}
			if (parser.getEventType() == XmlPullParser.START_TAG
					&& XmlTags.NROFRATINGS.equals(XmlTags.fromString(parser
							.getName()))) {
				// Kept as text, unlike the ratings above, so no number parsing happens here.
				bizItem.setNumberOfRatings(parser.nextText());
			}
			

			parser.next();

		}

		businessesList.add(bizItem);

	}

	/**
	 * Subclasses supply the response stream. Any exception it throws becomes MSG_ERROR, and run()
	 * closes the stream once parsing ends.
	 */
	abstract InputStream getStream() throws IOException, Exception;

}
