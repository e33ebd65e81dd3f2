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

/**
 * Autocomplete adapter for city names: each filter pass asks the city suggestion service and
 * replaces the whole suggestion list rather than narrowing the previous one.
 */
public class SuggestionsCityAdapter extends ArrayAdapter<String> implements Filterable {

    private static final String LOG_TAG = SuggestionsCityAdapter.class.getSimpleName();

    private List<Suggestion> suggestions;

    private Context context;

    public SuggestionsCityAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
    }

    @Override
    public int getCount() {
        return suggestions == null ? 0 : suggestions.size();
    }

    @Override
    public String getItem(int index) {
        // Only valid while suggestions is non-null; getCount returns 0 in that case, so a widget
        // that respects the count never asks.
        return suggestions.get(index).getDescription();
    }

    /**
     * Gives the numeric id that belongs to the description shown at the same index.
     */
    public int getItemBusinessId(int index) {
        return suggestions.get(index).getId();
    }

    @Override
    public Filter getFilter() {
        android.widget.Filter filter = new android.widget.Filter() {

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    List<Suggestion> newSuggestions = suggestions;
                    try {
                        // performFiltering already runs on a filter worker thread; get() blocks it
                        // until the task ends. If the request throws, the previous list is kept
                        // and that older list is published again.
                        newSuggestions = new AutoCompleteTask().execute(Uri.encode(constraint.toString())).get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    // A null constraint, or a request that returned null, leaves count at 0, which
                    // publishResults treats as invalidated.
                    if (newSuggestions != null) {
                        // Assign the data to the FilterResults
                        filterResults.values = newSuggestions;
                        filterResults.count = newSuggestions.size();
                    }
                }
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The new data is moved from results.values into the suggestions field on the UI
                // thread; the count decides which notification is sent.
                if (constraint != null && results != null) {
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
            List<Suggestion> result = null;
            DefaultHttpClient defaultHttpclient = new DefaultHttpClient();
            try {
                // The BASEURL resource is followed here by a path starting with "/"; the name
                // adapter leaves that slash out, so both resources cannot end the same way. The
                // text arrives already URI-encoded from performFiltering.
                String path =context.getResources().getString(R.string.BASEURL) + "/api/search/city/suggestion/v1?fullText=" + text[0] + "&businessType=1&Language=" + LanguageUtils.getLanguage() + "&apiToken=" +context.getResources().getString(R.string.API_TOKEN);
                // the api token is left out of the log
                Log.d(LOG_TAG, "path := " + path.substring(0, path.indexOf("&apiToken=")));
                HttpGet httpGet = new HttpGet(path);
                HttpResponse resp = defaultHttpclient.execute(httpGet);
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(resp.getEntity().getContent(), null);
                // Reads the root element and loops until the matching SEARCHSUGGESTIONS end tag or
                // the end of the document.
                xpp.next();
                listSuggestions = new ArrayList<Suggestion>();
                // iterate over the rest of the XML doc for the required values
                while (xpp.getEventType() != XmlPullParser.END_DOCUMENT && !(xpp.getEventType() == XmlPullParser.END_TAG && XmlTags.SEARCHSUGGESTIONS.equals(XmlTags.fromString(xpp
                        .getName())))) {
                    if (xpp.getEventType() == XmlPullParser.START_TAG && XmlTags.SEARCHSUGGESTION.equals(XmlTags.fromString(xpp
                            .getName()))) {
                        listSuggestions.add(parseSuggestion(xpp));
                    }
                    xpp.next();
                }
                // result stays null on any parse or IO error, so callers can tell a failure from
                // an empty list.
                result =  listSuggestions;
            } catch (XmlPullParserException e) {
                Log.e(LOG_TAG, "XmlPullParserException while processing getReviews xml", e);
            } catch (IOException e) {
                Log.e(LOG_TAG, "IOException while processing getReviews xml", e);
            } catch (NumberFormatException e) {
                Log.e(LOG_TAG, "NumberFormatException while processing getReviews xml", e);
            } finally {
                defaultHttpclient.getConnectionManager().shutdown();
            }

            return result;
        }

        /**
         * Called while positioned on a SEARCHSUGGESTION start tag; it consumes events up to that
         * element's end tag. Integer.valueOf throws NumberFormatException on a non-numeric id, and
         * doInBackground catches it like a parse error.
         */
        private Suggestion parseSuggestion(XmlPullParser xpp) throws XmlPullParserException, IOException {
            Suggestion suggestion = new Suggestion();

            // parse through the children
            while (!(xpp.getEventType() == XmlPullParser.END_TAG && XmlTags.SEARCHSUGGESTION.equals(XmlTags.fromString(xpp
                    .getName())))) {
                // get the id
                if (xpp.getEventType() == XmlPullParser.START_TAG && XmlTags.ID.equals(XmlTags.fromString(xpp.getName()))) {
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
