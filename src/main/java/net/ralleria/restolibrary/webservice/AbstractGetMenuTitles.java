/*
 * Fetches a menu-titles response on a worker thread through the subclass's getStream() and parses
 * each MENUTITLE element into a MenuTitle. run() walks the top-level events and delegates each
 * MENUTITLE to parseMenuTitle(), which appends to the shared menuTitlesList field. That list must
 * exist before the first delegation, which is why run() creates it just after the parser. Failures
 * send MSG_ERROR through handler, and success calls listener on this thread with the list.
 */
package net.ralleria.restolibrary.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.ralleria.restolibrary.model.MenuTitle;
import net.ralleria.restolibrary.webservice.xml.XmlTags;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class AbstractGetMenuTitles extends Thread {

	protected static final String LOG_TAG = AbstractGetMenuTitles.class.getSimpleName();

	protected Handler handler;
	protected GetMenuTitlesListener listener;
	protected Context ctx;
	protected String path;
    public static final int MSG_ERROR_FAILED = 2011;

	/**
	 * A fresh list is made on each run. It stays empty if the response holds no MENUTITLE
	 * elements.
	 */
	protected  List<MenuTitle> menuTitlesList;

	public static interface GetMenuTitlesListener {
		void onMenuTitlesReceveid(List<MenuTitle> menuTitlesList);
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
			menuTitlesList =  new ArrayList<MenuTitle>();
			// The loop condition covers END_DOCUMENT, so a stream that ends before the closing
			// MENUTITLESRESPONSE tag still delivers the titles read so far.
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.END_TAG && XmlTags.MENUTITLESRESPONSE.equals(XmlTags.fromString(parser.getName())))
					break;
				if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.MENUTITLE.equals(XmlTags.fromString(parser.getName()))) 
					parseMenuTitle(parser);
				parser.next();
			}
			listener.onMenuTitlesReceveid(menuTitlesList);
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

	/**
	 * Starts on the MENUTITLE start tag and stops on its end tag, copying the MENUTYPEID, TITLE
	 * and TYPE texts. After each nextText() the parser sits on that child's end tag, so the later
	 * START_TAG checks in the same pass fail and next() moves on.
	 */
	private void parseMenuTitle(XmlPullParser parser) throws XmlPullParserException, IOException {
		MenuTitle menuTitle = new MenuTitle();
		while (true) {
			if (parser.getEventType() == XmlPullParser.END_TAG && XmlTags.MENUTITLE.equals(XmlTags.fromString(parser.getName())))
				break;
			if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.MENUTYPEID.equals(XmlTags.fromString(parser.getName()))) 
				menuTitle.setMenuTypeId(parser.nextText());
			if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.TITLE.equals(XmlTags.fromString(parser.getName()))) 
				menuTitle.setTitle(parser.nextText());
			if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.TYPE.equals(XmlTags.fromString(parser.getName()))) 
				menuTitle.setType(parser.nextText());
			parser.next();
		}
		// A title is appended even if some of its three fields were absent, which leaves those
		// fields unset.
		menuTitlesList.add(menuTitle);
	}

	abstract InputStream getStream() throws IOException, Exception;
}
