/*
 * Requests the services listing through an HTTP GET to a stored path. The constructor assigns the
 * handler, listener, context and path to fields inherited from AbstractGetServices, and getStream
 * returns the response entity's content stream.
 */
package net.ralleria.restolibrary.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetServices extends AbstractGetServices {
	
	static final String LOG_TAG = GetServices.class.getSimpleName();

	public GetServices(Handler handler,GetServicesListener listener,Context ctx, String path) {
		this.ctx = ctx;
		this.handler = handler;
		this.listener = listener;
		this.path = path;
	}
	
	
	InputStream getStream() throws IOException, Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpget=new HttpGet(this.path);
		// Logging sits between building the request and executing it, so the logged path is the
		// exact one about to be sent.
		Log.d(LOG_TAG,"path : " + this.path);
		HttpResponse response = httpClient.execute(httpget);
		InputStream is = response.getEntity().getContent();
		return is;
	}

}
