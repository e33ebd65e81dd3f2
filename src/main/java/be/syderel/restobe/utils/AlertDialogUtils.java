/*
 * Builds AlertDialogs with the AppCompat builder and shows each one at once, with every helper
 * fixing a button layout: a lone cancel or positive button, a single caller-handled action, a
 * yes/no confirmation, an action plus cancel, an HTML promotion, and a three-entry list picker.
 * Each helper with buttons, except the promotion one, calls setCancelable(false), so back presses
 * and outside touches leave the dialog open and only a button closes it. Negative buttons only
 * dismiss, while a caller's listener, when one is passed, goes on the positive button or the list
 * entries. Nothing is returned, so callers keep no handle to the dialog.
 */
package be.syderel.restobe.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import be.syderel.restobe.R;
import be.syderel.restobe.controllers.MyRestoUserController;

public class AlertDialogUtils {

    /**
     * Shows only a negative button labelled with the dialog_cta_cancel string, and pressing it
     * just closes the dialog.
     */
    public static void showDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(false)
                .setNegativeButton(context.getResources().getString(R.string.dialog_cta_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same as the message-only overload, but with a positive button named by the caller; its click
     * only dismisses, so the caller gets no callback.
     */
    public static void showDialog(Context context, String message, String positiveButtonName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveButtonName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * The caller's listener receives the click with DialogInterface.BUTTON_POSITIVE as its which
     * argument, and because the dialog cannot be cancelled, that button is the only way out.
     */
    public static void showDialogWithOneButton(Context context, String message, String buttonText, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, onClickListener);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Title variant of the single-button helper; the order of the builder calls does not matter
     * because create() reads all settings at once.
     */
    public static void showDialogWithOneButton(Context context, String title, String message, String buttonText, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, onClickListener)
                .setTitle(title);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The cta_positive button runs the caller's listener, while the cta_negative button only
     * dismisses, so a caller is told nothing when the user refuses.
     */
    public static void showConfirmationDialog(Context context, String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.cta_positive), onClickListener)
                .setNegativeButton(context.getResources().getString(R.string.cta_negative), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Pairs an action button, with the caller's text and listener, with the standard
     * dialog_cta_cancel button that only dismisses.
     */
    private static void showCancelDialogWithAction(Context context, String message, final String buttonActionText, final DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonActionText, onClickListener)
                .setNegativeButton(context.getResources().getString(R.string.dialog_cta_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void showPromotionDialog(Context context, String promotionTitle, String promotionMessage, String promotionButtonText, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Html.fromHtml treats raw newlines as whitespace, so each one is turned into <br> first
        // to keep the line breaks; a null title or message becomes empty text.
        builder.setMessage(Html.fromHtml(promotionMessage != null ? promotionMessage.replace("\n", "<br>") : ""))
                .setCancelable(true)
                .setTitle(Html.fromHtml(promotionTitle != null ? promotionTitle.replace("\n", "<br>") : ""))
                .setPositiveButton(promotionButtonText, onClickListener)
                .setNegativeButton(context.getResources().getString(R.string.dialog_cta_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Unlike the other button dialogs, this one is cancelable, so back or an outside touch
        // closes it without calling either button listener.
        AlertDialog alert = builder.create();
        // The dialog's buttons exist only once it is shown, and getButton returns null before
        // that, so the positive button's green colour is applied in the show listener.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(alert.getContext(), R.color.green));
            }
        });
        alert.show();
    }

    public static void showAddOrRemoveFromListDialog(Context context, String businessId, DialogInterface.OnClickListener onClickListener) {


        // Each lookup asks the user controller whether the business is already in one list type; a
        // true result switches that entry's label to its remove variant.
        boolean hasBeenAddedToFavoriteList = MyRestoUserController.getInstance().hasAddedToListForBusinessWithListType(businessId, "FAVORITE");
        boolean hasBeenAddedToWishList = MyRestoUserController.getInstance().hasAddedToListForBusinessWithListType(businessId, "WISH_LIST");
        boolean hasBeenAddedToBeenThere = MyRestoUserController.getInstance().hasAddedToListForBusinessWithListType(businessId, "BEEN_THERE");


        // The entry order is fixed as 0 favourite, 1 wish list, 2 been there, and the caller's
        // listener must map positions in that same order; for example, tapping the second entry
        // passes 1.
        final CharSequence[] items = new CharSequence[]{
                context.getResources().getString(hasBeenAddedToFavoriteList ? R.string.business_details_favorite_remove : R.string.business_details_favorite),
                context.getResources().getString(hasBeenAddedToWishList ? R.string.business_details_wish_remove : R.string.business_details_wish),
                context.getResources().getString(hasBeenAddedToBeenThere ? R.string.business_details_went_remove : R.string.business_details_went)
        };

        // No setCancelable call is made here, so the builder's default applies and back closes the
        // picker without calling the listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                // Forwards the dialog and the tapped position unchanged; a plain item list closes
                // itself after a tap.
                onClickListener.onClick(dialog, position);

            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }
}
