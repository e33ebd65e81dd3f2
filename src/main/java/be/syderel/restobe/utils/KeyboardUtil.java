/*
 * Reports soft keyboard open and close to a KeyboardListener by comparing the height of the view
 * with id activity_container to the full window root on every global layout pass. The constructor
 * looks the container up, so the activity's content must already be set. enable and disable add
 * and remove the one shared layout listener, and the visible flag makes repeated passes report
 * only changes. The static hideKeyboard needs no instance.
 */
package be.syderel.restobe.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import be.syderel.restobe.R;

/**
 * Provides keyboard open/close callbacks by watching the layout height of the activity container.
 */
public class KeyboardUtil {

	/**
	 * Delay in milliseconds before a close is reported.
	 */
	private static final int KEYBOARD_HIDE_DURATION = 50;

	private boolean mKeyboardVisible;
	private final View mRootView;
	private final Activity mActivity;
	private final KeyboardListener mListener;
	private final Handler mStateChangeHandler;

	public KeyboardUtil(Activity activity, KeyboardListener listener) {
		mActivity = activity;
		mRootView = activity.findViewById(R.id.activity_container);
		mListener = listener;
		mStateChangeHandler = new Handler();
	}

	public void enable() {
		mRootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
	}

	public void disable() {
		mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
	}

	public static void hideKeyboard(Activity activity, View view) {
		// Nothing to hide without a view
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(
					Context.INPUT_METHOD_SERVICE);

			if (inputManager != null) {
				inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			// Height the container lost to the window, for example a 2000 px root over a 1200 px
			// container gives 800.
			int usableViewHeight = mRootView.getRootView().getHeight() - mRootView.getHeight();
			if (usableViewHeight > ViewUtils.dpToPx(mActivity, 200)) {
				if (!mKeyboardVisible) mListener.keyboardStateChanged(true);
				mKeyboardVisible = true;
			} else {
				if (mKeyboardVisible) {
					// A close is reported after the delay, while an open is reported at once.
					mStateChangeHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mListener.keyboardStateChanged(false);
						}
					}, KEYBOARD_HIDE_DURATION);
				}
				mKeyboardVisible = false;
			}
		}

	};
}
