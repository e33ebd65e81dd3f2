/*
 * Asks how the user wants to travel to a place: by car ("CAR") or on foot ("FOOT"); a popup
 * dismissed without a choice answers null.
 */
package net.ralleria.restolibrary.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.event.PopupResponseEvent;

public class PopupMethod {

	private final Activity activity;

	public PopupMethod(Activity activity) {
		this.activity = activity;
	}

	public void showPopupTravelMode(final PopupResponseEvent event) {
		final String[] modes = {"CAR", "FOOT"};
		new AlertDialog.Builder(activity)
				.setTitle(R.string.travel_mode_title)
				.setItems(new CharSequence[]{activity.getText(R.string.travel_mode_car), activity.getText(R.string.travel_mode_foot)},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								event.response(modes[which]);
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						event.response(null);
					}
				})
				.show();
	}
}
