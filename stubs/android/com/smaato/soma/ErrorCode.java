// Stand-in for the Smaato SOMA error codes of a banner request.
package com.smaato.soma;

public enum ErrorCode {
    NO_AD_AVAILABLE
}
