/*
 * Runs on its own thread to read a per-service, per-day availability XML response from a stream
 * supplied by a subclass, and builds a list of BusinessAvailability entries. run() gets the
 * stream, pull-parses it and hands the list to the listener. Any stream, parse or number failure
 * becomes a single MSG_ERROR on the handler. A status response reporting validation_failed is
 * passed to parseErrors, which sends one message per error description and skips the listener. The
 * businessAvailability field is shared with parseAvailability and points at the entry currently
 * being filled.
 */
package net.ralleria.restolibrary.webservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.ralleria.restolibrary.model.business.BusinessAvailability;
import net.ralleria.restolibrary.webservice.xml.XmlTags;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class AbstractGetAvailabilityPerServicePerDay extends Thread {

	protected static final String LOG_TAG = AbstractGetAvailabilityPerServicePerDay.class.getSimpleName();

	/**
	 * Key for the validation error description in the Bundle of each MSG_ERROR_WITH_MESSAGE
	 * message.
	 */
	public static final String BUNDLE_KEY_ERROR = "bundleKeyError";

	public static final int MSG_FINISHED = 200;
	public static final int MSG_ERROR = 201;
	public static final int MSG_ERROR_WITH_MESSAGE = 2011;


	protected String path;

	private BusinessAvailability businessAvailability;

	protected Context ctx;


	protected Handler handler;
	protected GetBusinessAvailabilityPerServicePerDayListener listener;
	private List<BusinessAvailability> businessAvailabilityList;

	@Override
	public void run() {
		InputStream stream;
		try {
			// Both catch blocks end the thread with MSG_ERROR before parsing starts; the handler
			// must be set before start() because every failure path uses it.
			stream = getStream();
		} catch (IOException e) {
			Log.e(LOG_TAG, "IOException while getting: " + path, e);
			handler.sendEmptyMessage(MSG_ERROR);
			return;
		}

		catch (Exception e) {
			Log.e(LOG_TAG, "Exception while getting: " + path, e);
			handler.sendEmptyMessage(MSG_ERROR);
			return;
		}

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			XmlPullParser parser = factory.newPullParser();
			parser.setInput(stream, null);
			// Steps from START_DOCUMENT to the root element so the branch below can test its name.
			parser.next();
			
			businessAvailabilityList = new ArrayList<BusinessAvailability>();

			if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.STATUSRESPONSE.equals(XmlTags.fromString(parser.getName()))) {
				// Runs until an end tag named statusResponse; if the status is anything but
				// validation_failed, the listener gets an empty list.
				while (parser.getEventType() != XmlPullParser.END_TAG || !XmlTags.STATUSRESPONSE.equals(XmlTags.fromString(parser.getName()))) {

					if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.STATUS.equals(XmlTags.fromString(parser.getName()))) {
						String result = parser.nextText();
						Log.d(LOG_TAG, "result: " + result);
						if (result.equals("validation_failed")) {
							parseErrors(parser);
							return;
						}
					}
					parser.next();
				}
			}
			else {

				// Collects every availability element before the closing response tag, at any
				// depth; reaching END_DOCUMENT first throws and ends in MSG_ERROR.
				while (parser.getEventType() != XmlPullParser.END_TAG || !XmlTags.SERVICEPERDAYRESPONSE.equals(XmlTags.fromString(parser.getName()))) {
					if (parser.getEventType() == XmlPullParser.END_DOCUMENT)
						throw new XmlPullParserException("Unexpected end of document");
					if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.AVAILABILITY.equals(XmlTags.fromString(parser.getName()))) {
						businessAvailability = new BusinessAvailability();
						// Added to the list first, then filled through the shared field by
						// parseAvailability.
						businessAvailabilityList.add(businessAvailability);
						parseAvailability(parser);
					}
					parser.next();
				}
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
			try {
				// Runs on every path out of the parsing block, including the validation_failed
				// return.
				stream.close();
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException while closing: " + path, e);
			}
		}
		if (listener != null) {
			// The list is in document order, one entry per availability element.
			listener.onAvailabilityPerServicePerDayResult(businessAvailabilityList);
		}
	}

	private void parseAvailability(XmlPullParser parser) throws XmlPullParserException, IOException {
		// After nextText the parser rests on that child's end tag, so none of the later checks
		// match in this pass and next() advances; a missing child leaves its setter uncalled.
		while (parser.getEventType() != XmlPullParser.END_TAG || !XmlTags.AVAILABILITY.equals(XmlTags.fromString(parser.getName()))) {
			if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.FROMTIME.equals(XmlTags.fromString(parser.getName())))
				businessAvailability.setFromTime(parser.nextText());
			if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.SERVICEID.equals(XmlTags.fromString(parser.getName())))
				businessAvailability.setServiceId(parser.nextText());
			if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.SERVICETYPEID.equals(XmlTags.fromString(parser.getName())))
				businessAvailability.setServiceTypeId(Integer.parseInt(parser.nextText()));
			if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.TOTIME.equals(XmlTags.fromString(parser.getName())))
				businessAvailability.setToTime(parser.nextText());
			if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.DATE.equals(XmlTags.fromString(parser.getName())))
				businessAvailability.setDate(parser.nextText());
			if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.MAXAVAILABILITY.equals(XmlTags.fromString(parser.getName())))
				businessAvailability.setMaxAvailability(parser.nextText());
			parser.next();
		}
	}

	private void parseErrors(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Stops at the closing validationErrors tag and delegates each validationError element; a
		// document ending first throws.
		while (parser.getEventType() != XmlPullParser.END_TAG || !XmlTags.VALIDATIONERRORS.equals(XmlTags.fromString(parser.getName()))) {
			if (parser.getEventType() == XmlPullParser.END_DOCUMENT)
				throw new XmlPullParserException("Unexpected end of document");
			if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.VALIDATIONERROR.equals(XmlTags.fromString(parser.getName()))) {
				Log.d(LOG_TAG, "parse an error");
				parseError(parser);
			}
			parser.next();
		}
	}

	private void parseError(XmlPullParser parser) throws XmlPullParserException, IOException {
		while (parser.getEventType() != XmlPullParser.END_TAG || !XmlTags.VALIDATIONERROR.equals(XmlTags.fromString(parser.getName()))) {
			// Every description sends a separate MSG_ERROR_WITH_MESSAGE, so the handler may get
			// several messages for one response.
			if (XmlTags.DESCRIPTION.equals(XmlTags.fromString((parser.getName())))) {
				String errorDescription = parser.nextText();
				Log.e(LOG_TAG, "validationError: = " + errorDescription);
				Message errorMsg = new Message();
				Bundle errorBundle = new Bundle();
				errorBundle.putString(BUNDLE_KEY_ERROR, errorDescription);
				errorMsg.setData(errorBundle);
				errorMsg.what = MSG_ERROR_WITH_MESSAGE;
				handler.sendMessage(errorMsg);

			}
			if (XmlTags.ERRORCODE.equals(XmlTags.fromString((parser.getName())))) {
				// The error code is logged but not passed to the handler.
				String errorCode = parser.nextText();
				Log.e(LOG_TAG, "validationError code: = " + errorCode);
			}
			parser.next();
		}
	}

	/**
	 * Supplies the response body to parse; run() closes the returned stream.
	 */
	abstract InputStream getStream() throws IOException, Exception;

	public interface GetBusinessAvailabilityPerServicePerDayListener {
		void onAvailabilityPerServicePerDayResult(List<BusinessAvailability> businessAvailabilityList);

	}

}
