// Stand-in for the Facebook SDK (com.facebook.login.widget.LoginButton): a button that logs in
// through LoginManager with the read permissions it was given.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK's button, a click here always logs in and never offers a logout, and the button
 * sets no text or style of its own.
 */
public class LoginButton extends AppCompatButton {

    private List<String> mReadPermissions = new ArrayList<>();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> LoginManager.getInstance().logInWithReadPermissions(findActivity(), mReadPermissions));
    }

    public void setReadPermissions(List<String> permissions) {
        mReadPermissions = new ArrayList<>(permissions);
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
