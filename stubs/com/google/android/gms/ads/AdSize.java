/* Stand-in for the Google Mobile Ads SDK (not served by the registries): only what DrumKit calls. */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    public AdSize(int width, int height) {
    }
}
