/*
 * Runs a business search by sending an HTTP GET to the stored path and returning the response body
 * stream. Three constructors fill the fields inherited from AbstractSearchBusinessLoader in
 * different ways. Two of them take a SearchBusinessListener and set listener. The third takes a
 * BusinessListFragment.IItemsReadyListener and sets endlessListener instead.
 */
package net.ralleria.restolibrary.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import net.ralleria.restolibrary.fragments.BusinessListFragment;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SearchBusinessLoader extends AbstractSearchBusinessLoader {
	static final String LOG_TAG = SearchBusinessLoader.class.getSimpleName();

	/**
	 * Only this constructor receives a distanceCall value from its caller; nothing in this class
	 * reads the flag after storing it.
	 */
	public SearchBusinessLoader(Handler handler,SearchBusinessListener listener, Context ctx,String path, boolean distanceCall) {
		this.ctx = ctx;
		this.handler = handler;
		this.listener = listener;
		this.path = path;
		this.distanceCall = distanceCall;
	}
	
	public SearchBusinessLoader(Handler handler,SearchBusinessListener listener, Context ctx,String path) {
		this.ctx = ctx;
		this.handler = handler;
		this.listener = listener;
		this.path = path;
		this.distanceCall = this.distanceCall;
	}
	
	/**
	 * This constructor sets endlessListener, not listener, and never assigns distanceCall, so both
	 * keep whatever the base class starts them with.
	 */
	public SearchBusinessLoader(Handler handler,BusinessListFragment.IItemsReadyListener listener, Context ctx,String path) {
		this.ctx = ctx;
		this.handler = handler;
		this.endlessListener = listener;
		this.path = path;
	}
	
	/**
	 * The request is the same whichever constructor was used; only the stored listener fields
	 * differ.
	 */
	InputStream getStream() throws IOException, Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		Log.d(LOG_TAG,"path= " + this.path);
		HttpGet httpget=new HttpGet(this.path);
		HttpResponse response = httpClient.execute(httpget);
		InputStream is = response.getEntity().getContent();
		return is;
	}
}
