// Stand-in for the LG ad SDK's entry point (the SDK is on no registry; an ad service is not rebuilt).
package com.ss.union.game.sdk.ad;

import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;

public class LGAdManager {
    private static final LGMediationAdService service = new LGMediationAdService();

    public static LGMediationAdService getMediationAdService() {
        return service;
    }
}
