package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

/**
 * Stand-in for the Pangle ad SDK: the description of one ad request
 * (code id, orientation, mediation extras), built with {@link Builder}.
 */
public class AdSlot {

    private String codeId;
    private int orientation;
    private MediationAdSlot mediationAdSlot;

    public static class Builder {
        private final AdSlot adSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            adSlot.codeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            adSlot.orientation = orientation;
            return this;
        }

        public Builder setMediationAdSlot(MediationAdSlot mediationAdSlot) {
            adSlot.mediationAdSlot = mediationAdSlot;
            return this;
        }

        public AdSlot build() {
            return adSlot;
        }
    }
}
