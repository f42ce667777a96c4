// Part of the stand-in for the vivo ad SDK (com.vivo.mobilead): the settings of one ad request.
package com.vivo.mobilead.unified.base;

public class AdParams {
    private AdParams() {
    }

    public static class Builder {
        public Builder(String positionId) {
        }

        /**
         * Ignores the timeout, unlike the vivo SDK, which applies it to the request.
         */
        public Builder setFetchTimeout(int timeout) {
            return this;
        }

        public Builder setSplashOrientation(int orientation) {
            return this;
        }

        public AdParams build() {
            return new AdParams();
        }
    }
}
