package be.syderel.restobe.utils;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Lets Html rendering of text with image tags go ahead without loading anything.
 */
public class DummyImageGetter implements Html.ImageGetter {

    @Override
    public Drawable getDrawable(String source) {
        // images in HTML text are replaced by an empty drawable
        Drawable d = new BitmapDrawable();
        return d;
    }
}
