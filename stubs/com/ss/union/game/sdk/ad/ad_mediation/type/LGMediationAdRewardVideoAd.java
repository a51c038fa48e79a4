// Stand-in for the LG ad SDK's rewarded video (the SDK is on no registry; an ad service is not
// rebuilt). It is ready until shown; showing it plays, on the main looper, the show, the completed
// video, the verified reward of its request and the close.
package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;

public class LGMediationAdRewardVideoAd {
    public interface InteractionCallback {
        void onRewardedAdShow();

        void onRewardedAdShowFail(int code, String message);

        void onRewardClick();

        void onRewardedAdClosed();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, float rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    /** The callback of the last ad that got one, where a test can reach it to play a skip or an error. */
    public static InteractionCallback lastInteractionCallback;

    private final LGMediationAdRewardVideoAdDTO request;
    private InteractionCallback callback;
    private boolean shown = false;

    public LGMediationAdRewardVideoAd(LGMediationAdRewardVideoAdDTO request) {
        this.request = request;
    }

    public boolean isReady() {
        return !shown;
    }

    public void setInteractionCallback(InteractionCallback callback) {
        this.callback = callback;
        lastInteractionCallback = callback;
    }

    public void showRewardAd(Activity activity) {
        shown = true;
        final InteractionCallback played = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                played.onRewardedAdShow();
                played.onVideoComplete();
                played.onRewardVerify(true, request.rewardAmount, request.rewardName);
                played.onRewardedAdClosed();
            }
        });
    }
}
