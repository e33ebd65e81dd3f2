/*
 * Background thread that reads a reviews XML response from a subclass-supplied stream and delivers
 * the parsed Review list to a listener. run() fetches the stream, then loops until the closing
 * REVIEWSRESPONSE tag. For each REVIEW start tag it creates a fresh object in the shared review
 * field, lets parseReview fill that field, then appends it to reviewList. Fetch, parse, read and
 * number-format failures each send MSG_ERROR to the handler and end the run without calling the
 * listener.
 */
package net.ralleria.restolibrary.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.ralleria.restolibrary.model.Review;
import net.ralleria.restolibrary.webservice.xml.XmlTags;

import org.joda.time.format.DateTimeFormat;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class AbstractGetReviews extends Thread {

	protected static final String LOG_TAG = AbstractGetReviews.class.getSimpleName();

	public static final String BUNDLE_KEY_ERROR = "bundleKeyError";
	public static final int MSG_FINISHED = 200;
	public static final int MSG_ERROR = 201;
	public static final int MSG_ERROR_FAILED = 2011;
	protected String path;
	protected Handler handler;
	protected Context ctx;
	protected GetReviewsListener listener;
	/**
	 * Holds the review currently being filled; parseReview writes to this field, so it has to be
	 * replaced before each call.
	 */
	protected Review review;
	/**
	 * Recreated at the start of every parse.
	 */
	protected List<Review> reviewList;

	@Override
	public void run() {

		InputStream inputStream = null;
		try {
			// Any exception while opening the stream, checked or unchecked, is reported as
			// MSG_ERROR.
			inputStream = getStream();
		} catch (IOException e) {
			Log.e(LOG_TAG, "IOException while getting: " + path, e);
			handler.sendEmptyMessage(MSG_ERROR);
			return;
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception while getting: " + this.path, e);
			handler.sendEmptyMessage(MSG_ERROR);
			return;
		}

		try {
			XmlPullParserFactory xmlPullParserFactory = null;

			xmlPullParserFactory = XmlPullParserFactory.newInstance();



			XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
			// A null encoding lets the parser detect the encoding from the stream.
			xmlPullParser.setInput(inputStream, null);
			// -- Skip the start of document
			xmlPullParser.next();

			reviewList = new ArrayList<Review>();

			L1: while(!(xmlPullParser.getEventType() == XmlPullParser.END_TAG && XmlTags.REVIEWSRESPONSE.equals(XmlTags.fromString(xmlPullParser.getName())))) {
				if (xmlPullParser.getEventType() == XmlPullParser.END_DOCUMENT)
					throw new XmlPullParserException("Unexpected end of document");
				switch(xmlPullParser.getEventType()) {

				case XmlPullParser.START_TAG:
					XmlTags tag = XmlTags.fromString(xmlPullParser.getName());
					if (tag == null) {
						break;
					}
					switch(tag) {

					case REVIEW:

						// Each element needs a new object; otherwise every list entry would be the
						// same Review.
						review = new Review();

						parseReview(xmlPullParser);
						DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
						// Added only after parseReview returns normally; a failure inside it
						// aborts the whole run instead.
						reviewList.add(review);

						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
				xmlPullParser.next();
			}

		} catch (XmlPullParserException e) {
			Log.e(LOG_TAG, "XmlPullParserException while processing getReviews xml", e);
			this.handler.sendEmptyMessage(MSG_ERROR);
			return;
		} catch (IOException e) {
			Log.e(LOG_TAG, "IOException while processing getReviews xml", e);
			this.handler.sendEmptyMessage(MSG_ERROR);
			return;
		} catch (NumberFormatException e) {
			Log.e(LOG_TAG, "NumberFormatException while processing getReviews xml", e);
			this.handler.sendEmptyMessage(MSG_ERROR);
			return;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Log.w(LOG_TAG, "IOException while closing stream: " + path, e);
				}
			}
		}

			// Called without a null check, so listener must be set before the thread starts; the
			// call runs on this worker thread.
			this.listener.onReviewsReceveid(reviewList);
	}

	/**
	 * Copies the text of each known child of the current REVIEW element into the review field and
	 * stops at the REVIEW end tag; unknown tags are ignored. Every value except RATING1 is stored
	 * as a raw string.
	 */
	private void parseReview(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {

		L1: while(!(xmlPullParser.getEventType() == XmlPullParser.END_TAG && XmlTags.REVIEW.equals(XmlTags.fromString(xmlPullParser.getName())))) {
			switch(xmlPullParser.getEventType()) {

			case XmlPullParser.START_TAG:
				XmlTags tag = XmlTags.fromString(xmlPullParser.getName());
				if (tag == null) {
					break;
				}
				switch(tag) {

				case REVIEWID:
					review.setReviewId(xmlPullParser.nextText());
					break;
				case LANGUAGE:
					review.setLanguage(xmlPullParser.nextText());
					break;
				case CONTENT:
					review.setContent(xmlPullParser.nextText());
					break;
				case USERDESCRIPTION:
					review.setUserDescription(xmlPullParser.nextText());
					break;
				case USERCITY:
					review.setUserCity(xmlPullParser.nextText());
					break;
				case USERAGE:
					review.setUserAge(xmlPullParser.nextText());
					break;
				case TITLE:
					review.setTitle(xmlPullParser.nextText());
					break;
				case RATING1:
					// A non-numeric rating throws NumberFormatException, which run() reports
					// to the handler as MSG_ERROR.
					review.setRating1(Float.valueOf(xmlPullParser.nextText()));
					break;
				case CREATIONDATE:
					// Kept as text; reviews do no date parsing.
					review.setCreationDate(xmlPullParser.nextText());



					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			xmlPullParser.next();
		}
	}

	/**
	 * Implemented by subclasses to open the response stream; any exception is reported as
	 * MSG_ERROR.
	 */
	abstract InputStream getStream() throws IOException, Exception;
	public interface GetReviewsListener {
		/**
		 * Receives the reviews after a complete parse; the list is empty when the response held no
		 * REVIEW elements.
		 */
		public void onReviewsReceveid(List<Review> reviews);
	}

}
