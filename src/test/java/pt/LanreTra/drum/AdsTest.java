/*
 * Checks the ad helper from end to end. With ads switched off, no banner, interstitial or show
 * happens, and back still closes a screen. With ads on, banners go into each screen's ll_adView
 * container and the interstitial shows by a call count. Each screen's back press passes that
 * screen to showAnuncioGrandeCount, in the order pressed.
 */
package pt.LanreTra.drum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import pt.LanreTra.drum.utils.AdMobUtils;

/** Ads: AdMobUtils on AdMobBaseUtils, over the Mobile Ads stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void turnedOffAsTheSplashDoesNothingIsCreatedOrShown() {
        // Turns off the app-wide helper, so the init call below returns at once and no
        // interstitial object is made.
        App.adMob().setEnable(false);
        App.adMob().initAnuncioGrande("5399057811", 1, 2);
        Activity_Pratos pratos = StartTest.open(Activity_Pratos.class, null);
        assertEquals(0, ((ViewGroup) pratos.findViewById(R.id.ll_adView)).getChildCount());
        assertFalse(App.adMob().isLoaded());
        assertFalse(App.adMob().showAnuncioGrandeCount(null, "5399057811"));
        pratos.onBackPressed();
        assertTrue(pratos.isFinishing());
    }

    @Test
    public void onBannersGoIntoTheContainersAndTheInterstitialShowsByCount() {
        Activity_Loop loop = StartTest.open(Activity_Loop.class, null);
        assertTrue(((ViewGroup) loop.findViewById(R.id.ll_adView)).getChildAt(0) instanceof AdView);

        AdMobUtils ads = new AdMobUtils(RuntimeEnvironment.getApplication());
        // Because isLoaded() is checked first, this call does not advance the counter.
        assertFalse(ads.showAnuncioGrandeCount(null, "5399057811")); // nothing loaded yet
        ads.initAnuncioGrande("5399057811", 1, 2);
        assertTrue(ads.isLoaded());
        // With first show 1 and gap 2, call 1 reaches 1 and shows, moving the next show to 3. Call
        // 2 misses, call 3 shows and moves it to 5, call 4 misses and call 5 shows.
        for (boolean shown : new boolean[]{true, false, true, false, true})
            assertEquals(shown, ads.showAnuncioGrandeCount(null, "5399057811"));

        ads = new AdMobUtils(RuntimeEnvironment.getApplication());
        ads.initAnuncioGrande("5399057811", 3, 1);
        // With first show 3 and gap 1, calls 1 and 2 fall short of 3. Call 3 shows and sets the
        // next show to 4, and call 4 shows at once.
        for (boolean shown : new boolean[]{false, false, true, true})
            assertEquals(shown, ads.showAnuncioGrandeCount(null, "5399057811"));

        // leaving a screen hands the screen itself to the interstitial
        List<Activity> asked = new ArrayList<>();
        ((App) RuntimeEnvironment.getApplication()).setAdmob(new AdMobUtils(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean showAnuncioGrandeCount(Activity activity, String unitId) {
                asked.add(activity);
                return super.showAnuncioGrandeCount(activity, unitId);
            }
        });
        Activity_Pratos pratos = StartTest.open(Activity_Pratos.class, null);
        pratos.onBackPressed();
        loop.onBackPressed();
        assertEquals(List.of(pratos, loop), asked);
    }
}
