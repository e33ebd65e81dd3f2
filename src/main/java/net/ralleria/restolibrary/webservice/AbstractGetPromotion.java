/*
 * Fetches a promotions response on a worker thread through the subclass's getStream() and builds a
 * list of Promotion objects from its PROMOTIONS elements. For each such element, run() makes a new
 * Promotion in the currentPromotion field, parsePromotion() fills that field from the child tags,
 * and run() keeps it only if getIsValid() returns true. A fetch or parse failure, including a
 * stream that ends before the closing PROMOTIONRESPONSE tag, sends MSG_ERROR through handler and
 * skips listener. On success listener, if set, gets the list on this thread.
 */
package net.ralleria.restolibrary.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.ralleria.restolibrary.model.Promotion;
import net.ralleria.restolibrary.webservice.xml.XmlTags;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class AbstractGetPromotion extends Thread {

	protected static final String LOG_TAG = AbstractGetPromotion.class
			.getSimpleName();
	protected GetPromotionsListener listener;
	protected Context ctx;
	protected String path;
	public static final String BUNDLE_KEY_ERROR = "bundleKeyError";
	protected Handler handler;
	public static final int MSG_FINISHED = 200;
	public static final int MSG_ERROR = 201;


	/**
	 * Recreated in each run() before the loop, so results from an earlier run are not carried
	 * over.
	 */
	private List<Promotion> promotionsList;
	/**
	 * Shared between run() and parsePromotion(). run() must assign a new Promotion before each
	 * call, because parsePromotion() writes into this field.
	 */
	private Promotion currentPromotion;
	public static interface GetPromotionsListener {
		void onPromotionsResult(List<Promotion> list);
	}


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
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(input, null);
			parser.next();

			promotionsList = new ArrayList<Promotion>();
			for (;;) {
				// A stream that ends before the closing PROMOTIONRESPONSE tag is turned into an
				// XmlPullParserException, so the catch below reports MSG_ERROR and no partial list
				// reaches listener.
				if (parser.getEventType() == XmlPullParser.END_DOCUMENT)
					throw new XmlPullParserException("Unexpected end of document");
				if (parser.getEventType() == XmlPullParser.END_TAG
						&& XmlTags.PROMOTIONRESPONSE.equals(XmlTags
								.fromString(parser.getName()))) {
					break;
				}
				if (parser.getEventType() == XmlPullParser.START_TAG
						&& XmlTags.PROMOTIONS.equals(XmlTags.fromString(parser
								.getName()))) {
					currentPromotion = new Promotion();
					parsePromotion(parser);
					// Promotions that fail getIsValid() are dropped without notice, so the list
					// may be empty even when the response held PROMOTIONS elements.
					if (currentPromotion.getIsValid())
					{
						promotionsList.add(currentPromotion);
					}
				}
				parser.next();
			}

		} catch (XmlPullParserException e) {
			Log.e(LOG_TAG,
					"XmlPullParserException while processing : " + path,
					e);
			handler.sendEmptyMessage(MSG_ERROR);
			return;
		} catch (IOException e) {
			Log.e(LOG_TAG, "IOException while processing: " + path, e);
			handler.sendEmptyMessage(MSG_ERROR);
			return;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Log.e(LOG_TAG, "IOException while closing: " + path, e);
				}
			}
		}

		if (listener != null) {
			 listener.onPromotionsResult(promotionsList);
			
		} 

	}

	/**
	 * Walks from the PROMOTIONS start tag to its end tag, storing TITLE, DESCRIPTION, PROMOTIONID,
	 * FROMDATE and TODATE as plain text; the dates are not parsed here. Each nextText() leaves the
	 * parser on that child's end tag, so the later checks in the same pass do not match.
	 */
	private void parsePromotion(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		for (;;) {
			if ((parser.getEventType() == XmlPullParser.END_TAG) && XmlTags.PROMOTIONS.equals(XmlTags.fromString(parser.getName())))
			{
				break;
			}
			else
			{
				
				if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.TITLE.equals(XmlTags.fromString(parser.getName()))) 
				{
					currentPromotion.setTitle(parser.nextText());
				}
				if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.DESCRIPTION.equals(XmlTags.fromString(parser.getName()))) {
					currentPromotion.setDescription(parser.nextText());
				}				
				if (parser.getEventType() == XmlPullParser.START_TAG
						&& XmlTags.PROMOTIONID.equals(XmlTags
								.fromString(parser.getName()))) {
					currentPromotion.setId(parser.nextText());
				}
				
				if (parser.getEventType() == XmlPullParser.START_TAG
						&& XmlTags.FROMDATE.equals(XmlTags
								.fromString(parser.getName()))) {
					currentPromotion.setFromDate(parser.nextText());
				}
				
				if (parser.getEventType() == XmlPullParser.START_TAG
						&& XmlTags.TODATE.equals(XmlTags
								.fromString(parser.getName()))) {
					currentPromotion.setToDate(parser.nextText());
				}
				
				
			}
			parser.next();
		}
	}




	abstract InputStream getStream() throws IOException, Exception;

}
