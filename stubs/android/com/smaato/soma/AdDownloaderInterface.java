// Stand-in for the Smaato SOMA ad downloader type: the sender of an ad callback. No member of it
// is used.
package com.smaato.soma;

public interface AdDownloaderInterface {
}
