/*
 * Runs on its own thread to read a login-style response from a subclass-supplied stream and build
 * a User from it. run scans events until the closing LOGINRESPONSE tag. A STATUS of "success"
 * creates a fresh User, lets parseSuccess fill it from the elements that follow, and passes it to
 * listener.onLogged on this thread. Any other status sends MSG_ERROR_FAILED, while parse or I/O
 * failures send MSG_ERROR through handler.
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

public abstract class AbstractCancelReservation extends Thread {

    protected static final String LOG_TAG = AbstractCancelReservation.class.getSimpleName();

    protected User user;

    protected LoggedListener listener;
    /**
     * MSG_ERROR_FAILED goes out as an empty message, with no bundle, whenever STATUS is anything
     * other than success.
     */
    public static final int MSG_FINISHED = 200, MSG_ERROR = 201, MSG_ERROR_FAILED = 2011;
    public static final String BUNDLE_KEY_ERROR = "bundleKeyError";

    protected Handler handler;
    protected Context ctx;
    protected String path;

    public interface LoggedListener {
        void onLogged(User user);
    }

    @Override
    public void run() {
        final XmlPullParser parser;
        InputStream stream;
        try {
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
            parser.setInput(stream, null);
            parser.next();
            // The loop has no END_DOCUMENT exit. Reaching the end before the closing LOGINRESPONSE
            // tag throws below and is reported as MSG_ERROR, while a LOGINRESPONSE that closes
            // without any STATUS sends nothing.
            while ((parser.getEventType() != XmlPullParser.END_TAG) || (!XmlTags.LOGINRESPONSE.equals(XmlTags.fromString(parser.getName())))) {

                if (parser.getEventType() == XmlPullParser.END_DOCUMENT)
                    throw new XmlPullParserException("Unexpected end of document");
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (XmlTags.STATUS.equals(XmlTags.fromString(parser.getName()))) {
                        if (parser.nextText().equals("success")) {
                            // The user field is replaced only on success. parseSuccess reads on
                            // from STATUS's end tag, so any USERID, USERTOKEN or VALIDITY placed
                            // before STATUS is never read.
                            user = new User();
                            parseSuccess(parser);
                            listener.onLogged(user);
                            return;
                        } else {
                            handler.sendEmptyMessage(MSG_ERROR_FAILED);
                            return;
                        }
                    }
                }
                parser.next();
            }
        } catch (XmlPullParserException e) {
            Log.e(LOG_TAG, "XmlPullParserException while processing registration xml", e);
            handler.sendEmptyMessage(MSG_ERROR);
        } catch (IOException e) {
            Log.e(LOG_TAG, "IOException while processing registration xml", e);
            handler.sendEmptyMessage(MSG_ERROR);
        } finally {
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
     * Follows run's stopping rule: it continues to the closing LOGINRESPONSE tag and throws on a
     * premature end of document, which run reports as MSG_ERROR before onLogged is reached.
     */
    private void parseSuccess(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        while ((parser.getEventType() != XmlPullParser.END_TAG)
                || (!XmlTags.LOGINRESPONSE.equals(XmlTags
                .fromString(parser.getName())))) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT)
                throw new XmlPullParserException("Unexpected end of document");
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (XmlTags.USERID.equals(XmlTags.fromString(parser.getName()))) {
                    user.setId(parser.nextText());
                }
                if (XmlTags.USERTOKEN.equals(XmlTags.fromString(parser.getName()))) {
                    user.setToken(parser.nextText());
                }
                if (XmlTags.VALIDITY.equals(XmlTags.fromString(parser.getName()))) {
                    try {
                        // An unparseable date only prints a stack trace and leaves validity unset;
                        // the user is still passed to onLogged.
                        user.setValidity(Constants.DATE_FORMAT_SERVICE_RETURN.parse(parser.nextText()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            parser.next();
        }
    }

    /**
     * Subclasses supply the response stream; any exception from it is logged and sent as
     * MSG_ERROR.
     */
    abstract InputStream getStream() throws IOException, Exception;
}
