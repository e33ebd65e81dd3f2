/*
 * Sets up AbstractCreateReservation for one request by storing a handler, listener, context and
 * form pairs in the fields it inherits.
 */
package net.ralleria.restolibrary.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.List;

import org.apache.http.NameValuePair;

public class CreateReservation extends AbstractCreateReservation {

	static final String LOG_TAG = CreateReservation.class.getSimpleName();

	public CreateReservation(Handler handler, CreateReservationListener listener, Context ctx, List<NameValuePair> nameValuePairs) {
		super();
		this.ctx = ctx;
		this.handler = handler;
		this.listener = listener;
		// The caller's list object itself is stored, not a copy.
		this.nameValuePairs = nameValuePairs;
		Log.v("SSAI-9XCB6V", "createReservation");
	}

	@Override
	protected void postData() {
	}

}
