/*
 * Turns a business id, three ratings, a title, body text and a language into an ordered list of
 * name/value pairs for a review submission. build requires all seven of these values and throws
 * java.lang.Error at the first one still null. It then appends the user id and token from the
 * static RestoApplication.user, the API token from the Context resources and a fixed agreeTerms
 * flag. Each key is produced by Constants.getParamWithoutEquals from a query-style name.
 */
package net.ralleria.restolibrary.webservice.helper;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.application.RestoApplication;
import net.ralleria.restolibrary.webservice.Constants;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CreateReviewURLBuilder {

    private String businessId;
    /**
     * The ratings are kept as strings and sent unchanged; no range is checked here.
     */
    private String rating1;
    private String rating2;
    private String rating3;
    private String title;
    private String content;
    private String lang;

    public CreateReviewURLBuilder businessId(String val) {
        businessId = val;
        return this;
    }

    public CreateReviewURLBuilder lang(String val) {
        lang = val;
        return this;
    }

    public CreateReviewURLBuilder rating1(String val) {
        rating1 = val;
        return this;
    }

    public CreateReviewURLBuilder rating2(String val) {
        rating2 = val;
        return this;
    }

    public CreateReviewURLBuilder rating3(String val) {
        rating3 = val;
        return this;
    }

    public CreateReviewURLBuilder title(String val) {
        title = val;
        return this;
    }

    public CreateReviewURLBuilder content(String val) {
        content = val;
        return this;
    }

    /**
     * Pair order is BusinessId, rating1, rating2, rating3, title, content, Language, UserId,
     * UserToken, apiToken, agreeTerms, so a complete call yields eleven pairs.
     */
    public List<NameValuePair> build(Context context) {
        boolean isValid = true;
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        // BusinessId
        if (businessId == null) {
            isValid = false;
            // A missing value throws java.lang.Error naming the key, and the list built so far is
            // discarded.
            throw new Error("missing mandatory" + "BusinessId" + "=");
        }
        nvps.add(new BasicNameValuePair(Constants.getParamWithoutEquals("BusinessId="), businessId));

        // rating1
        if (rating1 == null) {
            isValid = false;
            throw new Error("missing mandatory" + "rating1" + "=");
        }
        nvps.add(new BasicNameValuePair(Constants.getParamWithoutEquals("rating1="), rating1));

        // rating2
        if (rating2 == null) {
            isValid = false;
            throw new Error("missing mandatory" + "rating2" + "=");
        }
        nvps.add(new BasicNameValuePair(Constants.getParamWithoutEquals("rating2="), rating2));

        // rating3
        if (rating3 == null) {
            isValid = false;
            throw new Error("missing mandatory" + "rating3" + "=");
        }
        nvps.add(new BasicNameValuePair(Constants.getParamWithoutEquals("rating3="), rating3));

        // title
        if (title == null) {
            isValid = false;
            throw new Error("missing mandatory" + "title" + "=");
        }
        nvps.add(new BasicNameValuePair(Constants.getParamWithoutEquals("title="), title));

        // content
        if (content == null) {
            isValid = false;
            throw new Error("missing mandatory" + "content" + "=");
        }
        nvps.add(new BasicNameValuePair(Constants.getParamWithoutEquals("content="), content));


        // Language
        if (lang == null) {
            isValid = false;
            throw new Error("missing mandatory" + "Language" + "=");
        }

        nvps.add(new BasicNameValuePair(Constants.getParamWithoutEquals("Language="), lang));

        //UserId
        nvps.add(new BasicNameValuePair(Constants.getParamWithoutEquals("UserId="), RestoApplication.user.getId()));
        // UserToken
        nvps.add(new BasicNameValuePair(Constants.getParamWithoutEquals("UserToken="), RestoApplication.user.getToken()));

        // API TOKEN
        nvps.add(new BasicNameValuePair(Constants.getParamWithoutEquals("apiToken="), context.getResources().getString(R.string.API_TOKEN)));

        //agreeTerms
        nvps.add(new BasicNameValuePair(Constants.getParamWithoutEquals("agreeTerms="), "true"));


        return (isValid == true ? nvps : null);
    }
}
