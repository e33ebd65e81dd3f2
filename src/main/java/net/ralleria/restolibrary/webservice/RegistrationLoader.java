/*
 * Holds the inputs for a registration request: the handler, listener, context and form parameters,
 * stored in fields inherited from AbstractRegistrationLoader.
 */
package net.ralleria.restolibrary.webservice;

import android.content.Context;
import android.os.Handler;

import java.util.List;

import org.apache.http.NameValuePair;

public class RegistrationLoader extends AbstractRegistrationLoader {
	static final String LOG_TAG = RegistrationLoader.class.getSimpleName();

	public RegistrationLoader(final Handler handler,
			RegisteredListener registrationActivity,
			Context busActivity, List<NameValuePair> params) {
		this.ctx = busActivity;
		this.handler = handler;
		this.listener = registrationActivity;
		path = this.path;
		// The caller's list is kept by reference, so later edits to it are visible here.
		nameValuePairs = params;
	}

	protected void postData() {
	}

}
