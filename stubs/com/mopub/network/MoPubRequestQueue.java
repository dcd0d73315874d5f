// Stand-in for the ad service SDK (not served here): only the members this app calls, serving no ads.
package com.mopub.network;

import com.mopub.volley.Request;

import java.util.HashSet;
import java.util.Set;

public class MoPubRequestQueue {
    // The requests this queue holds.
    public final Set<Request> l = new HashSet<>();

    public Request add(Request request) {
        l.add(request);
        return request;
    }

    // A helper bound to its queue.
    public static class c_2 {
        public final MoPubRequestQueue this$0;

        public c_2(MoPubRequestQueue queue) {
            this.this$0 = queue;
        }
    }
}
