/*
 * Shows the splash screen through the ActivitySplash base class: it sets the timer and background,
 * prepares the ad helper, and places a title image. When the timer ends, the base class calls
 * onTimeFinish, which starts Activity_Init. The base class can also query checkIsLoaded, which
 * reports the ad helper's loaded state.
 */
package pt.LanreTra.drum;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import pt.lanretra.rentcomps.ActivitySplash;
import pt.lanretra.rentcomps.listners.OnSplashFinished;

public class Activity_SplashScreen extends ActivitySplash implements OnSplashFinished {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes this activity as the OnSplashFinished callback, so onTimeFinish and checkIsLoaded
        // are called back here.
        super.setSplashDisplayTimer(3200, this);
        super.setBackgraund(R.drawable.bg_splash_scrren_gradient);
        // The ad helper is disabled here, before the large-ad setup is initialised.
        App.adMob().setEnable(false);
        App.adMob().initAnuncioGrande("5399057811",1, 2);

        ImageView iw = new ImageView(this);
        iw.setImageResource(R.drawable.ic_titulo_drum);
        iw.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Leaves 80 pixels of margin on the left and right of the wrap-content title image.
        params.setMargins(80, 0, 80, 0);
        iw.setLayoutParams(params);

        super.setTitleImage(iw);
    }

    @Override
    public void onTimeFinish(){
        startActivity(new Intent(Activity_SplashScreen.this, Activity_Init.class));
    }

    @Override
    public boolean checkIsLoaded(){
        return App.adMob().isLoaded();
    }


}
