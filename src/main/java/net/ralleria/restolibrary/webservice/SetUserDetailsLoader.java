/*
 * Holds the name/value pairs for a user-detail update, together with the handler, listener and
 * context, in fields inherited from AbstractSetUserDetailLoader.
 */
package net.ralleria.restolibrary.webservice;

import android.content.Context;
import android.os.Handler;

import java.util.List;

import org.apache.http.NameValuePair;

public class SetUserDetailsLoader extends AbstractSetUserDetailLoader {

	static final String LOG_TAG = SetUserDetailsLoader.class.getSimpleName();

	public SetUserDetailsLoader(Handler handler,
			SetUserDetailListener listener, Context ctx,
			List<NameValuePair> nameValuePairs) {
		this.ctx = ctx;
		this.handler = handler;
		this.listener = listener;
		// No path is stored here, unlike the GET loaders.
		this.nameValuePairs = nameValuePairs;
	}

	protected void postData() {
	}
}
