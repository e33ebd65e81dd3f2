/*
 * Adds to BaseActivity a helper that fills the toolbar with either a text title or an image title.
 */
package be.syderel.restobe.ui.activities.base;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import be.syderel.restobe.R;

/*
 * BaseCustomToolbarActivity.java: Base class which only sets up a custom toolbar.
 */

public class BaseCustomToolbarActivity extends BaseActivity {

    public void setupToolbar(String titleText) {
        final AppCompatTextView title = findViewById(R.id.toolbar_title);
        final AppCompatImageView imageTitle = findViewById(R.id.toolbar_title_image);

        // Both views must exist in the layout, otherwise the toolbar is left untouched. A null
        // title shows the image instead, e.g. setupToolbar(null) hides toolbar_title and shows
        // toolbar_title_image.
        if (title != null && imageTitle != null) {
            if (titleText != null) {
                title.setVisibility(TextView.VISIBLE);
                imageTitle.setVisibility(ImageView.GONE);
                title.setText(titleText);
            } else {
                title.setVisibility(TextView.GONE);
                imageTitle.setVisibility(ImageView.VISIBLE);
            }
        }
    }
}
