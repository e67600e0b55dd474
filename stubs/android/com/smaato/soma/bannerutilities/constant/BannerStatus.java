// Stand-in for the Smaato SOMA banner status: whether a banner request gave an ad.
package com.smaato.soma.bannerutilities.constant;

public enum BannerStatus {
    SUCCESS,
    ERROR
}
