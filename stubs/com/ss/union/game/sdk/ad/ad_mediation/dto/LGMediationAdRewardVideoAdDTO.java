// Stand-in for the LG ad SDK's rewarded-video request (the SDK is on no registry; an ad service is
// not rebuilt): the fields that a request sets.
package com.ss.union.game.sdk.ad.ad_mediation.dto;

import android.content.Context;

public class LGMediationAdRewardVideoAdDTO {
    public Context context;
    public String codeID;
    public String userID;
    public String rewardName;
    public int rewardAmount;
    public int videoPlayOrientation;
    public boolean isPopDownLoadWindow;
}
