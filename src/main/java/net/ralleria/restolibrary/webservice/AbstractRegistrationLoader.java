/*
 * Posts form-encoded registration fields to the register endpoint on a worker thread, then
 * pull-parses the XML reply into a User. run makes the HTTP call first and keeps the whole body as
 * a String, then scans for the status element. On success, parseSuccess fills the user and the
 * listener is called directly. Any other status goes through parseErrors and parseError, which
 * turn validation errors into handler messages. Transport and parse failures are logged and
 * reported as MSG_ERROR, and run reads ctx, nameValuePairs, handler and listener without null
 * checks, so the subclass must set them before the thread starts.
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

public abstract class AbstractRegistrationLoader extends Thread {
	protected final static String LOG_TAG = AbstractRegistrationLoader.class.getSimpleName();
	protected HttpPost httppost;
	protected User user;
	protected String path;
	protected Handler handler;
	protected Context ctx;

    /**
     * Sent as the UTF-8 url-encoded request body exactly as given, so the subclass decides the
     * field names and values.
     */
    protected List<NameValuePair> nameValuePairs;

    protected RegisteredListener listener;
    /**
     * Handler codes: MSG_ERROR carries no data, while MSG_ERROR_WITH_MESSAGE carries the server's
     * error text under BUNDLE_KEY_ERROR; a successful registration is reported through listener
     * instead.
     */
    public static final int MSG_FINISHED = 200;
    public static final int MSG_ERROR = 201;
    public static final int MSG_ERROR_WITH_MESSAGE = 2011;
    public static final String BUNDLE_KEY_ERROR = "bundleKeyError";
    protected abstract void postData();

	
	public void run() {
		HttpClient httpclient = new DefaultHttpClient();
		String response = null;
        try {
            // The BASEURL resource is joined directly to the register path, so it must end with a
            // slash for the URL to be well formed.
            httppost = new HttpPost(ctx.getResources().getString(R.string.BASEURL) + "api/user/register/v1");
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            //User response
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            // BasicResponseHandler returns the body as a String and throws HttpResponseException,
            // a subclass of ClientProtocolException, for status 300 and above, so an HTTP error
            // status also ends in MSG_ERROR.
            response = httpclient.execute(httppost, responseHandler);
            Log.d(LOG_TAG, "registration response received");

        } catch (ClientProtocolException e) {
            Log.e(LOG_TAG, "ClientProtocolException while getting: api/user/register/v1", e);
            handler.sendEmptyMessage(MSG_ERROR);
            return;
        } catch (IOException e) {
            Log.e(LOG_TAG, "Exception while getting: api/user/register/v1", e);
            handler.sendEmptyMessage(MSG_ERROR);
            return;
        } finally {
            // The body is already held in response, so shutting the connection down here does not
            // affect the parsing that follows.
            httpclient.getConnectionManager().shutdown();
        }

        //Parse xml response:
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(response));

            parser.next();
            while (true) {
                // Reaching the end of the document before the response end tag or a status element
                // is treated as malformed input and reported as MSG_ERROR by the catch below.
                if (parser.getEventType() == XmlPullParser.END_DOCUMENT)
                    throw new XmlPullParserException("Unexpected end of document");
                // If the response closes without a status element, the loop stops here and neither
                // the listener nor the handler is told anything.
                if (parser.getEventType() == XmlPullParser.END_TAG && XmlTags.USERREGISTERRESPONSE.equals(XmlTags.fromString(parser.getName()))) {
                    break;
                }
                if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.STATUS.equals(XmlTags.fromString(parser.getName()))) {
                    // nextText leaves the parser on the status end tag, so both helpers resume
                    // just after status; only the exact text success counts as success.
                    if (parser.nextText().equals("success")) {
                        user = new User();
                        parseSuccess(parser);
                        // This runs on this worker thread, so the listener must move any UI work
                        // to the main thread itself.
                        listener.onRegistered(user);
                        break;
                    } else {
                        parseErrors(parser);
                        break;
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
        }

    }

    /**
     * Reads the user id and token from anywhere after status up to the response end tag, in any
     * order; a repeated element overwrites the earlier value.
     */
    private void parseSuccess(XmlPullParser parser) throws XmlPullParserException, IOException {
        while (true) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT)
                throw new XmlPullParserException("Unexpected end of document");
            if (parser.getEventType() == XmlPullParser.END_TAG && XmlTags.USERREGISTERRESPONSE.equals(XmlTags.fromString(parser.getName()))) {
                break;
            }
            if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.USERID.equals(XmlTags.fromString(parser.getName()))) {
                user.setId(parser.nextText());
            }
            if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.USERTOKEN.equals(XmlTags.fromString(parser.getName()))) {
                user.setToken(parser.nextText());
            }
            parser.next();
        }

    }

    /**
     * Walks forward to the validation errors end tag, handing each validation error to parseError.
     * MSG_ERROR is sent only if the document ends first, and an empty error list sends no message
     * at all.
     */
    private void parseErrors(XmlPullParser parser) throws XmlPullParserException, IOException {

        while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.END_TAG && XmlTags.VALIDATIONERRORS.equals(XmlTags.fromString(parser.getName()))) {
                break;
            }
            if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.VALIDATIONERROR.equals(XmlTags.fromString(parser.getName()))) {
                Log.d(LOG_TAG, "parse an error");
                parseError(parser);
            }

            parser.next();
        }
        if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
            handler.sendEmptyMessage(MSG_ERROR);
        }
    }


    /**
     * Sends one MSG_ERROR_WITH_MESSAGE for each description inside one validation error, so two
     * description elements produce two handler messages; the error code is only logged.
     */
    private void parseError(XmlPullParser parser) throws XmlPullParserException, IOException {
        String errorDescription;
        while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.END_TAG && XmlTags.VALIDATIONERROR.equals(XmlTags.fromString(parser.getName()))) {
                break;
            }
            if (XmlTags.DESCRIPTION.equals(XmlTags.fromString(parser.getName()))) {
                errorDescription = parser.nextText();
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
                if(errorCode.equals("USERNAME_ALREADY_EXISTS")){
                }
            }
            parser.next();
        }
    }

    public interface RegisteredListener {
        public void onRegistered(User user);
    }
}
