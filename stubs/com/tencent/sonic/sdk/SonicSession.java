// Stand-in for Tencent VasSonic's SonicSession (com.tencent.sonic:sdk, not on Maven Central): a
// plain stand-in. This app never starts a Sonic session (nothing calls
// ScrollWebView.setSonicSession), so there is no session state and destroy() has nothing to free.
package com.tencent.sonic.sdk;

public class SonicSession {

    /**
     * Ends the session. The stand-in holds no cache, connection or thread to release.
     */
    public void destroy() {
    }
}
