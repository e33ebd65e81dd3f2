/*
 * Background thread that performs a login by reading an XML response from a subclass-supplied
 * stream and, on success, builds a User for a listener. run() looks for the first STATUS element
 * before the closing LOGINRESPONSE tag. The text "success" hands control to parseSuccess, which
 * reads the user id, token and validity from the rest of the response; the listener is then
 * notified and run returns. Any other status, or a failure to open the stream, sends
 * MSG_ERROR_FAILED, while XML or read errors send MSG_ERROR.
 */
package net.ralleria.restolibrary.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;

import net.ralleria.restolibrary.model.User;
import net.ralleria.restolibrary.webservice.xml.XmlTags;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class AbstractLoginLoader extends Thread {

	protected static final String LOG_TAG = AbstractLoginLoader.class.getSimpleName();

	public static final String BUNDLE_KEY_ERROR = "bundleKeyError";
	public static final int MSG_FINISHED = 200;
	public static final int MSG_ERROR = 201;
	public static final int MSG_ERROR_FAILED = 2011;
	protected String path;
	protected Handler handler;
	protected Context ctx;
	protected LoggedListener listener;
	/**
	 * Created only when the status is success, then filled by parseSuccess.
	 */
	protected User user;

	@Override
	public void run() {

		InputStream inputStream = null;
		try {
			inputStream = getStream();
		} catch (IOException e) {
			Log.e(LOG_TAG, "IOException while getting login", e);
			// A fetch failure is reported as MSG_ERROR_FAILED, the same code as a rejected login.
			handler.sendEmptyMessage(MSG_ERROR_FAILED);
			return;
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception while getting login", e);
			handler.sendEmptyMessage(MSG_ERROR_FAILED);
			return;
		}

		try {
			XmlPullParserFactory xmlPullParserFactory = null;

			xmlPullParserFactory = XmlPullParserFactory.newInstance();

			XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
			xmlPullParser.setInput(inputStream, null);
			// -- Skip the start of document
			xmlPullParser.next();

			L1: while(!(xmlPullParser.getEventType() == XmlPullParser.END_TAG && XmlTags.LOGINRESPONSE.equals(XmlTags.fromString(xmlPullParser.getName())))) {
				if (xmlPullParser.getEventType() == XmlPullParser.END_DOCUMENT)
					throw new XmlPullParserException("Unexpected end of document");
				switch(xmlPullParser.getEventType()) {

				case XmlPullParser.START_TAG:
					XmlTags tag = XmlTags.fromString(xmlPullParser.getName());
					if (tag == null) {
						break;
					}
					switch(tag) {

					case STATUS:
						// nextText() leaves the parser on the STATUS end tag; the comparison below
						// is exact and case-sensitive.
						String success = xmlPullParser.nextText();

						if(success.equals("success")) {

							user = new User();
							// Continues from the STATUS end tag, so USERID, USERTOKEN and VALIDITY
							// are read only if they follow STATUS in the document.
							parseSuccess(xmlPullParser);
							if(this.listener!=null) {
								listener.onLogged(user);
							}
							// Returning here still runs the finally block, so the stream is closed
							// after the listener has been called.
							return;
						} else {
							this.handler.sendEmptyMessage(MSG_ERROR_FAILED);
							// Leaves the scan at once; nothing more of the response is read and
							// the listener is not called.
							break L1;
						}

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
			Log.e(LOG_TAG, "XmlPullParserException while processing login", e);
			this.handler.sendEmptyMessage(MSG_ERROR);
			return;
		} catch (IOException e) {
			Log.e(LOG_TAG, "IOException while processing login", e);
			this.handler.sendEmptyMessage(MSG_ERROR);
			return;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Log.e(LOG_TAG, "IOException while closing login", e);
				}
			}
		}


	}


	/**
	 * Scans to the closing LOGINRESPONSE tag rather than to a nested element, so it consumes the
	 * rest of the response and the loop in run() never resumes.
	 */
	private void parseSuccess(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {

		while(!(xmlPullParser.getEventType() == XmlPullParser.END_TAG && XmlTags.LOGINRESPONSE.equals(XmlTags.fromString(xmlPullParser.getName())))) {
			if (xmlPullParser.getEventType() == XmlPullParser.END_DOCUMENT)
				throw new XmlPullParserException("Unexpected end of document");
			switch(xmlPullParser.getEventType()) {

			case XmlPullParser.START_TAG:
				XmlTags tag = XmlTags.fromString(xmlPullParser.getName());
				if (tag == null) {
					break;
				}
				switch(tag) {

				case USERID:
					user.setId(xmlPullParser.nextText());
					break;

				case USERTOKEN:
					user.setToken(xmlPullParser.nextText());
					break;

				case VALIDITY:
					try {
						// An unparsable validity date is printed and left unset, and the login
						// still counts as a success.
						user.setValidity(Constants.DATE_FORMAT_SERVICE_RETURN.parse(xmlPullParser.nextText()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
				break;
			}
			xmlPullParser.next();
		}

	}

	/**
	 * Implemented by subclasses to open the login response stream; any exception here yields
	 * MSG_ERROR_FAILED.
	 */
	abstract InputStream getStream() throws IOException, Exception;
	public interface LoggedListener {
		/**
		 * Invoked on this worker thread with the filled User.
		 */
		public void onLogged(User user);
	}

}
