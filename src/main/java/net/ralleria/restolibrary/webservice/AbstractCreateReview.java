/*
 * Posts form data to the review-create endpoint on a worker thread and reports the XML reply. run
 * makes the request, then parses the same reply string twice. The first scan looks only for a
 * STATUS of "success" and calls listener.onReviewCreated on this thread. The second rewinds and
 * looks for a STATUS of "validation_failed", handing the parser to parseErrors, which sends one
 * MSG_ERROR_WITH_MESSAGE per DESCRIPTION via parseError. HTTP, parse and I/O failures send an
 * empty MSG_ERROR, and the client is shut down in every case.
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

public abstract class AbstractCreateReview extends Thread {

    protected static final String LOG_TAG = AbstractCreateReview.class.getSimpleName();

    protected User user;

    /**
     * Form fields sent as the UTF-8 POST body; they must be set before start().
     */
    protected List<NameValuePair> nameValuePairs;

    protected CreateReviewListener listener;
    public static final int MSG_FINISHED = 200, MSG_ERROR = 201, MSG_ERROR_WITH_MESSAGE = 2011;
    public static final String BUNDLE_KEY_ERROR = "bundleKeyError";

    protected Handler handler;
    protected Context ctx;
    protected String path;
    /**
     * Rebuilt on each run; the field holds the latest request.
     */
    protected HttpPost httppost;

    public interface CreateReviewListener {
        void onReviewCreated();
    }

    @Override
    public void run() {
        HttpClient httpclient = new DefaultHttpClient();
        try {
            // BASEURL is joined to the path without a separator, so the resource needs its
            // trailing slash.
            httppost = new HttpPost(ctx.getResources().getString(R.string.BASEURL) + "api/business/review/create/v1");
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            // A reply with status 300 or above makes BasicResponseHandler throw
            // HttpResponseException, a ClientProtocolException, so it never reaches the parser.
            String response = httpclient.execute(httppost, responseHandler);
            Log.d(LOG_TAG, "resp: " + response);
            final XmlPullParser parser;
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // getName then reports tag names exactly as written, and that is what
                // XmlTags.fromString is given.
                factory.setNamespaceAware(false);
                parser = factory.newPullParser();
                parser.setInput(new StringReader(response));
                parser.next();

                // This loop only returns on "success"; any other status is skipped, so the scan
                // runs on to the closing CREATEREVIEWRESPONSE tag or the end of the document.
                while (parser.getEventType() != XmlPullParser.END_DOCUMENT && ((parser.getEventType() != XmlPullParser.END_TAG) || (!XmlTags.CREATEREVIEWRESPONSE.equals(XmlTags.fromString(parser.getName()))))) {
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        if (XmlTags.STATUS.equals(XmlTags.fromString(parser.getName()))) {
                            String result = parser.nextText();
                            Log.d(LOG_TAG, "result: " + result);
                            // Only the exact, case-sensitive text success triggers the callback;
                            // after any other STATUS the parser keeps going.
                            if (result.equals("success")) {
                                listener.onReviewCreated();
                                return;
                            }
                        }
                    }
                    parser.next();
                }
                // Rewinds to the start of the same reply string. For example, a reply whose only
                // STATUS reads validation_failed passes through the first scan untouched, restarts
                // here, and is handed to parseErrors by the second scan.
                parser.setInput(new StringReader(response));
                // This scan has no parser.next() before it, so its first event is START_DOCUMENT;
                // if neither loop returns, only the end of the document sends MSG_ERROR.
                while (parser.getEventType() != XmlPullParser.END_DOCUMENT && ((parser.getEventType() != XmlPullParser.END_TAG) || (!XmlTags.STATUSRESPONSE.equals(XmlTags.fromString(parser.getName()))))) {
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        if (XmlTags.STATUS.equals(XmlTags.fromString(parser.getName()))) {
                            String result = parser.nextText();
                            Log.d(LOG_TAG, "result: " + result);
                            // A STATUS other than validation_failed is skipped as well. If
                            // STATUSRESPONSE then closes normally, neither the listener nor the
                            // handler hears anything.
                            if (result.equals("validation_failed")) {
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
                // Exceptions from either scan or from parseErrors land here, possibly after some
                // MSG_ERROR_WITH_MESSAGE messages were already sent.
                Log.e(LOG_TAG, "XmlPullParserException while processing review/create xml", e);
                handler.sendEmptyMessage(MSG_ERROR);
            } catch (IOException e) {
                Log.e(LOG_TAG, "IOException while processing review/create xml", e);
                handler.sendEmptyMessage(MSG_ERROR);
            }

        } catch (ClientProtocolException e) {
            Log.e(LOG_TAG, "ClientProtocolException while getting: api/business/review/create/v1", e);
            handler.sendEmptyMessage(MSG_ERROR);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Exception while getting: api/business/review/create/v1", e);
            handler.sendEmptyMessage(MSG_ERROR);
        } finally {
            // Also runs after the early returns, so connections are released once the callback or
            // parseErrors has returned.
            httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * Ends at the closing VALIDATIONERRORS tag. An earlier end of document adds an empty MSG_ERROR
     * after whatever parseError has sent.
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
     * Every DESCRIPTION becomes its own MSG_ERROR_WITH_MESSAGE carrying that text, while ERRORCODE
     * is only logged. Element names are tested on any event type, and nextText leaves the parser
     * on the closing tag for next() to step past.
     */
    private void parseError(XmlPullParser parser)
            throws XmlPullParserException, IOException {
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
