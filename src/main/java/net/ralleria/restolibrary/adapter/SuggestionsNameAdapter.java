/*
 * Supplies business-name suggestions for an autocomplete field by fetching them from a web service
 * as the user types. performFiltering runs on the Filter's worker thread, starts an
 * AutoCompleteTask and blocks on get() until it returns. doInBackground sends the HTTP GET and
 * walks the XML reply, calling parseSuggestion for each SEARCHSUGGESTION element. publishResults
 * then stores the list in the suggestions field on the UI thread and notifies the view; getCount,
 * getItem and getItemBusinessId all read that field, so they show the last published list.
 */
package net.ralleria.restolibrary.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.application.LanguageUtils;
import net.ralleria.restolibrary.model.Suggestion;
import net.ralleria.restolibrary.webservice.xml.XmlTags;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SuggestionsNameAdapter extends ArrayAdapter<String> implements Filterable {

    private static final String LOG_TAG = SuggestionsNameAdapter.class.getSimpleName();

    private Context context;

    /**
     * Null until the first publish, and set back to null when a fetch fails; getCount treats null
     * as no rows.
     */
    private List<Suggestion> suggestions;

    public SuggestionsNameAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
    }

    @Override
    public int getCount() {
        return suggestions == null ? 0 : suggestions.size();
    }

    @Override
    public String getItem(int index) {
        // index must be below getCount; the row text is the suggestion's description.
        return suggestions.get(index).getDescription();
    }

    /**
     * Returns the id parsed from the ID element of the suggestion at index, so a picked row can be
     * mapped to its business.
     */
    public int getItemBusinessId(int index) {
        return suggestions.get(index).getId();
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint returns empty results, with values null and count 0.
                if (constraint != null) {
                    // If get() throws, fetched keeps the current list and it is published again.
                    // If the request fails inside doInBackground, the task returns null, so values
                    // stays null, count stays 0 and publishResults sets suggestions to null.
                    List<Suggestion> fetched = suggestions;

                    try {
                        // Uri.encode percent-encodes the typed text for the query string; for
                        // example "da mario" becomes "da%20mario".
                        fetched = new AutoCompleteTask().execute(Uri.encode(constraint.toString())).get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    if (fetched != null) {
                        // Assign the data to the FilterResults
                        filterResults.values = fetched;
                        filterResults.count = fetched.size();
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The rows are read from the suggestions field, which is updated here on the UI thread.
                if (constraint != null && results != null) {
                    // Only a non-null constraint replaces the list; otherwise the old rows stay
                    // but the view is invalidated below.
                    suggestions = (List<Suggestion>) results.values;
                }
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    class AutoCompleteTask extends AsyncTask<String, Void, List<Suggestion>> {

        private List<Suggestion> listSuggestions;

        @Override
        protected List<Suggestion> doInBackground(String... text) {
            // Stays null when any caught exception stops the parse, which the filter treats as no
            // results.
            List<Suggestion> result = null;
            DefaultHttpClient defaultHttpclient = new DefaultHttpClient();
            try {
                // BASEURL is joined with no separator, so the resource must end with a slash for
                // this path; text[0] arrives already encoded and businessType is fixed at 1.
                String path = context.getResources().getString(R.string.BASEURL) + "api/search/business/suggestion/v1?fullText=" + text[0] + "&businessType=1&Language=" + LanguageUtils.getLanguage() + "&apiToken=" + context.getResources().getString(R.string.API_TOKEN);
                // the api token is left out of the log
                Log.d(LOG_TAG, "path := " + path.substring(0, path.indexOf("&apiToken=")));
                HttpGet httpGet = new HttpGet(path);
                HttpResponse resp = defaultHttpclient.execute(httpGet);
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(resp.getEntity().getContent(), null);
                // Moves from the start of the document to the first event, normally the root start
                // tag.
                xpp.next();
                listSuggestions = new ArrayList<Suggestion>();
                // iterate over the rest of the XML doc for the required values
                while (xpp.getEventType() != XmlPullParser.END_DOCUMENT && !(xpp.getEventType() == XmlPullParser.END_TAG && XmlTags.SEARCHSUGGESTIONRESPONSE.equals(XmlTags.fromString(xpp
                        .getName())))) {
                    // The loop ends at the SEARCHSUGGESTIONRESPONSE end tag or at the end of the
                    // document; only SEARCHSUGGESTION start tags become entries, and other events
                    // are skipped.
                    if (xpp.getEventType() == XmlPullParser.START_TAG && XmlTags.SEARCHSUGGESTION.equals(XmlTags.fromString(xpp
                            .getName()))) {
                        listSuggestions.add(parseSuggestion(xpp));
                    }
                    xpp.next();
                }
                result = listSuggestions;
            } catch (XmlPullParserException e) {
                Log.e(LOG_TAG, "XmlPullParserException while processing getReviews xml", e);
            } catch (IOException e) {
                Log.e(LOG_TAG, "IOException while processing getReviews xml", e);
            } catch (NumberFormatException e) {
                Log.e(LOG_TAG, "NumberFormatException while processing getReviews xml", e);
            } finally {
                // Runs after success and failure alike, releasing the client's connections.
                defaultHttpclient.getConnectionManager().shutdown();
            }

            return result;
        }

        /**
         * Starts on a SEARCHSUGGESTION start tag and stops at its end tag. A non-numeric id throws
         * NumberFormatException, which doInBackground catches like a parse error.
         */
        private Suggestion parseSuggestion(XmlPullParser xpp) throws XmlPullParserException, IOException {
            Suggestion suggestion = new Suggestion();

            // parse through the children
            while (!(xpp.getEventType() == XmlPullParser.END_TAG && XmlTags.SEARCHSUGGESTION.equals(XmlTags.fromString(xpp
                    .getName())))) {
                // get the id
                if (xpp.getEventType() == XmlPullParser.START_TAG && XmlTags.ID.equals(XmlTags.fromString(xpp.getName()))) {
                    // nextText leaves the parser on the ID end tag, so the DESCRIPTION check below
                    // fails and next() moves on; for example <ID>42</ID> sets id 42.
                    suggestion.setId(Integer.valueOf(xpp.nextText()));
                }
                if (xpp.getEventType() == XmlPullParser.START_TAG && XmlTags.DESCRIPTION.equals(XmlTags.fromString(xpp.getName()))) {
                    suggestion.setDescription(xpp.nextText());
                }
                xpp.next();
            }
            return suggestion;
        }
    }
}
