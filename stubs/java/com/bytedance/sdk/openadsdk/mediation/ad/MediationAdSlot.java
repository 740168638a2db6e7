package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Pangle ad SDK: the mediation part of an ad request
 * (extra objects per ad network), built with {@link Builder}.
 */
public class MediationAdSlot {

    private final Map<String, Object> extraObjects = new HashMap<String, Object>();

    public static class Builder {
        private final MediationAdSlot slot = new MediationAdSlot();

        public Builder setExtraObject(String key, Object value) {
            slot.extraObjects.put(key, value);
            return this;
        }

        public MediationAdSlot build() {
            return slot;
        }
    }
}
