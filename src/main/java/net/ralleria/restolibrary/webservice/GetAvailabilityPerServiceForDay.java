/*
 * Gives AbstractGetAvailabilityPerServiceForDay the raw reply to a GET for a prebuilt URL. The
 * constructor first stores the handler, listener, context, URL and an id in inherited fields.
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

public class GetAvailabilityPerServiceForDay extends AbstractGetAvailabilityPerServiceForDay {

	static final String LOG_TAG = GetAvailabilityPerServiceForDay.class.getSimpleName();

	public GetAvailabilityPerServiceForDay(Handler handler, GetBusinessAvailabilityPerServiceForDayListener listener, Context ctx, String path, Integer id) {
		super();
		// id is a boxed Integer and is stored without a null check.
		this.id = id;
		this.ctx = ctx;
		this.handler = handler;
		this.listener = listener;
		this.path = path;
	}

	@Override
	InputStream getStream() throws IOException, Exception {
		DefaultHttpClient client = new DefaultHttpClient();
		// path must be a complete URL with its query already attached, because it is not combined
		// with BASEURL here.
		HttpGet request = new HttpGet(path);
		Log.d(LOG_TAG, "path : " + path);
		HttpResponse response = client.execute(request);
		return response.getEntity().getContent();
	}

}
