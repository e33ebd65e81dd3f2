/*
 * Runs on its own thread to read a favourite-add XML response from a subclass-supplied stream and
 * report the outcome. run takes the stream from getStream and scans to the first STATUS element
 * inside FAVORITEADDRESPONSE. On "success" it calls the listener directly on this thread; any
 * other status hands the parser to parseErrors. Failures reach the caller as messages on handler,
 * so subclasses must set handler and listener, plus ctx for parseError, before start().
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

public abstract class AbstractAddFavourite extends Thread {

    protected static final String LOG_TAG = AbstractAddFavourite.class.getSimpleName();

    protected User user;

    protected SetUserFavouriteListener listener;
    public static final int MSG_FINISHED = 200;
    public static final int MSG_ERROR = 201;
    /**
     * Sent with a Bundle whose BUNDLE_KEY_ERROR string carries the error text, unlike the empty
     * MSG_ERROR.
     */
    public static final int MSG_ERROR_WITH_MESSAGE = 2011;
    public static final String BUNDLE_KEY_ERROR = "bundleKeyError";

    protected Handler handler;
    protected Context ctx;
    /**
     * Used only to label log lines here.
     */
    protected String path;

    public interface SetUserFavouriteListener {
        void onUserFavouriteSet();
    }

    @Override
    public void run() {
        final XmlPullParser parser;
        InputStream stream;
        try {
            // Both exception branches log, send MSG_ERROR and return before parsing, so the
            // finally block below only runs once getStream has returned.
            stream = this.getStream();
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
            parser = factory.newPullParser();
            // A null encoding lets the parser detect the charset from the document itself.
            parser.setInput(stream, null);
            // Steps past START_DOCUMENT so the loop begins at the first real event.
            parser.next();
            // Stops at the end of the document or at the closing FAVORITEADDRESPONSE tag,
            // whichever comes first.
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT && ((parser.getEventType() != XmlPullParser.END_TAG) || (!XmlTags.FAVORITEADDRESPONSE.equals(XmlTags.fromString(parser.getName()))))) {

                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (XmlTags.STATUS.equals(XmlTags.fromString(parser.getName()))) {
                        // nextText reads the element's text and leaves the parser on STATUS's end
                        // tag. The match is exact, so "Success" or padded text goes to
                        // parseErrors. The returns here still run the finally block, which closes
                        // the stream.
                        if (parser.nextText().equals("success")) {
                            listener.onUserFavouriteSet();
                            return;
                        } else {
                            parseErrors(parser);
                            return;
                        }
                    }
                }
                parser.next();
            }
            // Only a missing closing response tag yields MSG_ERROR. If FAVORITEADDRESPONSE closes
            // without any STATUS, no message or callback is sent.
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                handler.sendEmptyMessage(MSG_ERROR);
            }
        } catch (XmlPullParserException e) {
            Log.e(LOG_TAG, "XmlPullParserException while processing " + path, e);
            handler.sendEmptyMessage(MSG_ERROR);
        } catch (IOException e) {
            Log.e(LOG_TAG, "IOException while processing " + path, e);
            handler.sendEmptyMessage(MSG_ERROR);
        } finally {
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
     * Walks the events up to the closing VALIDATIONERRORS tag and hands each VALIDATIONERROR
     * element to parseError; without that tag it sends MSG_ERROR at the end of the document.
     */
    private void parseErrors(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        while (parser.getEventType() != XmlPullParser.END_DOCUMENT
                && ((parser.getEventType() != XmlPullParser.END_TAG)
                || (!XmlTags.VALIDATIONERRORS.equals(XmlTags.fromString(parser
                        .getName()))))) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (XmlTags.VALIDATIONERROR.equals(XmlTags.fromString(parser
                        .getName()))) {
                    Log.d(LOG_TAG, "parse an error");
                    parseError(parser);
                }
            }
            parser.next();
        }
        if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
            handler.sendEmptyMessage(MSG_ERROR);
        }
    }

    /**
     * Runs until the closing VALIDATIONERROR tag. Each ERRORCODE sends one MSG_ERROR_WITH_MESSAGE.
     * FAVORITE_ALREADY_EXISTS maps to a localized string from ctx. Any other code carries the
     * DESCRIPTION read so far, or an empty string when DESCRIPTION follows ERRORCODE.
     */
    private void parseError(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // kept across iterations so the error code branch can report the description read before it
        String errorDescription = "";
        while ((parser.getEventType() != XmlPullParser.END_TAG)
                || (!XmlTags.VALIDATIONERROR.equals(XmlTags
                .fromString(parser.getName())))) {
            // Names are compared without checking the event type, so end tags match too. After
            // nextText the parser sits on DESCRIPTION's end tag, which the ERRORCODE test below
            // ignores.
            if (XmlTags.DESCRIPTION.equals(XmlTags.fromString(parser.getName()))) {
                errorDescription = parser.nextText();
                Log.e(LOG_TAG, "validationError: = " + errorDescription);
            }
            if (XmlTags.ERRORCODE.equals(XmlTags.fromString(parser.getName()))) {
                String errorCode = parser.nextText();
                Log.e(LOG_TAG, "validationError code: = " + errorCode);
                if ("FAVORITE_ALREADY_EXISTS".equals(errorCode)) {

                    Message errorMsg = new Message();
                    Bundle errorBundle = new Bundle();
                    errorBundle.putString(BUNDLE_KEY_ERROR, ctx.getString(R.string.add_favorite_error_favorite_exists));
                    errorMsg.setData(errorBundle);
                    errorMsg.what = MSG_ERROR_WITH_MESSAGE;

                    handler.sendMessage(errorMsg);
                } else {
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

    /**
     * Subclasses open the response here; any exception it throws becomes a logged MSG_ERROR in
     * run.
     */
    abstract InputStream getStream() throws IOException, Exception;
}
