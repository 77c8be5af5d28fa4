package pt.lanretra.rentcomps.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Base dos anuncios da app: banners e o anuncio grande (intercalar) mostrado por contagem.
 * <p>Desligado ({@link #setEnable(boolean)}) nada é criado nem mostrado.</p>
 */
public abstract class AdMobBaseUtils {

    private Context context;
    private boolean enable = true;
    private InterstitialAd anuncioGrande;
    private int count = 0;
    private int countToShow;
    private int countBetweenShows;

    public AdMobBaseUtils(Context context) {
        this.context = context;
    }

    public abstract boolean isDebug();

    protected abstract Bundle getNetworkExtrasBundle();

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNetworkExtrasBundle()).build();
    }

    /**
     * Carrega o anuncio grande.
     *
     * @param countToShow       em que pedido é mostrado a primeira vez
     * @param countBetweenShows quantos pedidos depois é mostrado outra vez
     */
    public void initAnuncioGrande(String unitId, int countToShow, int countBetweenShows) {
        if (!enable) return;
        this.countToShow = countToShow;
        this.countBetweenShows = countBetweenShows;
        anuncioGrande = new InterstitialAd(context);
        anuncioGrande.setAdUnitId(unitId);
        anuncioGrande.loadAd(getAdRequest());
    }

    public boolean isLoaded() {
        return enable && anuncioGrande != null && anuncioGrande.isLoaded();
    }

    public void createAndAdd(String unitId, View container) {
        createAndAdd(unitId, AdSize.BANNER, container);
    }

    public void createAndAdd(String unitId, AdSize adSize, View container) {
        if (!enable) return;
        AdView adView = new AdView(container.getContext());
        adView.setAdSize(adSize);
        adView.setAdUnitId(unitId);
        ((ViewGroup) container).addView(adView);
        adView.loadAd(getAdRequest());
    }

    /**
     * Conta um pedido e mostra o anuncio grande quando chega a sua vez.
     *
     * @return true se foi mostrado
     */
    public boolean showAnuncioGrandeCount(Activity activity, String unitId) {
        if (!isLoaded() || ++count < countToShow) return false;
        countToShow = count + countBetweenShows;
        anuncioGrande.show();
        anuncioGrande.loadAd(getAdRequest());
        return true;
    }
}
