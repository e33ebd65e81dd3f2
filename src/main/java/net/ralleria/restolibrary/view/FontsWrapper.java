/*
 * Applies one of several bundled Roboto typefaces, optionally with a text colour, to every
 * TextView in an array. Each method loads the font file from the app's assets through the given
 * Context and assigns it view by view; nothing is cached or shared between calls.
 */
package net.ralleria.restolibrary.view;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontsWrapper {
    /**
     * Creates a fresh Typeface from assets for every view in the loop, so an array of five views
     * loads the same file five times; an empty array does nothing.
     */
    public static void setBoldTf(Context ctx, TextView... tfs) {
        for (TextView tv : tfs) {
            tv.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Bold.ttf"));
        }
    }

    /**
     * Same as the two-argument version but also sets the text colour, an ARGB int, on each view
     * after its typeface.
     */
    public static void setBoldTf(Context ctx, TextView[] tfs, int color) {
        for (TextView tv : tfs) {
            tv.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Bold.ttf"));
            tv.setTextColor(color);
        }
    }

    public static void setThinTf(Context ctx, TextView... tfs) {
        for (TextView tv : tfs) {
            tv.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Thin.ttf"));
        }
    }

    public static void setLightTf(Context ctx, TextView... tfs) {
        for (TextView tv : tfs) {
            tv.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Light.ttf"));
        }
    }

    public static void setMediumTf(Context ctx, TextView... tfs) {
        for (TextView tv : tfs) {
            tv.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Medium.ttf"));
        }
    }

    public static void setMediumTf(Context ctx, TextView[] tfs, int color) {
        for (TextView tv : tfs) {
            tv.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Medium.ttf"));
            tv.setTextColor(color);
        }
    }

    public static void setRegularTf(Context ctx, TextView... tfs) {
        for (TextView tv : tfs) {
            tv.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Regular.ttf"));
        }
    }

    public static void setRegularTf(Context ctx, TextView[] tfs, int color) {
        for (TextView tv : tfs) {
            tv.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Regular.ttf"));
            tv.setTextColor(color);
        }
    }

    public static void setCondensedTf(Context ctx, TextView... tfs) {
        for (TextView tv : tfs) {
            tv.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Condensed.ttf"));
        }
    }
}
