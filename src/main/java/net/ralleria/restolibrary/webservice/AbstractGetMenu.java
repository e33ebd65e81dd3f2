/*
 * Fetches a menu response on its own thread through the subclass's getStream() and reads the text
 * of its CONTENT element into a RestoMenu. A fetch or parse failure sends MSG_ERROR through
 * handler. On success the menu goes straight to listener on this worker thread, and the finally
 * block closes the stream whatever the outcome.
 */
package net.ralleria.restolibrary.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import net.ralleria.restolibrary.model.RestoMenu;
import net.ralleria.restolibrary.webservice.xml.XmlTags;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class AbstractGetMenu extends Thread {

	protected static final String LOG_TAG = AbstractGetMenu.class.getSimpleName();

	protected Handler handler;
	protected GetMenuListener listener;
	protected Context ctx;
	protected String path;
	RestoMenu menu;

	
    public static final int MSG_ERROR_FAILED = 2011;

	public static interface GetMenuListener {
		void onMenuReceveid(RestoMenu menu);
	}
	public static final String BUNDLE_KEY_ERROR = "bundleKeyError";

	public static final int MSG_FINISHED = 200;
	public static final int MSG_ERROR = 201;

	@Override
	public void run() {
		InputStream input;
		try {
			input = getStream();
		} catch (IOException e) {
			Log.e(LOG_TAG, "IOException while getting: "+path, e);
			handler.sendEmptyMessage(MSG_ERROR);
			return;
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception while getting: "+path, e);
			handler.sendEmptyMessage(MSG_ERROR);
			return;
		}
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(input, null);
			parser.next();
			// Created before parsing, so listener gets a RestoMenu even when no CONTENT element is
			// present. If CONTENT appears more than once, the text of the last one is kept.
			menu = new RestoMenu();
			while (true) {
				// Ends at the closing MENURESPONSE tag, or at END_DOCUMENT when the stream stops
				// early, and in either case still delivers what was read.
				if (parser.getEventType() == XmlPullParser.END_DOCUMENT || (parser.getEventType() == XmlPullParser.END_TAG && XmlTags.MENURESPONSE.equals(XmlTags.fromString(parser.getName()))))
					break;
				if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.CONTENT.equals(XmlTags.fromString(parser.getName()))) {
					menu.setContent(parser.nextText());
					
				}
				parser.next();
			}
			// Called inside the try, so it runs before the finally closes the stream.
			listener.onMenuReceveid(menu);
		} catch (XmlPullParserException e) {
			Log.e(LOG_TAG, "XmlPullParserException while processing getReviews xml", e);
			handler.sendEmptyMessage(MSG_ERROR);
		} catch (IOException e) {
			Log.e(LOG_TAG, "IOException while processing getReviews xml", e);
			handler.sendEmptyMessage(MSG_ERROR);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Log.e(LOG_TAG, "IOException while closing: "+path, e);
				}
			}
		}
	}

	abstract InputStream getStream() throws IOException, Exception;
}
