// Stand-in for the ad service SDK (not served here): only the members this app calls, serving no ads.
package com.mopub.network;

import com.mopub.volley.Request;

import java.util.HashSet;
import java.util.Set;

public class MoPubRequestQueue {
    // The requests this queue holds.
    public final Set<Request> requests = new HashSet<>();

    public Request add(Request request) {
        requests.add(request);
        return request;
    }

    // A helper bound to its queue.
    public static class DelayedRequestHelper {
        public final MoPubRequestQueue queue;

        public DelayedRequestHelper(MoPubRequestQueue queue) {
            this.queue = queue;
        }
    }
}
