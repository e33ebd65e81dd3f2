/*
 * Background thread that parses a services XML response into a list of BusinessServices and passes
 * it to a listener. run() obtains the stream from the subclass, then scans until the closing
 * SERVICERESPONSE tag. Each SERVICES start tag creates a new object, stores it in the shared
 * businessServices field and appends it to the list before parseServices fills in its times and
 * ids. Any fetch, parse, read or number-format failure sends MSG_ERROR to the handler and skips
 * the listener.
 */
package net.ralleria.restolibrary.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.ralleria.restolibrary.model.Business;
import net.ralleria.restolibrary.model.business.BusinessServices;
import net.ralleria.restolibrary.webservice.xml.XmlTags;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class AbstractGetServices extends Thread {

	protected static final String LOG_TAG = AbstractGetServices.class.getSimpleName();

	public static final String BUNDLE_KEY_ERROR = "bundleKeyError";
	public static final int MSG_FINISHED = 200;
	public static final int MSG_ERROR = 201;
	protected String path;
	protected Handler handler;
	protected Context ctx;
	protected GetServicesListener listener;
	/**
	 * The entry currently being filled; parseServices writes through this field rather than
	 * through a parameter.
	 */
	private BusinessServices businessServices;
	/**
	 * Rebuilt at the start of every run.
	 */
	private List<BusinessServices> businessServicesList;


	@Override
	public void run() {
		InputStream inputStream = null;
		try {
			inputStream = getStream();
		} catch (IOException e) {
			Log.e(LOG_TAG, "IOException while getting: " + this.path, e);
			this.handler.sendEmptyMessage(MSG_ERROR);
			return;
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception while getting: " + this.path, e);
			this.handler.sendEmptyMessage(MSG_ERROR);
			return;
		}

		try {
			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
			// A null encoding lets the parser detect the encoding from the stream.
			xmlPullParser.setInput(inputStream, null);
			// -- Skip the start of document
			xmlPullParser.next();

			businessServicesList = new ArrayList<BusinessServices>();
			L1: while(!(xmlPullParser.getEventType() == XmlPullParser.END_TAG && XmlTags.SERVICERESPONSE.equals(XmlTags.fromString(xmlPullParser.getName())))) {
				if (xmlPullParser.getEventType() == XmlPullParser.END_DOCUMENT)
					throw new XmlPullParserException("Unexpected end of document");
				switch(xmlPullParser.getEventType()) {

				case XmlPullParser.START_TAG:
					XmlTags tag = XmlTags.fromString(xmlPullParser.getName());
					if (tag == null) {
						break;
					}
					switch(tag) {
					case SERVICES:
					
						businessServices = new BusinessServices();
						// Appended before its fields are read, so list order matches document
						// order and the parse fills the same instance in place.
						businessServicesList.add(businessServices);
						
						// Returns with the parser on the SERVICES end tag, which the next() below
						// moves past.
						parseServices(xmlPullParser);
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
			Log.e(LOG_TAG, "XmlPullParserException while processing business result xml", e);
			this.handler.sendEmptyMessage(MSG_ERROR);
			return;
		} catch (IOException e) {
			Log.e(LOG_TAG, "IOException while processing business result xml", e);
			this.handler.sendEmptyMessage(MSG_ERROR);
			return;
		} catch (NumberFormatException e) {
			Log.e(LOG_TAG, "NumberFormatException while processing business result xml", e);
			this.handler.sendEmptyMessage(MSG_ERROR);
			return;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Log.w(LOG_TAG, "IOException while closing stream: " + this.path, e);
				}
			}
		}

		// A null listener simply discards the result; the callback runs on this worker thread.
		if(this.listener != null) {

			this.listener.onServicesResult(businessServicesList);

		}

	}

	/**
	 * Reads the children of the current SERVICES element until its end tag. FROMTIME, TOTIME and
	 * SERVICEID are kept as raw strings and SERVICETYPEID as an int; other tags are skipped.
	 */
	private void parseServices(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {

		Business business = new Business();

		L1: while(!(xmlPullParser.getEventType() == XmlPullParser.END_TAG && XmlTags.SERVICES.equals(XmlTags.fromString(xmlPullParser.getName())))) {
			switch(xmlPullParser.getEventType()) {

			case XmlPullParser.START_TAG:
				XmlTags tag = XmlTags.fromString(xmlPullParser.getName());
				if (tag == null) {
					break;
				}
				switch(tag) {

				case FROMTIME:
					businessServices.setFromTime(xmlPullParser.nextText());
					break;
				case SERVICEID:
					businessServices.setServiceId(xmlPullParser.nextText());
					break;
				case SERVICETYPEID:
					// Non-integer service type text throws NumberFormatException, which run()
					// reports as MSG_ERROR.
					businessServices.setServiceTypeId(Integer.parseInt(xmlPullParser.nextText()));
					break;
				case TOTIME:
					businessServices.setToTime(xmlPullParser.nextText());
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

	public interface GetServicesListener {
		/**
		 * Receives the list after a complete parse; it is empty when no SERVICES elements were
		 * present.
		 */
		public void onServicesResult(List<BusinessServices> businessServicesList);
	}

}
