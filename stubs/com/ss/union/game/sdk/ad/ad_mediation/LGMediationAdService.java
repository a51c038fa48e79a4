// Stand-in for the LG ad SDK's mediation service (the SDK is on no registry; an ad service is not
// rebuilt). On the main looper, an empty codeID gets onError; any other gets an ad that is loaded,
// then cached and ready.
package com.ss.union.game.sdk.ad.ad_mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;

public class LGMediationAdService {
    public interface MediationRewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(LGMediationAdRewardVideoAd ad);

        void onRewardVideoCached(LGMediationAdRewardVideoAd ad);
    }

    public void loadRewardAd(Activity activity, final LGMediationAdRewardVideoAdDTO dto,
                             final MediationRewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(dto.codeID)) {
                    listener.onError(-1, "codeID is empty");
                    return;
                }
                LGMediationAdRewardVideoAd ad = new LGMediationAdRewardVideoAd(dto);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached(ad);
            }
        });
    }
}
