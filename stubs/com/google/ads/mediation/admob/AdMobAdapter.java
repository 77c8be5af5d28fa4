/* Stand-in for the Google Mobile Ads SDK (not served by the registries): names the AdMob network for its extras. */
package com.google.ads.mediation.admob;

/**
 * Empty here, unlike the SDK's AdMobAdapter, a full mediation adapter.
 */
public class AdMobAdapter {
}
