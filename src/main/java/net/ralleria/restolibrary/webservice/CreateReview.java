/*
 * Sets up AbstractCreateReview for one request by storing the handler, listener, context and form
 * pairs in inherited fields.
 */
package net.ralleria.restolibrary.webservice;

import android.content.Context;
import android.os.Handler;

import java.util.List;

import org.apache.http.NameValuePair;

public class CreateReview extends AbstractCreateReview {

	static final String LOG_TAG = CreateReview.class.getSimpleName();

	public CreateReview(Handler handler, CreateReviewListener listener, Context ctx, List<NameValuePair> nameValuePairs) {
		super();
		this.ctx = ctx;
		this.handler = handler;
		this.listener = listener;
		// The caller's list is kept as it is, not copied.
		this.nameValuePairs = nameValuePairs;
	}

	@Override
	protected void postData() {
	}

}
