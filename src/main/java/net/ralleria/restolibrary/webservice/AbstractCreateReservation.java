/*
 * Posts form data to the reservation-create endpoint on a worker thread and turns the XML reply
 * into a callback or a handler message. run sends nameValuePairs as a UTF-8 form body, reads the
 * reply as a string and looks for the first STATUS element. "success" calls
 * listener.onReservationCreated on this thread; anything else goes to parseErrors, which sends one
 * MSG_ERROR_WITH_MESSAGE per DESCRIPTION through parseError. HTTP, parse and I/O failures each
 * send an empty MSG_ERROR, and the client's connections are shut down on every exit.
 */
package net.ralleria.restolibrary.webservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.model.User;
import net.ralleria.restolibrary.webservice.xml.XmlTags;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class AbstractCreateReservation extends Thread {

    protected static final String LOG_TAG = AbstractCreateReservation.class.getSimpleName();

    protected User user;

    /**
     * Form fields for the POST. They must be set before start(), because run calls toString on
     * them and builds the request entity from them.
     */
    protected List<NameValuePair> nameValuePairs;

    protected CreateReservationListener listener;
    public static final int MSG_FINISHED = 200, MSG_ERROR = 201, MSG_ERROR_WITH_MESSAGE = 2011;
    public static final String BUNDLE_KEY_ERROR = "bundleKeyError";

    protected Handler handler;
    protected Context ctx;
    protected String path;
    /**
     * Rebuilt on each run; the field holds the most recent request.
     */
    protected HttpPost httppost;

    public interface CreateReservationListener {
        void onReservationCreated();
    }

    @Override
    public void run() {
        HttpClient httpclient = new DefaultHttpClient();
        try {

            // BASEURL is concatenated directly, so the resource value needs its trailing slash for
            // the path to join correctly.
            httppost = new HttpPost(ctx.getResources().getString(R.string.BASEURL) + "api/reservation/create/v1");
            Log.w("SSAI-9XCB6V","making call to : " + ctx.getResources().getString(R.string.BASEURL) + "api/reservation/create/v1");
            Log.w("SSAI-9XCB6V", "setEntity : " + nameValuePairs.toString());

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            // BasicResponseHandler returns the body for a 2xx reply. For status 300 or above it
            // throws HttpResponseException, a ClientProtocolException, which lands in the
            // MSG_ERROR branch below.
            String response = httpclient.execute(httppost, responseHandler);
            Log.d(LOG_TAG, "resp: " + response);
            final XmlPullParser parser;
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // With namespaces off, getName returns each tag name as written, prefix included,
                // and that is what XmlTags.fromString receives.
                factory.setNamespaceAware(false);
                parser = factory.newPullParser();
                // A Reader over the already decoded string needs no encoding argument.
                parser.setInput(new StringReader(response));
                parser.next();

                // The first STATUS element inside CREATERESERVATIONRESPONSE decides the result;
                // without a STATUS element no message is sent, unless the document ends first.
                while (parser.getEventType() != XmlPullParser.END_DOCUMENT && ((parser.getEventType() != XmlPullParser.END_TAG) || (!XmlTags.CREATERESERVATIONRESPONSE.equals(XmlTags.fromString(parser.getName()))))) {
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        if (XmlTags.STATUS.equals(XmlTags.fromString(parser.getName()))) {
                            String result = parser.nextText();
                            Log.d(LOG_TAG, "result: " + result);
                            // The comparison is exact and case-sensitive, so statuses such as
                            // "failed" and "Success" both go to parseErrors.
                            if (result.equals("success")) {
                                listener.onReservationCreated();
                                return;
                            } else {
                                parseErrors(parser);
                                return;
                            }
                        }
                    }
                    parser.next();
                }
                if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                    handler.sendEmptyMessage(MSG_ERROR);
                }
            } catch (XmlPullParserException e) {
                Log.e(LOG_TAG, "XmlPullParserException while processing reservation/create xml", e);
                handler.sendEmptyMessage(MSG_ERROR);
            } catch (IOException e) {
                Log.e(LOG_TAG, "IOException while processing reservation/create xml", e);
                handler.sendEmptyMessage(MSG_ERROR);
            }

        } catch (ClientProtocolException e) {
            Log.e(LOG_TAG, "ClientProtocolException while getting: " + path, e);
            handler.sendEmptyMessage(MSG_ERROR);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Exception while getting: " + path, e);
            handler.sendEmptyMessage(MSG_ERROR);
        } finally {
            // Also runs after the early returns above, so the listener callback has finished
            // before connections are released.
            httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * Stops at the closing VALIDATIONERRORS tag. If the document ends first, it adds an empty
     * MSG_ERROR after any messages parseError already sent, so the handler can receive both.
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
     * Each DESCRIPTION inside one VALIDATIONERROR sends its own MSG_ERROR_WITH_MESSAGE, so two
     * validation errors yield two messages. ERRORCODE is only logged and never changes the text.
     */
    private void parseError(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // Names are matched on any event type. nextText leaves the parser on the element's end
        // tag, and next() then moves past it.
        while ((parser.getEventType() != XmlPullParser.END_TAG)
                || (!XmlTags.VALIDATIONERROR.equals(XmlTags
                .fromString(parser.getName())))) {
            if (XmlTags.DESCRIPTION.equals(XmlTags.fromString(parser.getName()))) {
                String errorDescription = parser.nextText();
                Log.e(LOG_TAG, "validationError: = " + errorDescription);

                Message errorMsg = new Message();
                Bundle errorBundle = new Bundle();
                errorBundle.putString(BUNDLE_KEY_ERROR, errorDescription);
                errorMsg.setData(errorBundle);
                errorMsg.what = MSG_ERROR_WITH_MESSAGE;

                handler.sendMessage(errorMsg);
            }
            if (XmlTags.ERRORCODE.equals(XmlTags.fromString(parser.getName()))) {
                String errorCode = parser.nextText();
                Log.e(LOG_TAG, "validationError code: = " + errorCode);
            }
            parser.next();
        }
    }

    protected abstract void postData();
}
