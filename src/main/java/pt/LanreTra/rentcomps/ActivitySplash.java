package pt.lanretra.rentcomps;

import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import pt.lanretra.rentcomps.listners.OnSplashFinished;

/**
 * Esta Activity serve para criar uma SplashScreen
 *
 * <p>
 * Para usar isto, deve chamar esta class assim: <code>public class SplashScreen extends ActivitySplash {...</code>.
 * <br></br>
 * Isto apenas porque ela necessita de conter varias referencias.
 * <br></br>
 * Outro aspeto importante nas animações é que este utilizad o evo.ttf que deve ter dentro da pasta assests do projeto en questio.
 * </p>
 */
public class ActivitySplash extends AppCompatActivity {

    /**
     * Esta MS é o tempo que a SplashScreen vai estar no ar
     * <br></br>Por default é de 3sg. Mas pode atribuir outro valor nas definições.
     */
    private int SPLASH_DISPLAY_LENGTH = 3000;

    /**
     * Deve definir este metodo, ele irá indicar se a SplashSecreen já se pode fechar ou não.
     * <br></br>
     * Isto é util, caso queira, executar alguma tarefa no fundo, e queira s garantir que receberá o resultado antes de continuar.
     */
    private OnSplashFinished onSplashFinished = null;

    /**
     * Esta variavel indica se a SplashSecreen esta no ar ou ja fechouo.
     */
    private boolean active = true;

    /**
     * Conta as milis em esperança
     */
    private int countMilis = 0;

    /**
     * @param icicle
     * @param splash_display_length
     * @param setOnSplashFinished
     *
     * @deprecated deve usar "super.onCreate(icicle)" e depois "setSplashDisplayTimer(...)"
     */
    @Deprecated
    public void onCreate(Bundle icicle, int splash_display_length, OnSplashFinished setOnSplashFinished) {
        // Only stores the values and posts the first tick. The tick runs after this onCreate
        // returns, so the layout it finishes is already set.
        setSplashDisplayTimer(splash_display_length, setOnSplashFinished);

        onCreate(icicle); //agora correr o onCreate base.
    }

    /**
     * @param icicle
     * @param onSplashFinished
     * @deprecated deve usar "super.onCreate(icicle)" e depois "setSplashDisplayTimer(...)"
     */
    @Deprecated
    public void onCreate(Bundle icicle, OnSplashFinished onSplashFinished) {
        setSplashDisplayTimer(SPLASH_DISPLAY_LENGTH, onSplashFinished);

        onCreate(icicle);//agora correr o onCreate base.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //Status bar translucida
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        //This hides the ActionBar of the Activitu, the "title bar with the name of the app"
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // This layout must contain the views that onStart looks up, because those lookups have no
        // null checks except for loading.
        setContentView(R.layout.activity_splash);
    }

    /**
     * Usavel para definir o tempo de exposição da SPlashSecreen.
     *
     * <p>
     * Indique o tempo e uma interface que diz quando pode fechar a Splash
     * </p>
     *
     * @param splashDisplayLength
     * @param onSplashFinished
     */
    public void setSplashDisplayTimer(int splashDisplayLength, OnSplashFinished onSplashFinished) {
        // countMilis is not reset here, so a later call continues from the count already reached.
        // Each call also starts its own polling loop.
        this.SPLASH_DISPLAY_LENGTH = splashDisplayLength;
        this.onSplashFinished = onSplashFinished;
        active = true;

        final Handler handler = new Handler();
        // The first check runs 1 ms after posting, on the looper of the thread that called this
        // method.
        handler.postDelayed(new Runnable() {

            /**
             * Intervalo entre verificações, em ms
             */
            int milis = 100;

            @Override
            public void run() {
                // After onPause clears active, the next tick only finishes the activity, and
                // onTimeFinish is not called on that path.
                if (active) {

                    // espera no minimo um terço do tempo e no maximo o tempo todo, enquanto não estiver carregado
                    if ((countMilis < SPLASH_DISPLAY_LENGTH) && ((countMilis <= (SPLASH_DISPLAY_LENGTH / 3)) || !ActivitySplash.this.onSplashFinished.checkIsLoaded())) {

                        countMilis += milis;
                        handler.postDelayed(this, milis);
                    } else {
                        // Cleared before the callback so that any tick still queued goes to the
                        // plain finish branch.
                        active = false;
                        ActivitySplash.this.onSplashFinished.onTimeFinish();

                        mfinish();
                    }
                } else {
                    mfinish();
                }
            }
        }, 1);
    }

    private void mfinish() {
        finish();
        // Called right after finish so the fade replaces the default close transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // declare the animations
        final Animation fadeInOut = AnimationUtils.loadAnimation(this, R.anim.zoomin_alpha);
        final Animation amin_entra_by_esq = AnimationUtils.loadAnimation(this, R.anim.to_dir_entra);
        final Animation amin_entra_by_dir = AnimationUtils.loadAnimation(this, R.anim.to_esq_entra);


        // The texts stay hidden until the icon animation ends, then slide in from opposite sides.
        setVisiblityText(View.INVISIBLE);

        View v = findViewById(R.id.iv_icon_jm);
        v.startAnimation(fadeInOut);
        fadeInOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                setVisiblityText(View.VISIBLE);

                findViewById(R.id.tv_jet).startAnimation(amin_entra_by_esq);

                findViewById(R.id.tv_mob).startAnimation(amin_entra_by_dir);

                // The loading view appears 550 ms after the texts start to slide. The null check
                // lets layouts without that view skip it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (findViewById(R.id.loading) != null) {
                            findViewById(R.id.loading).setVisibility(View.VISIBLE);

                        }
                    }
                }, 550);

            }
        });
//bolas

        ImageView _ivb_1 = findViewById(R.id.icon1);
        _ivb_1.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.ball_left));

        ImageView _ivb_2 = findViewById(R.id.icon2);
        _ivb_2.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.ball_right));


        // evo.ttf must be in the assets folder, otherwise creating the typeface fails.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "evo.ttf");
        setFontText(myTypeface);


    }

    /**
     * Serve para definir o background da app.
     *
     * <p>Isto gere-se assim: <code>rl_bg</code></p>
     *
     * @param resid
     */
    public void setBackgraund(int resid) {
        // Call this only after onCreate has set the layout, because findViewById needs it.
        View rl_bg = findViewById(R.id.rl_bg);
        rl_bg.setBackgroundResource(resid);
    }


    /**
     * define o logo para o title_bat e gere o seu tamanho
     *
     * @param resid
     */
    public void setTitleImage(int resid) {

        ImageView logo = new ImageView(this);
        logo.setImageResource(resid);

        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, so the visible size of the margin changes with screen
        // density.
        layoutParams.setMargins(80, 80, 80, 80);
        logo.setLayoutParams(layoutParams);

        LinearLayout layout = findViewById(R.id.ll_content_title);
        layout.addView(logo);

    }

    /**
     * define o logo para o title_bat.
     *
     * @param logo
     */
    public void setTitleImage(ImageView logo) {

        LinearLayout layout = findViewById(R.id.ll_content_title);
        // The view passed in must not already have a parent, or addView throws.
        layout.addView(logo);

    }

    /**
     * define o logo para o title_bat.
     *
     * @param logo
     */
    public void setTitleImage(View logo) {
        LinearLayout layout = findViewById(R.id.ll_content_title);
        layout.addView(logo);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Asks for a 32-bit window surface, which reduces banding in gradients.
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    private void setVisiblityText(int visibility) {
        findViewById(R.id.tv_jet).setVisibility(visibility);
        findViewById(R.id.tv_mob).setVisibility(visibility);
    }

    private void setFontText(Typeface myTypeface) {
        ((TextView) findViewById(R.id.tv_jet)).setTypeface(myTypeface);
        ((TextView) findViewById(R.id.tv_mob)).setTypeface(myTypeface);
    }
}
