package net.ralleria.restolibrary.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Login is sent as a GET, so any credentials must be carried in the path itself.
 */
public class LoginLoader extends AbstractLoginLoader {
	static final String LOG_TAG = LoginLoader.class.getSimpleName();

	public LoginLoader(final Handler handler, LoggedListener try2,
			Context busActivity,String path) {
		this.ctx = busActivity;
		this.handler = handler;
		this.listener = try2;
		this.path = path;
	}

	/**
	 * Only the host of the path is logged, so the query string stays out of the debug log. The
	 * caller closes the returned stream.
	 */
	InputStream getStream() throws IOException, Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpget=new HttpGet(this.path);
		Log.d(LOG_TAG,"host: " + httpget.getURI().getHost());
		HttpResponse response = httpClient.execute(httpget);
		InputStream is = response.getEntity().getContent();
		return is;
	}

}
