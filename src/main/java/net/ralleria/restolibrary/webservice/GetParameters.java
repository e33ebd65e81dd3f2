/*
 * Fetches the raw response for a parameter lookup by sending an HTTP GET to the stored path with a
 * new Apache DefaultHttpClient. The constructor fills the handler, listener, context, path and key
 * fields inherited from AbstractGetParameters, and getStream returns the response body as an
 * unread stream without parsing it.
 */
package net.ralleria.restolibrary.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import net.ralleria.restolibrary.fragments.BusinessFilterFragment2;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetParameters extends AbstractGetParameters {
	
	static final String LOG_TAG = GetParameters.class.getSimpleName();

	public GetParameters(Handler handler,GetParametersListener listener,Context ctx,String path,BusinessFilterFragment2.SEARCHPARAMETERTYPE key) {
		this.ctx = ctx;
		this.handler = handler;
		this.listener = listener;
		this.path = path;
		// The key is only stored here; nothing in this class reads it.
		this.key = key;
	}
	
	
	/**
	 * A new client is built on every call, so requests share no connection state. A failed request
	 * surfaces as an exception rather than a null stream.
	 */
	InputStream getStream() throws IOException, Exception {
		Log.d(LOG_TAG,"path := " + this.path);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		HttpGet httpget=new HttpGet(this.path);
		HttpResponse response = httpClient.execute(httpget);
		InputStream is = response.getEntity().getContent();
		return is;
	}

}
