/*
 * Runnable that resubmits a request through the helper's queue, first removing it from that
 * queue's requests collection and then adding it back.
 */
package app.network.retry;

import com.mopub.network.MoPubRequestQueue;
import com.mopub.volley.Request;

public class RequeueTask implements Runnable {
    public final MoPubRequestQueue.DelayedRequestHelper owner;

    public final Request request;

    public RequeueTask(MoPubRequestQueue.DelayedRequestHelper helper, MoPubRequestQueue queue, Request request) {
        this.owner = helper;
        this.request = request;
    }

    @Override
    public void run() {
        owner.queue.requests.remove(this.request);
        owner.queue.add(this.request);
    }
}
