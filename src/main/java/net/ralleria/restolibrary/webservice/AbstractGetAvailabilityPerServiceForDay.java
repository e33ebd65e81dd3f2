/*
 * Runs on its own thread to read a per-day service availability XML response from a stream
 * supplied by a subclass, and turns it into a list of Services objects. run() gets the stream and
 * pull-parses it. On success it hands the list and the request id to the listener; on failure it
 * reports through the handler. A status response whose status is validation_failed goes to
 * parseErrors, which sends one handler message per error description. The services field is shared
 * between run() and parseServices, so run() must assign a fresh object before each parseServices
 * call.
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

import net.ralleria.restolibrary.model.business.Services;
import net.ralleria.restolibrary.webservice.xml.XmlTags;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class AbstractGetAvailabilityPerServiceForDay extends Thread {

	/**
	 * Built from this abstract class, so every subclass logs under the same tag.
	 */
	protected static final String LOG_TAG = AbstractGetAvailabilityPerServiceForDay.class.getSimpleName();

	/**
	 * Key under which parseError stores each validation error description in the message Bundle.
	 */
	public static final String BUNDLE_KEY_ERROR = "bundleKeyError";

	public static final int MSG_FINISHED = 200;
	public static final int MSG_ERROR = 201;
	public static final int MSG_ERROR_WITH_MESSAGE = 2011;

	protected String path;

	private Services services;

	protected Context ctx;

	/**
	 * Set by the subclass and handed back unchanged to the listener, so a result can be matched to
	 * its request.
	 */
	protected int id;

	protected Handler handler;
	protected GetBusinessAvailabilityPerServiceForDayListener listener;
	private List<Services> servicesList;

	@Override
	public void run() {
		InputStream stream;
		try {
			// Any failure while obtaining the stream, checked or not, ends the thread with one
			// MSG_ERROR and no listener call; the handler must be set before start() because every
			// failure path uses it.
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
			// Moves off START_DOCUMENT so the event type below reflects the root element; without
			// this step the status branch could never be taken.
			parser.next();
			servicesList = new ArrayList<Services>();

			if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.STATUSRESPONSE.equals(XmlTags.fromString(parser.getName()))) {
				// Loops until the closing statusResponse tag; a status other than
				// validation_failed just falls through, so the listener later receives an empty
				// list.
				while (parser.getEventType() != XmlPullParser.END_TAG || !XmlTags.STATUSRESPONSE.equals(XmlTags.fromString(parser.getName()))) {

					if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.STATUS.equals(XmlTags.fromString(parser.getName()))) {
						String result = parser.nextText();
						Log.d(LOG_TAG, "result: " + result);
						if (result.equals("validation_failed")) {
							parseErrors(parser);
							// Returning here skips the listener, while the finally block still
							// closes the stream.
							return;
						}
					}
					parser.next();
				}
			}

			else {
				// Scans every element up to the closing response tag, so services may sit at any
				// depth; a truncated document throws and ends as MSG_ERROR.
				while (parser.getEventType() != XmlPullParser.END_TAG || !XmlTags.SERVICEFORDAYRESPONSE.equals(XmlTags.fromString(parser.getName()))) {
					if (parser.getEventType() == XmlPullParser.END_DOCUMENT)
						throw new XmlPullParserException("Unexpected end of document");

					if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.SERVICES.equals(XmlTags.fromString(parser.getName()))) {
						services = new Services();
						// Added before parsing, so parseServices fills the object already in the
						// list.
						servicesList.add(services);
						parseServices(parser);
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
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					Log.e(LOG_TAG, "IOException while closing stream for: " + path, e);
				}
			}
		}
		if (listener != null) {
			Log.d(LOG_TAG, "path for this return: " + path);
			Log.d(LOG_TAG, "id for this return: " + id);
			listener.onAvailabilityPerServiceForDayResult(servicesList, id);
		}
	}

	private void parseServices(XmlPullParser parser) throws XmlPullParserException, IOException {
		// nextText leaves the parser on the child's end tag, so the later check in the same pass
		// cannot match and next() moves on; unknown children are skipped.
		while (parser.getEventType() != XmlPullParser.END_TAG || !XmlTags.SERVICES.equals(XmlTags.fromString(parser.getName()))) {
			if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.AVAILABILITY.equals(XmlTags.fromString(parser.getName())))
				services.setAvailability(parser.nextText());
			if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.TIME.equals(XmlTags.fromString(parser.getName())))
				services.setTime(parser.nextText());
			
			parser.next();
		}
	}

	private void parseErrors(XmlPullParser parser) throws XmlPullParserException, IOException {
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
			// Each description sends its own MSG_ERROR_WITH_MESSAGE, so two validation errors give
			// two messages, while error codes are only logged.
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
				String errorCode = parser.nextText();
				Log.e(LOG_TAG, "validationError code: = " + errorCode);
			}
			parser.next();
		}
	}

	/**
	 * Supplies the response body; any exception it throws is reported as MSG_ERROR, and run()
	 * closes the returned stream.
	 */
	abstract InputStream getStream() throws IOException, Exception;

	/**
	 * Called from run(), so it runs on the parsing thread rather than the handler's when the
	 * loader is started with start().
	 */
	public interface GetBusinessAvailabilityPerServiceForDayListener {
		void onAvailabilityPerServiceForDayResult(List<Services> services, Integer id);

	}

}
