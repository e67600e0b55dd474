// Stand-in for the Smaato SOMA banner view. No ad network is reachable, so the view stays empty:
// each load reports to the listeners, on the main looper, an error banner with no ad available.
package com.smaato.soma;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.smaato.soma.bannerutilities.constant.BannerStatus;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout {
    private final AdSettings adSettings = new AdSettings();
    private final UserSettings userSettings = new UserSettings();
    private final List<AdListenerInterface> listeners = new ArrayList<AdListenerInterface>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdDownloaderInterface downloader = new AdDownloaderInterface() {
    };
    private boolean autoReloadEnabled;
    private int autoReloadFrequency;
    private boolean locationUpdateEnabled;
    private boolean destroyed;

    public BannerView(Context context) {
        super(context);
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public void addAdListener(AdListenerInterface listener) {
        listeners.add(listener);
    }

    /**
     * Reports "no ad available" to every listener on the main looper, unless the view is
     * destroyed first.
     */
    public void asyncLoadNewBanner() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                ReceivedBannerInterface banner = new NoAdBanner();
                for (AdListenerInterface listener : new ArrayList<AdListenerInterface>(listeners)) {
                    listener.onReceiveAd(downloader, banner);
                }
            }
        });
    }

    public void setAutoReloadEnabled(boolean enabled) {
        autoReloadEnabled = enabled;
    }

    /**
     * @param seconds the pause between automatic reloads
     */
    public void setAutoReloadFrequency(int seconds) {
        autoReloadFrequency = seconds;
    }

    public void setLocationUpdateEnabled(boolean enabled) {
        locationUpdateEnabled = enabled;
    }

    /**
     * Stops the view: pending reports are dropped and no more are made.
     */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    private static class NoAdBanner implements ReceivedBannerInterface {
        @Override
        public BannerStatus getStatus() {
            return BannerStatus.ERROR;
        }

        @Override
        public ErrorCode getErrorCode() {
            return ErrorCode.NO_AD_AVAILABLE;
        }

        @Override
        public String getErrorMessage() {
            return "No ad available";
        }
    }
}
