/*
 * Launches outside activities from a context: the onboarding screen in login-only mode, web pages,
 * the mail chooser and the phone dialer. Web links pass through formatUrl first, then open in a
 * Custom Tab when the package named in the service query offers that service, and otherwise
 * through an ACTION_VIEW intent. The web, mail and phone launchers return early on null arguments,
 * and their view, mail and dial intents are checked with resolveActivity, so an unhandled one is
 * reported in a dialog or silently dropped instead of throwing.
 */
package be.syderel.restobe.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import be.syderel.restobe.R;
import be.syderel.restobe.ui.activities.OnBoardingActivity;

import java.util.List;

public class IntentUtils {

    public static void showLogin(Context context, boolean continueWithoutProfile) {
        Intent intent = new Intent(context, OnBoardingActivity.class);
        // The extras are passed under plain string keys, so the receiving activity must read the
        // same key names.
        intent.putExtra("show_only_login", true);
        intent.putExtra("continue_without_profile", continueWithoutProfile);
        context.startActivity(intent);
    }

    public static void openChromeCustomTab(Context context, String url) {
        // Unlike startActionViewWithUrl, this method also rejects an empty url.
        if (url == null || url.equals("") || context == null) {
            return;
        }
        url = formatUrl(url);
        if (isChromeCustomTabsSupported(context)) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            // The tab's toolbar takes the app's colorPrimary, so the Custom Tab matches the app
            // bar.
            builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary));
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(context, Uri.parse(url));
        } else {
            // If no Custom Tabs service is found, the link falls back to a plain view intent with
            // false as the in-app flag.
            startActionViewWithUrl(context, url, false);
        }
    }

    public static void startActionViewWithUrl(Context context, String url, boolean openInAppBrowser) {
        if (context == null || url == null) {
            return;
        }
        url = formatUrl(url);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        // Without this check, startActivity would throw ActivityNotFoundException when no app
        // handles the url; here the link_error message is shown in a dialog instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            if(openInAppBrowser) {
                AlertDialogUtils.showDialog(context, context.getResources().getString(R.string.link_error));
            }else{
                AlertDialogUtils.showDialog(context, context.getResources().getString(R.string.link_error));
            }
        }
    }

    // Prefixes "www." and "http://" when the url has no scheme
    private static String formatUrl(String url) {
        if (!url.startsWith("www.") && !url.startsWith("http")) {
            url = "www." + url;
        }
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        return url;
    }

    public static void sendEmail(Activity activity, String email) {
        if (activity == null || email == null) {
            return;
        }
        // Uri.fromParts puts the address in the opaque part of a mailto Uri, so its characters are
        // encoded rather than parsed as a URL.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));

        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // The chooser title is the fixed text "Mail", not a localized resource, and if no mail
            // app resolves, nothing happens.
            activity.startActivity(Intent.createChooser(intent, "Mail"));
        }
    }

    public static void callPhone(Activity activity, String phoneNumber) {
        if (activity == null || phoneNumber == null) {
            return;
        }
        String uri = "tel:" + phoneNumber;
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call,
        // so no call permission is needed; the number is joined to "tel:" unescaped.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));

        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    private static boolean isChromeCustomTabsSupported(Context context) {
        Intent serviceIntent = new Intent("android.support.customtabs.action.CustomTabsService");
        serviceIntent.setPackage("com.android.chrome");
        // Matches services that handle the Custom Tabs action inside one package, with no query
        // flags; support means at least one match.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        return !(resolveInfos == null || resolveInfos.isEmpty());
    }
}
