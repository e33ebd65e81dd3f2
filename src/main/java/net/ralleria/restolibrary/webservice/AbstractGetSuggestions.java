/*
 * Background thread that turns a search-suggestion XML response into a list of Suggestion objects
 * for a listener. run() gets the stream from the subclass and loops until the closing
 * SEARCHSUGGESTIONRESPONSE tag. For every SEARCHSUGGESTION start tag it creates a fresh object in
 * the shared suggestion field, has parseSuggestion fill it and then adds it to suggestions. Fetch,
 * parse, read and number-format failures send MSG_ERROR to the handler instead of reaching the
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

import net.ralleria.restolibrary.model.Suggestion;
import net.ralleria.restolibrary.webservice.xml.XmlTags;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class AbstractGetSuggestions extends Thread {

	protected static final String LOG_TAG = AbstractGetSuggestions.class.getSimpleName();

	public static final int MSG_FINISHED = 200;
	public static final int MSG_ERROR = 201;
	public static final int MSG_ERROR_FAILED = 2011;
	protected String path;
	protected Handler handler;
	protected Context context;
	protected GetSuggestionsListener listener;
	/**
	 * Target of parseSuggestion; it is replaced before each element so list entries stay distinct.
	 */
	protected Suggestion suggestion;
	/**
	 * Rebuilt at the start of every parse.
	 */
	protected List<Suggestion> suggestions;

	@Override
	public void run() {
		InputStream inputStream = null;
		try {
			inputStream = getStream();
		} catch (IOException e) {
			Log.e(LOG_TAG, "IOException while getting: " + path, e);
			handler.sendEmptyMessage(MSG_ERROR);
			return;
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception while getting: " + this.path, e);
			this.handler.sendEmptyMessage(MSG_ERROR);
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

			suggestions = new ArrayList<Suggestion>();

			L1: while(!(xmlPullParser.getEventType() == XmlPullParser.END_TAG && XmlTags.SEARCHSUGGESTIONRESPONSE.equals(XmlTags.fromString(xmlPullParser.getName())))) {
				if (xmlPullParser.getEventType() == XmlPullParser.END_DOCUMENT)
					throw new XmlPullParserException("Unexpected end of document");
				switch(xmlPullParser.getEventType()) {

				case XmlPullParser.START_TAG:
					XmlTags tag = XmlTags.fromString(xmlPullParser.getName());
					if (tag == null) {
						break;
					}
					switch(tag) {

					case SEARCHSUGGESTION:

						suggestion = new Suggestion();

						parseSuggestion(xmlPullParser);
						// Added only once parseSuggestion returns; an exception inside it aborts
						// the run.
						suggestions.add(suggestion);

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
					Log.e(LOG_TAG, "IOException while closing stream: " + path, e);
				}
			}
		}

		// Called unconditionally, so listener must be set before start(); the call runs on this
		// worker thread.
		this.listener.onSuggestionsReceveid(suggestions);
	}

	/**
	 * Reads ID and DESCRIPTION from the current SEARCHSUGGESTION element until its end tag; other
	 * children are ignored, and a missing child leaves that field unset.
	 */
	private void parseSuggestion(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {

		L1: while(!(xmlPullParser.getEventType() == XmlPullParser.END_TAG && XmlTags.SEARCHSUGGESTION.equals(XmlTags.fromString(xmlPullParser.getName())))) {
			switch(xmlPullParser.getEventType()) {

			case XmlPullParser.START_TAG:
				XmlTags tag = XmlTags.fromString(xmlPullParser.getName());
				if (tag == null) {
					break;
				}
				switch(tag) {

				case ID:
					// Integer.valueOf throws NumberFormatException on non-numeric ids, which run()
					// reports as MSG_ERROR.
					suggestion.setId(Integer.valueOf(xmlPullParser.nextText()));
					break;
				case DESCRIPTION:

					suggestion.setDescription(xmlPullParser.nextText());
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
	public interface GetSuggestionsListener {
		/**
		 * Receives the suggestions after a complete parse; the list is empty if none were present.
		 */
		public void onSuggestionsReceveid(List<Suggestion> suggestions);
	}
}
