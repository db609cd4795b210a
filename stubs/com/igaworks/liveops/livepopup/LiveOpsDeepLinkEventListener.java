// Stand-in for the IGAWorks SDK's LiveOps deep link listener.
package com.igaworks.liveops.livepopup;

public interface LiveOpsDeepLinkEventListener {
    void onReceiveDeeplinkData(String deepLinkDataString);
}
