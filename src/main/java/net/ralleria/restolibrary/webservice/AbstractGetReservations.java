/*
 * Background thread that fetches a reservations XML response through a subclass-supplied stream,
 * walks it with a pull parser and hands the resulting Reservation list to a listener. run() first
 * calls getStream(); any exception there sends MSG_ERROR to the handler and stops. It then scans
 * events until the closing GETRESERVATIONSRESPONSE tag and passes each RESERVATION element to
 * parseReservation, which appends to the shared reservationsList. Parse or read failures also send
 * MSG_ERROR. Once opened, the stream is closed on every path, and the listener is called on this
 * worker thread only after a complete parse.
 */
package net.ralleria.restolibrary.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.ralleria.restolibrary.model.Reservation;
import net.ralleria.restolibrary.webservice.xml.XmlTags;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class AbstractGetReservations extends Thread {

	protected static final String LOG_TAG = AbstractGetReservations.class.getSimpleName();

	public static final String BUNDLE_KEY_ERROR = "bundleKeyError";
	public static final int MSG_FINISHED = 200;
	/**
	 * Sent by run() on every failure, whether opening, parsing or reading the stream fails;
	 * successful results go through the listener instead.
	 */
	public static final int MSG_ERROR = 201;
	protected String path;
	/**
	 * Must be set before start(), because every failure path calls sendEmptyMessage on it.
	 */
	protected Handler handler;
	protected Context ctx;
	/**
	 * May be null, in which case the parsed list is simply dropped.
	 */
	protected GetReservationsListener listener;
	/**
	 * Reset to a fresh list at the start of each parse, so a run never carries entries from a
	 * previous one.
	 */
	private List<Reservation> reservationsList = new ArrayList<Reservation>();


	@Override
	public void run() {
		InputStream inputStream = null;
		try {
			// Subclasses decide where the XML comes from; here path only appears in log messages.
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
			// A null encoding lets the parser detect the encoding from the stream itself.
			xmlPullParser.setInput(inputStream, null);
			// -- Skip the start of document
			xmlPullParser.next();

			reservationsList = new ArrayList<Reservation>();


			// Loops until the closing GETRESERVATIONSRESPONSE tag; a stream that ends before it
			// throws below, which lands in the XmlPullParserException branch.
			L1: while(!(xmlPullParser.getEventType() == XmlPullParser.END_TAG && XmlTags.GETRESERVATIONSRESPONSE.equals(XmlTags.fromString(xmlPullParser.getName())))) {
				if (xmlPullParser.getEventType() == XmlPullParser.END_DOCUMENT)
					throw new XmlPullParserException("Unexpected end of document");
				switch(xmlPullParser.getEventType()) {

				case XmlPullParser.START_TAG:
					// Names that XmlTags does not know come back null and are skipped, so
					// unexpected elements are tolerated.
					XmlTags tag = XmlTags.fromString(xmlPullParser.getName());
					if (tag == null) {
						break;
					}
					switch(tag) {
					case RESERVATION:
						// On return the parser sits on the RESERVATION end tag, and the next()
						// below steps past it.
						parseReservation(xmlPullParser);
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
		} finally {
			// Runs after success and after every error return, so an opened stream is always
			// closed.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Log.w(LOG_TAG, "IOException while closing stream for: " + this.path, e);
				}
			}
		}



		if(this.listener != null) {
			// The callback runs on this worker thread rather than on the handler's thread.
			this.listener.onGetReservationsResult(reservationsList);
		}

	}

	/**
	 * Fills one Reservation from the child elements of the current RESERVATION element and stops
	 * at its end tag. The object is added to the list before parsing, so a reservation whose dates
	 * fail to parse still appears with those fields unset. Each nextText() consumes the element
	 * text and leaves the parser on that element's end tag.
	 */
	private void parseReservation(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {

		Reservation r = new Reservation();
		reservationsList.add(r);


		L1: while(!(xmlPullParser.getEventType() == XmlPullParser.END_TAG && XmlTags.RESERVATION.equals(XmlTags.fromString(xmlPullParser.getName())))) {
			switch(xmlPullParser.getEventType()) {

			case XmlPullParser.START_TAG:
				XmlTags tag = XmlTags.fromString(xmlPullParser.getName());
				if (tag == null) {
					break;
				}
				switch(tag) {

				case ARRIVALTIME:
					try {

						// nextText() runs before parse, so a bad date still leaves the parser
						// correctly positioned; the ParseException is only printed, arrivalTime
						// stays unset, and parsing continues.
						r.setArrivalTime(Constants.DATE_FORMAT_SERVICE_RETURN.parse(xmlPullParser.nextText()));

					} catch (ParseException e) {
						e.printStackTrace();
					}
					break;
				case BUSINESSID:

					r.setBusinessId((xmlPullParser.nextText()));
					break;
				case CREATIONTIME:
					try {
						// Handled like the arrival time: an unparsable creation time is printed
						// and skipped.
						r.setCreationTime(Constants.DATE_FORMAT_SERVICE_RETURN.parse(xmlPullParser.nextText()));

					} catch (ParseException e) {
						e.printStackTrace();
					}
					break;
				case EMAIL:
					r.setEmail(xmlPullParser.nextText());
					break;
				case FIRSTNAME:
					r.setFirstName(xmlPullParser.nextText());
					break;
				case LASTNAME:
					r.setLastName(xmlPullParser.nextText());
					break;
				case GENDER:
					r.setGender(xmlPullParser.nextText());
					break;
				case LANGUAGE:
					r.setLanguage(xmlPullParser.nextText());
					break;
				case PARTYSIZE:
					// Party size is stored as raw text, with no numeric check here.
					r.setPartySize(xmlPullParser.nextText());
					break;
				case PHONENUMBER:
					r.setPhoneNumber(xmlPullParser.nextText());
					break;
				case RESERVATIONID:
					r.setId(xmlPullParser.nextText());
					break;
				case RESERVATIONTOKEN:
					r.setToken(xmlPullParser.nextText());
					break;
				case SERVICEID:
					r.setServiceId(xmlPullParser.nextText());
					break;
				case STATUS:
					r.setStatus(xmlPullParser.nextText());
					break;
				case USERCOMMENT:
					r.setUserComment(xmlPullParser.nextText());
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
	 * Implemented by subclasses to open the response stream; any exception thrown here is reported
	 * as MSG_ERROR.
	 */
	abstract InputStream getStream() throws IOException, Exception;
	/**
	 * Receives the parsed reservations after an error-free parse; the list is empty if no
	 * RESERVATION elements appeared.
	 */
	public interface GetReservationsListener {
		public void onGetReservationsResult(List<Reservation> reservations);
	}


}
