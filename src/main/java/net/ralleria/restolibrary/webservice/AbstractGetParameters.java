/*
 * Fetches a search-parameter response on a worker thread through the subclass's getStream() and
 * turns each SEARCHPARAMETER element into a SearchParameter holding an id and a name.
 * parseSearchParameter() leaves its result in the searchParameter field, and run() appends that
 * field to searchParameterList right after the call, so the two steps must stay in this order. The
 * list is delivered to listener on this thread together with key, unchanged, so the receiver can
 * tell which parameter type the list belongs to. Failures send MSG_ERROR through handler instead.
 */
package net.ralleria.restolibrary.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.ralleria.restolibrary.fragments.BusinessFilterFragment2;
import net.ralleria.restolibrary.model.SearchParameter;
import net.ralleria.restolibrary.webservice.xml.XmlTags;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class AbstractGetParameters extends Thread {

	protected static final String LOG_TAG = AbstractGetParameters.class.getSimpleName();

	protected Handler handler;
	protected GetParametersListener listener;
	protected Context ctx;
	protected String path;
	/**
	 * Not read or changed by the parsing; it is only passed back with the result.
	 */
	protected BusinessFilterFragment2.SEARCHPARAMETERTYPE key;

	
    public static final int MSG_ERROR_FAILED = 2011;

	public static interface GetParametersListener {
		void onParametersReceveid(List<SearchParameter> searchParameterList, BusinessFilterFragment2.SEARCHPARAMETERTYPE key);
	}
	public static final String BUNDLE_KEY_ERROR = "bundleKeyError";

	public static final int MSG_FINISHED = 200;
	public static final int MSG_ERROR = 201;
	protected List<SearchParameter> searchParameterList;
	/**
	 * Holds the item built by the latest parseSearchParameter() call. A new object is made for
	 * each element, so earlier list entries are not overwritten.
	 */
	protected SearchParameter searchParameter;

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
			searchParameterList =  new ArrayList<SearchParameter>();
			while (true) {
				// Stops at the closing SEARCHPARAMETERRESPONSE tag or at END_DOCUMENT, and either
				// way the list built so far is delivered.
				if (parser.getEventType() == XmlPullParser.END_DOCUMENT || parser.getEventType() == XmlPullParser.END_TAG && XmlTags.SEARCHPARAMETERRESPONSE.equals(XmlTags.fromString(parser.getName())))
				{
					
					break;
				}
				if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.SEARCHPARAMETER.equals(XmlTags.fromString(parser.getName()))) {
					parseSearchParameter(parser);
					
					searchParameterList.add(searchParameter);
				}
				parser.next();
			}
		
			listener.onParametersReceveid(searchParameterList, key);
			
		} catch (XmlPullParserException e) {
			Log.e(LOG_TAG, "XmlPullParserException while processing "+path, e);
			handler.sendEmptyMessage(MSG_ERROR);
		} catch (IOException e) {
			Log.e(LOG_TAG, "IOException while processing "+path, e);
			handler.sendEmptyMessage(MSG_ERROR);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Log.e(LOG_TAG, "IOException while closing "+path, e);
				}
			}
		}
	}

	/**
	 * Starts on a SEARCHPARAMETER start tag and copies the ID and NAME texts until that element's
	 * end tag. nextText() leaves the parser on each child's end tag before next() advances.
	 */
	private void parseSearchParameter(XmlPullParser parser) throws XmlPullParserException, IOException {
		searchParameter = new SearchParameter();
		while (true) {
			if (parser.getEventType() == XmlPullParser.END_TAG && XmlTags.SEARCHPARAMETER.equals(XmlTags.fromString(parser.getName())))
			{
				break;
			}
			else
			{
				if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.ID.equals(XmlTags.fromString(parser.getName()))) 
					searchParameter.setId(parser.nextText());
				if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.NAME.equals(XmlTags.fromString(parser.getName()))) 
					searchParameter.setName(parser.nextText());
			}
			parser.next();
		}
		
	}

	
	abstract InputStream getStream() throws IOException, Exception;
}
