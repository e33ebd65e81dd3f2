/*
 * Maps a numeric rating to one of eleven drawables, rating0 through rating10, by rounding it to
 * the nearest whole number.
 */
package net.ralleria.restolibrary.view.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import net.ralleria.restolibrary.R;

public class RatingCalculator {

    /**
     * Math.round rounds halves up, so 7.5 becomes 8 and picks rating8. Because rating is an int,
     * each range test such as > 8 && <= 9 matches exactly one value. A result below 0 or above 10,
     * such as 10.5 rounding to 11, returns null, so callers must handle a missing drawable.
     */
    public static Drawable getRatingDrawable(Context ctx, float ratingFred) {
        // Rounding comes first, so -0.4 still maps to rating0, while -0.6 rounds to -1 and yields
        // null.
        int rating = Math.round(ratingFred);
        return rating > 9 && rating <= 10 ? ctx.getResources().getDrawable(R.drawable.rating10)
                : rating > 8 && rating <= 9 ? ctx.getResources().getDrawable(R.drawable.rating9)
                        : rating > 7 && rating <= 8 ? ctx.getResources().getDrawable(R.drawable.rating8)
                                : rating > 6 && rating <= 7 ? ctx.getResources().getDrawable(R.drawable.rating7)
                                        : rating > 5 && rating <= 6 ? ctx.getResources().getDrawable(R.drawable.rating6)
                                                : rating > 4 && rating <= 5 ? ctx.getResources().getDrawable(R.drawable.rating5)
                                                        : rating > 3 && rating <= 4 ? ctx.getResources().getDrawable(R.drawable.rating4)
                                                                : rating > 2 && rating <= 3 ? ctx.getResources().getDrawable(R.drawable.rating3)
                                                                        : rating > 1 && rating <= 2 ? ctx.getResources().getDrawable(R.drawable.rating2)
                                                                                : rating > 0 && rating <= 1 ? ctx.getResources().getDrawable(R.drawable.rating1)
                                                                                        : rating == 0 ? ctx.getResources().getDrawable(R.drawable.rating0) : null;
    }
}
