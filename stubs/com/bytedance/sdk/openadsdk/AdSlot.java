// Stand-in for the Pangle (TT) ad SDK (an ad service, not served here): it serves the code ids
// listed in the "adnetworks.places" setting (standin.AdPlaces) and answers others with its no-ad
// error.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    private final String codeId;
    private final int adCount;

    private AdSlot(String codeId, int adCount) {
        this.codeId = codeId;
        this.adCount = adCount;
    }

    public String getCodeId() {
        return codeId;
    }

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        private String codeId;
        private int adCount = 1;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /**
         * This stub drops the setting, unlike Pangle, which sends it with the ad request.
         */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId, adCount);
        }
    }
}
