/*
 * Builds a map pin image: it copies one of two pin drawables, chosen by the promotion flag, and
 * draws the given label centred on it in a matching colour, with a text size picked from the
 * screen density and a font loaded from assets.
 */
package net.ralleria.restolibrary.view.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.view.utils.ScreenSizesAndDensities;

public class PinBitmapCreator {

    public static Bitmap drawTextToBitmap(Context context,  String gText, Boolean isPromo) {
        Resources resources = context.getResources();
        float scale = resources.getDisplayMetrics().density;
        Bitmap bitmap;
        if (isPromo){
             bitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_pin_promo);
        } else {
             bitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_pin_red);
        }
        // Some decoded bitmaps report no config; ARGB_8888 is used then so the mutable copy below
        // has a valid format.
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);
        // new antialised Paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // text color
        if (isPromo){
            paint.setColor( context.getResources().getColor( R.color.promoorange ) );
        } else {
            paint.setColor( context.getResources().getColor( R.color.redWarningText ) );
        }
        paint.setTextAlign(Paint.Align.CENTER);
        // text size in pixels, depending on the screen density
        int density = ScreenSizesAndDensities.getDensity(context, false);
        // Density values between the listed ones, such as 213, use the size of the next higher
        // listed density.
        if (density <= DisplayMetrics.DENSITY_LOW){
            paint.setTextSize(18f);
        }else if (density <= DisplayMetrics.DENSITY_MEDIUM){
            paint.setTextSize(20f);
        }else if (density <= DisplayMetrics.DENSITY_HIGH){
            paint.setTextSize(28f);
        }else if (density <= DisplayMetrics.DENSITY_XHIGH){
            paint.setTextSize(36f);
        }else if (density > DisplayMetrics.DENSITY_XHIGH){
            paint.setTextSize(42f);
        }

        // text shadow
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

        // rect that bounds our text
        Rect bounds = new Rect();
        paint.getTextBounds(gText, 0, gText.length(), bounds);
        Typeface mFace = Typeface.createFromAsset(context.getAssets(), "fonts/Chunkfive.ttf");
        paint.setTypeface(mFace);
        // draw the text centered
        int x = bitmap.getWidth()/2;
        // FYI coordinates of (0, 0) are top left
        int y = bitmap.getHeight()/2;
        // With centre alignment x is the horizontal middle, and y is the text baseline, so on a 60
        // by 80 bitmap the label sits on y = 40 with its glyphs above the midpoint.
        canvas.drawText(gText, x, y, paint);

        return bitmap;
    }
}
