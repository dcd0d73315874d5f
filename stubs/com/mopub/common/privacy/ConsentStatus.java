// Stand-in for the ad service SDK (not served here): only the members this app calls, serving no ads.
package com.mopub.common.privacy;

public enum ConsentStatus {
    UNKNOWN, EXPLICIT_YES, EXPLICIT_NO
}
