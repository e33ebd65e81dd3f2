/*
 * Reads a favourite-removal reply from a stream supplied by the subclass and reports the outcome.
 * run gets the stream through getStream and pull-parses it up to the status element. On success it
 * calls the listener directly on this thread; any other status goes through parseErrors and
 * parseError, which send error messages to handler. Failures to obtain or parse the stream are
 * logged together with path and reported as MSG_ERROR, and once the stream has been obtained it is
 * closed on every path.
 */
package net.ralleria.restolibrary.webservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.model.User;
import net.ralleria.restolibrary.webservice.xml.XmlTags;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class AbstractRemoveFavourite extends Thread {
	protected final static String LOG_TAG = AbstractRemoveFavourite.class.getSimpleName();
	protected User user;
	protected String path;
	protected Handler handler;
    protected Context ctx;
    protected  RemoveUserFavouriteListener listener;


    public static final int MSG_FINISHED = 200;
    public static final int MSG_ERROR = 201;
    public static final int MSG_ERROR_WITH_MESSAGE = 2011;
    public static final String BUNDLE_KEY_ERROR = "bundleKeyError";

    /**
     * Supplies the reply body. An IOException or any other Exception thrown here ends run with
     * MSG_ERROR before parsing starts.
     */
    abstract InputStream getStream() throws IOException, Exception;

	
	public void run() {
		InputStream stream;
        try {
			stream = getStream();
		} catch (IOException e) {
			Log.e(LOG_TAG, "IOException while getting: " + path, e);
			handler.sendEmptyMessage(MSG_ERROR);
			return;
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception while getting: " + path, e);
			handler.sendEmptyMessage(MSG_ERROR);
			return;
		}
		

		
		try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
			// A null encoding lets the parser take the encoding from the XML declaration or fall
			// back to its default.
			parser.setInput(stream, null);
			
			parser.next();
			while(true) {
				// Reaching the end of the document before the response end tag or a status element
				// counts as malformed input and produces MSG_ERROR.
				if(parser.getEventType() == XmlPullParser.END_DOCUMENT)
					throw new XmlPullParserException("Unexpected end of document");
				if(parser.getEventType() == XmlPullParser.END_TAG && XmlTags.FAVORITEREMOVERESPONSE.equals(XmlTags.fromString(parser.getName()))) {
					break;
				}
				if(parser.getEventType() == XmlPullParser.START_TAG && XmlTags.STATUS.equals(XmlTags.fromString(parser.getName()))) {
                    // Only the exact text success counts. nextText leaves the parser on the status
                    // end tag, which is where parseErrors resumes.
                    if(parser.nextText().equals("success")){
                        listener.onUserFavouriteRemoved();
                        break;
                    }
                    else{
                        parseErrors(parser);
                        break;
                    }

				}
				parser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e(LOG_TAG, "XmlPullParserException while processing " + path, e);
			handler.sendEmptyMessage(MSG_ERROR);
			return;
		} catch (IOException e) {
			Log.e(LOG_TAG, "IOException while processing " + path, e);
			handler.sendEmptyMessage(MSG_ERROR);
			return;
		} finally {
			// Runs after success as well as after a parse failure, so the stream from getStream is
			// always released here.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					Log.e(LOG_TAG, "IOException while closing " + path, e);
				}
			}
		}
	}

    /**
     * Scans to the validation errors end tag, handing each validation error to parseError;
     * MSG_ERROR is sent only if the document ends first.
     */
    private void parseErrors(XmlPullParser parser) throws XmlPullParserException, IOException {

        while(parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if(parser.getEventType() == XmlPullParser.END_TAG && XmlTags.VALIDATIONERRORS.equals(XmlTags.fromString(parser.getName()))) {
                break;
            }
            if(parser.getEventType() == XmlPullParser.START_TAG && XmlTags.VALIDATIONERROR.equals(XmlTags.fromString(parser.getName()))) {
                Log.d(LOG_TAG, "parse an error");
                parseError(parser);
            }

            parser.next();
        }
        if(parser.getEventType() == XmlPullParser.END_DOCUMENT) {
            handler.sendEmptyMessage(MSG_ERROR);
        }
    }


    /**
     * Sends one MSG_ERROR_WITH_MESSAGE for each error code element. FAVORITE_ALREADY_EXISTS is
     * replaced by a localized resource string, and any other code sends the last description read.
     * For example, description X followed by code E sends X, while a code that comes before any
     * description sends the initial value.
     */
    private void parseError(XmlPullParser parser) throws XmlPullParserException, IOException {
        // kept across iterations so the description is still known when the error code is read
        String errorDescription ="";
            while(parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if(parser.getEventType() == XmlPullParser.END_TAG && XmlTags.VALIDATIONERROR.equals(XmlTags.fromString(parser.getName()))) {
                    break;
                }
                if(XmlTags.DESCRIPTION.equals(XmlTags.fromString(parser.getName()))) {
                    errorDescription = parser.nextText();
                    Log.e(LOG_TAG, "validationError: = " + errorDescription);
                }
                if(XmlTags.ERRORCODE.equals(XmlTags.fromString(parser.getName()))) {
                    String errorCode = parser.nextText();
                    Log.e(LOG_TAG, "validationError code: = " + errorCode);
                    if(errorCode.equals("FAVORITE_ALREADY_EXISTS")){
                        Message errorMsg = new Message();
                        Bundle errorBundle = new Bundle();
                        errorBundle.putString(BUNDLE_KEY_ERROR, ctx.getString(R.string.add_favorite_error_favorite_exists));
                        errorMsg.setData(errorBundle);
                        errorMsg.what = MSG_ERROR_WITH_MESSAGE;
                        handler.sendMessage(errorMsg);
                    }
                    else{
                        Message errorMsg = new Message();
                        Bundle errorBundle = new Bundle();
                        errorBundle.putString(BUNDLE_KEY_ERROR, errorDescription);
                        errorMsg.setData(errorBundle);
                        errorMsg.what = MSG_ERROR_WITH_MESSAGE;
                        handler.sendMessage(errorMsg);
                    }


                }
                parser.next();
            }
    }
    public interface RemoveUserFavouriteListener{
        public void onUserFavouriteRemoved();
    }

}
