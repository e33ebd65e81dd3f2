/*
 * Shows a warning dialog whose body text and OK action come from static fields set before the
 * fragment is shown. The message goes into the dialog_warning layout; the negative button only
 * dismisses, while the positive button asks the host activity to run callLogin.
 */
package net.ralleria.restolibrary.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.activity.AbstractActivity;

public abstract class WarningDialog {

    public static class MessageDialogFragment extends DialogFragment {

        /**
         * Shared by every instance because they are static; assign both before showing the dialog,
         * since onCreateDialog reads msg and the OK button calls activity when the host is no
         * AbstractActivity. activity is cleared when the dialog is destroyed.
         */
        public static String msg;
        public static AbstractActivity activity;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            View v = inflater.inflate(R.layout.dialog_warning, null);
            TextView textView = (TextView) v.findViewById(R.id.title);
            TextView feedbackTv = (TextView) v.findViewById(R.id.feedback);
            feedbackTv.setText(msg);
            builder.setView(v)
                    .setNegativeButton(R.string.general_nok, null)
                    .setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            AbstractActivity host = getActivity() instanceof AbstractActivity
                                    ? (AbstractActivity) getActivity() : activity;
                            if (host != null) {
                                host.callLogin();
                            }
                        }
                    })
            ;
            return builder.create();
        }

        @Override
        public void onDestroy() {
            activity = null;
            super.onDestroy();
        }
    }
}
