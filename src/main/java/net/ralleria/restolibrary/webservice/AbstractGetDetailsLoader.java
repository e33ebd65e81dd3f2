/*
 * Runs on its own thread to read a user-details XML response from a stream supplied by a subclass
 * and copy its fields into the application-wide user object. run() gets the stream and walks every
 * element up to the closing response tag. For each known tag it sets the matching User property,
 * then notifies the listener. Failures to get or parse the stream are reported as MSG_ERROR on the
 * handler instead.
 */
package net.ralleria.restolibrary.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import net.ralleria.restolibrary.application.RestoApplication;
import net.ralleria.restolibrary.model.User;
import net.ralleria.restolibrary.webservice.xml.XmlTags;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class AbstractGetDetailsLoader extends Thread {

	protected static final String LOG_TAG = AbstractGetDetailsLoader.class.getSimpleName();


	public static final String BUNDLE_KEY_ERROR = "bundleKeyError";


	public static final int MSG_FINISHED = 200;
	public static final int MSG_ERROR = 201;
	public static final int MSG_ERROR_FAILED = 2011;


	protected String path;

	protected Context ctx;

	protected GetUserDetailsListener listener;
	protected Handler handler;
	protected User user;

	@Override
	public void run() {
		InputStream stream;
		try {
			// Any failure to obtain the stream ends the thread with MSG_ERROR, and the listener is
			// not called.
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
			// fills the application-wide user, not the field
			User user = RestoApplication.user;
			parser.next();
			// Loops until an end tag named userGetDetailResponse. Tags not listed below are
			// skipped, and fields whose tags are absent keep the values the user already had: a
			// response holding only an email changes just the email.
			while (parser.getEventType() != XmlPullParser.END_TAG || !XmlTags.USERGETDETAILRESPONSE.equals(XmlTags.fromString(parser.getName()))) {
				// A response cut off before its closing tag throws here and becomes MSG_ERROR.
				if (parser.getEventType() == XmlPullParser.END_DOCUMENT)
					throw new XmlPullParserException("Unexpected end of document");
				// nextText leaves the parser on the element's end tag, so the remaining checks in
				// this pass don't match and next() moves on.
				if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.CITY.equals(XmlTags.fromString(parser.getName())))
					user.setCity(parser.nextText());
				
				if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.STREET1.equals(XmlTags.fromString(parser.getName())))
					user.setStreet(parser.nextText());

				if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.GENDER.equals(XmlTags.fromString(parser.getName())))
					user.setGender(parser.nextText());
				
				if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.EMAIL.equals(XmlTags.fromString(parser.getName())))
					user.setEmail(parser.nextText());
				
				if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.FIRSTNAME.equals(XmlTags.fromString(parser.getName())))
					user.setFirstName(parser.nextText());
				
				if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.LASTNAME.equals(XmlTags.fromString(parser.getName())))
					user.setLastName(parser.nextText());
				
				if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.LANGUAGEID.equals(XmlTags.fromString(parser.getName())))
					user.setLang(parser.nextText());
				
				if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.LOGIN.equals(XmlTags.fromString(parser.getName())))
					user.setUserName(parser.nextText());
				
				if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.ZIPCODE.equals(XmlTags.fromString(parser.getName())))
					user.setZip(parser.nextText());
				
				if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.BIRTHDATE.equals(XmlTags.fromString(parser.getName())))
					user.setBirthdate(parser.nextText());

				if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.PHONENUMBER.equals(XmlTags.fromString(parser.getName()))) {
					user.setPhoneNumber(parser.nextText());
				}

				parser.next();
			}
			// Reached only after the whole response has parsed; with no null check here, the
			// listener must be set before start(). A parse failure partway leaves the fields
			// already set in place.
			listener.onUserDetailsReceveid();
		} catch (XmlPullParserException e) {
			Log.e(LOG_TAG, "XmlPullParserException while processing registration xml", e);
			handler.sendEmptyMessage(MSG_ERROR);
		} catch (IOException e) {
			Log.e(LOG_TAG, "IOException while processing registration xml", e);
			handler.sendEmptyMessage(MSG_ERROR);
		} finally {
			// Closes the stream after success and after parse failure alike.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					Log.e(LOG_TAG, "IOException while closing: " + path, e);
				}
			}
		}
	}

	/**
	 * Supplies the response body; run() closes it.
	 */
	abstract InputStream getStream() throws IOException, Exception;

	/**
	 * Signals only that the application-wide user has been updated; no data is passed.
	 */
	public interface GetUserDetailsListener {
		void onUserDetailsReceveid();
	}

}
