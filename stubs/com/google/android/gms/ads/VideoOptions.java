/*
 * Stand-in for the Google Mobile Ads SDK (not the real SDK): video options of a native ad; the
 * stand-in plays no video, so they change nothing.
 */
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
