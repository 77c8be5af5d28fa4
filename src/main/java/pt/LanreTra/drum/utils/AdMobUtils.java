/*
 * Configures the app's ad helper on top of AdMobBaseUtils. Debug mode is reported as off, a
 * network extras bundle is supplied, and the ad unit ids for each banner, interstitial and
 * rewarded slot are kept as constants.
 */
package pt.LanreTra.drum.utils;

import android.content.Context;
import android.os.Bundle;

import pt.lanretra.rentcomps.utils.AdMobBaseUtils;

public class AdMobUtils extends AdMobBaseUtils {

    public AdMobUtils(Context ctx) {
        super(ctx);
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    protected Bundle getNetworkExtrasBundle() {
        Bundle extras = new Bundle();
        // Each call builds a new Bundle holding max_ad_content_rating set to T.
        extras.putString("max_ad_content_rating", "T");
        return extras;
    }

    /**
     * The dialogs pass these ids to createAndAdd and showAnuncioGrandeCount; drum_intercalar and
     * the two opcoes banners are the ones they use.
     */
    public static final String drum_intercalar = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final String drum_banner_pratos = "YOUR_BANNER_PRATOS_AD_UNIT_ID";
    public static final String drum_banner_opcoes_pratos = "YOUR_BANNER_OPCOES_PRATOS_AD_UNIT_ID";
    public static final String drum_banner_opcoes_pista = "YOUR_BANNER_OPCOES_PISTA_AD_UNIT_ID";
    public static final String drum_banner_init = "YOUR_BANNER_INIT_AD_UNIT_ID";
    public static final String drum_premio_sem_ads = "YOUR_REWARDED_SEM_ADS_AD_UNIT_ID";
    public static final String drum_premio_mais_sons_1 = "YOUR_REWARDED_MAIS_SONS_1_AD_UNIT_ID";
    public static final String drum_premio_mais_sons_2 = "YOUR_REWARDED_MAIS_SONS_2_AD_UNIT_ID";
}
