/*
 * Constructing it registers the object as the shared instance and starts loading an interstitial;
 * getInstance returns null before that and after exitApp. After each close the interstitial loads
 * again, so a later showAd can find one ready. showAd only shows while the static inApp flag is
 * true. Banner and interstitial events go to the listener from setAdManagerListener, and every
 * callback checks it for null because it may be unset or released.
 */
package com.zallalin.aplication.template.Manager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.zallalin.aplication.template.R;

/**
 * The app's ad manager over the Google Mobile Ads SDK: one interstitial, loaded ahead and shown on
 * request while the app is in front, and fresh banners. Events go to the registered listener.
 */
public class WebelinxAdManager {
    /**
     * Starts false, so showAd refuses until a caller sets it.
     */
    public static boolean inApp = false;
    private static WebelinxAdManager instance;
    private AdManagerListener listener;
    private InterstitialAd interstitial;
    /**
     * The name given to the last successful showAd, reported back when that ad closes.
     */
    private String shownAdName;

    public interface AdManagerListener {
        void onInterstitialClose(String adName);
        void onInterstitialShow(String adName);
        void onBannerClicked();
        void onBannerLoaded();
        void onBannerFailedToLoad();
        void onNativeLoaded(UnifiedNativeAd nativeAd);
        void onNativeClicked();
    }

    public static WebelinxAdManager getInstance() {
        return instance;
    }

    public WebelinxAdManager(Context context, boolean testMode) {
        instance = this;
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(context.getString(R.string.interstitial_id));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onInterstitialClose(shownAdName);
                }
                // exitApp may have dropped the interstitial before this close arrives; then no
                // reload is attempted.
                if (interstitial != null) {
                    interstitial.loadAd(new AdRequest.Builder().build());
                }
            }
        });
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    public void setAdManagerListener(AdManagerListener listener) {
        this.listener = listener;
    }

    /** A fresh banner, already loading; its events reach the listener. */
    public AdView getBanner(Activity activity) {
        // Each call makes and loads a new AdView, so callers get a separate banner every time.
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.banner_id));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (listener != null) {
                    listener.onBannerLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (listener != null) {
                    listener.onBannerFailedToLoad();
                }
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onBannerClicked();
                }
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    /** Shows the interstitial when one is loaded and the app is in front; returns whether it did. */
    public boolean showAd(String adName) {
        if (!inApp || interstitial == null || !interstitial.isLoaded()) {
            return false;
        }
        // Recorded before showing so the close callback reports this name.
        shownAdName = adName;
        interstitial.show();
        if (listener != null) {
            listener.onInterstitialShow(adName);
        }
        return true;
    }

    /** Releases the listener, the interstitial and the instance. */
    public void exitApp() {
        listener = null;
        interstitial = null;
        instance = null;
    }
}
