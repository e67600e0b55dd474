// Stand-in for the Smaato SOMA ad types a banner may show.
package com.smaato.soma;

public enum AdType {
    ALL
}
