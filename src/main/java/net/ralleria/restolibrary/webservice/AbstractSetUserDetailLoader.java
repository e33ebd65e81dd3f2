/*
 * Sends a user's details to the server on a worker thread and reports the outcome. run posts the
 * form pairs to the setDetails endpoint and reads the whole reply into a string. It then scans
 * that string twice with a pull parser: first for a success status, then for a validation_failed
 * status followed by its error list. Success goes straight to the listener on the worker thread,
 * while failures reach the handler as MSG_ERROR or as one MSG_ERROR_WITH_MESSAGE per error code.
 * ctx, handler, listener and nameValuePairs are used without null checks, so they must be set
 * before start().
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

public abstract class AbstractSetUserDetailLoader extends Thread {

	public interface SetUserDetailListener {
		public void onUserDetailsSet();
	}

	public final static int MSG_FINISHED = 200;

	public final static int MSG_ERROR = 201;

	/**
	 * Sent once per ERRORCODE element inside a validation error, so a single reply can produce
	 * several of these messages.
	 */
	public static final int MSG_ERROR_WITH_MESSAGE = 2011;

	/**
	 * Key under which the ERRORCODE text is stored in a MSG_ERROR_WITH_MESSAGE message's data
	 * bundle.
	 */
	public final static String BUNDLE_KEY_ERROR = "bundleKeyError";

	protected final static String LOG_TAG = AbstractSetUserDetailLoader.class.getSimpleName();

	protected String path;
	protected Handler handler;
	protected SetUserDetailListener listener;
	protected Context ctx;
	protected List<NameValuePair> nameValuePairs;
	/**
	 * run replaces this with a new request object on every call.
	 */
	protected HttpPost httppost;
	protected User user;

	@Override
	public void run() {
		// Creating HTTP client
		HttpClient httpclient = new DefaultHttpClient();
		// Creating HTTP Post
		String response = null;

		try {
			// The BASEURL resource string and the relative path are joined as-is, with no
			// separator added between them.
			httppost = new HttpPost(ctx.getResources().getString(R.string.BASEURL) + Constants.USER_SETDETAILS_PATH);

			// Form-encodes the pairs as UTF-8, and the body is sent as
			// application/x-www-form-urlencoded.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			// Making HTTP Request
			ResponseHandler<String> responseHandler = new BasicResponseHandler();

			// BasicResponseHandler returns the body as a string for a status below 300. For any
			// other status it throws HttpResponseException, which is a ClientProtocolException, so
			// that case lands in the first catch.
			response = httpclient.execute(httppost, responseHandler);
			Log.d(LOG_TAG, "resp: " + response);

		} catch (ClientProtocolException e) {
			// writing exception to log
			Log.e(LOG_TAG, "ClientProtocolException while getting: " + Constants.USER_SETDETAILS_PATH, e);
			// Each network failure path returns right after reporting, so parsing never starts on
			// a null response.
			handler.sendEmptyMessage(MSG_ERROR);
			return;
		} catch (IOException e) {
			// writing exception to log
			Log.e(LOG_TAG, "Exception while getting: " + Constants.USER_SETDETAILS_PATH, e);
			handler.sendEmptyMessage(MSG_ERROR);
			return;
		} finally {
			// Runs on every exit, including the returns in the catches, and always before parsing
			// starts. The body is already held as a String, so shutting the connections down here
			// loses nothing.
			httpclient.getConnectionManager().shutdown();
		}
		try {

			// Following code is used to parse XML
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(response));

			// Moves off START_DOCUMENT onto the first real event, because the loop tests the
			// current event before it advances.
			parser.next();

			// Scans up to the closing USERSETDETAILRESPONSE tag or the end of the reply; a STATUS
			// equal to success calls the listener directly on this thread, not through the handler.
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT && (parser.getEventType() != XmlPullParser.END_TAG || !XmlTags.USERSETDETAILRESPONSE.equals(XmlTags.fromString(parser.getName())))) {
				if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.STATUS.equals(XmlTags.fromString(parser.getName()))) {
					String result = parser.nextText();
					Log.d(LOG_TAG, "result: " + result);
					// Any other status text, validation_failed included, is passed over here, and
					// the scan goes on to the end of the response element.
					if (result.equals(Constants.RETURN_VALIDATION_SUCCESS)) {
						listener.onUserDetailsSet();
						return;
					}
				}
				parser.next();
			}

			// Rewinds by handing the parser the same string again, so the second pass starts at
			// START_DOCUMENT and reaches STATUS once more.
			parser.setInput(new StringReader(response));

			// If the response holds neither a success nor a validation_failed status, this loop
			// ends and the handler is sent MSG_ERROR.
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT && (parser.getEventType() != XmlPullParser.END_TAG || !XmlTags.STATUSRESPONSE.equals(XmlTags.fromString(parser.getName())))) {
				if (parser.getEventType() == XmlPullParser.START_TAG && XmlTags.STATUS.equals(XmlTags.fromString(parser.getName()))) {
					String result = parser.nextText();
					Log.d(LOG_TAG, "result: " + result);
					if (result.equals(Constants.RETURN_VALIDATION_FAILED)) {
						// Scanning resumes just after the STATUS text, so validation errors are
						// only found if they come after STATUS in the reply.
						parseErrors(parser);

						// No MSG_ERROR is sent here, because parseErrors has already sent whatever
						// messages apply.
						return;
					}
				}
				parser.next();
			}
			// Reached when the document ends, or the STATUSRESPONSE element closes, without any
			// validation_failed status.
			handler.sendEmptyMessage(MSG_ERROR);
			return;
		} catch (XmlPullParserException e) {
			// writing exception to log
			Log.e(LOG_TAG, "XmlPullParserException while processing: " + Constants.USER_SETDETAILS_PATH, e);
			// Malformed XML produces the same MSG_ERROR as a network failure, so the handler
			// cannot tell the two apart.
			handler.sendEmptyMessage(MSG_ERROR);
		} catch (IOException e) {
			// writing exception to log
			Log.e(LOG_TAG, "IOException while processing: " + Constants.USER_SETDETAILS_PATH, e);
			handler.sendEmptyMessage(MSG_ERROR);
		}
	}

	/**
	 * Walks forward to the end of VALIDATIONERRORS and hands each VALIDATIONERROR start tag to
	 * parseError. If the document ends first, MSG_ERROR is also sent, after any
	 * MSG_ERROR_WITH_MESSAGE already sent. If VALIDATIONERRORS closes and no ERRORCODE appeared,
	 * the handler receives nothing.
	 */
	private void parseErrors(XmlPullParser parser) throws XmlPullParserException, IOException {
		while (parser.getEventType() != XmlPullParser.END_DOCUMENT && (parser.getEventType() != XmlPullParser.END_TAG || !XmlTags.VALIDATIONERRORS.equals(XmlTags.fromString(parser.getName())))) {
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
	 * Reads one VALIDATIONERROR up to its end tag. DESCRIPTION text is only logged, while each
	 * ERRORCODE text becomes its own MSG_ERROR_WITH_MESSAGE, so an error holding two codes sends
	 * two messages.
	 */
	private void parseError(XmlPullParser parser) throws XmlPullParserException, IOException {
		while (parser.getEventType() != XmlPullParser.END_DOCUMENT && (parser.getEventType() != XmlPullParser.END_TAG || !XmlTags.VALIDATIONERROR.equals(XmlTags.fromString(parser.getName())))) {
			if (XmlTags.DESCRIPTION.equals(XmlTags.fromString(parser.getName()))) {
				String errorDescription = parser.nextText();
				Log.e(LOG_TAG, "validationError: = " + errorDescription);
			}
			if (XmlTags.ERRORCODE.equals(XmlTags.fromString(parser.getName()))) {
				String errorCode = parser.nextText();
				Log.e(LOG_TAG, "validationError code: = " + errorCode);
				Message errorMsg = new Message();
				Bundle errorBundle = new Bundle();
				errorBundle.putString(BUNDLE_KEY_ERROR, errorCode);
				errorMsg.setData(errorBundle);
				errorMsg.what = MSG_ERROR_WITH_MESSAGE;
				// The message is built on this worker thread and queued to the handler, which
				// delivers it on its own looper thread.
				handler.sendMessage(errorMsg);
			}
			parser.next();
		}
	}

	protected abstract void postData();

}
