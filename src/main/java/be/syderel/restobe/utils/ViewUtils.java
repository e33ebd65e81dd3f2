/*
 * Static helpers for pixel margins and height, trimmed EditText reads, and dp-to-pixel conversion.
 */
package be.syderel.restobe.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class ViewUtils {

    // Sets the margins in pixels; views whose layout params have no margins are left alone.
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    public static void setHeight(View view, int height) {
        // The height is in pixels, and the view must already have layout params.
        view.getLayoutParams().height = height;
        view.requestLayout();
    }

    public static boolean isEmpty(EditText editText) {
        // Input that is only whitespace counts as empty, because the text is trimmed first.
        return getTextFromEditText(editText).isEmpty();
    }

    // Never null; surrounding whitespace is trimmed.
    public static String getTextFromEditText(EditText editText) {
        return editText.getText() != null ? editText.getText().toString().trim() : "";
    }

    public static float dpToPx(Context context, int dp) {
        // Multiplies by the screen density, so 16 dp at density 2.0 gives 32.0 px; the result is
        // not rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
