// Stand-in for the Facebook SDK (com.facebook.GraphResponse): the answer to a GraphRequest. The app
// reads only the JSON object handed with it, so it carries nothing more.
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
