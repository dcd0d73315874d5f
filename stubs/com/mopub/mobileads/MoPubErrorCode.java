// Stand-in for the ad service SDK (not served here): only the members this app calls, serving no ads.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
