// Stand-in for the Smaato SOMA ad listener: told the outcome of each banner request.
package com.smaato.soma;

public interface AdListenerInterface {
    void onReceiveAd(AdDownloaderInterface sender, ReceivedBannerInterface receivedBanner);
}
