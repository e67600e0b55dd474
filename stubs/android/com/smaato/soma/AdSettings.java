// Stand-in for the Smaato SOMA ad settings: the ad space, publisher and ad type a banner asks for.
package com.smaato.soma;

public class AdSettings {
    private long adspaceId;
    private long publisherId;
    private AdType adType = AdType.ALL;

    public void setAdspaceId(long adspaceId) {
        this.adspaceId = adspaceId;
    }

    public void setPublisherId(long publisherId) {
        this.publisherId = publisherId;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }
}
