/*
 * Draws a step-sequencer grid of rows of sounds by columns of sixteenth-note steps, toggles cells
 * on touch and plays the matching SoundPool sounds from a background thread. onSizeChanged reads
 * the table size and tempo from AppPreferences_Loop, scales the bitmaps to the view, loads one
 * sound per row and starts the engine thread. The engine advances TEMPO once per step inside the
 * range TEMPO_INI to TEMPO_FIM and plays every active row whose cell is set at that step. Touch
 * handlers, the engine thread and the side-button timer threads all read and write the shared
 * fields tab, activas, TEMPO and the loop range.
 */
package pt.LanreTra.drum.views.drum_pad;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Vector;

import pt.LanreTra.drum.R;
import pt.LanreTra.drum.utils.AppPreferences_Loop;
import pt.LanreTra.drum.utils.TextDrawing;
import pt.LanreTra.drum.views.drum_pratos.Prato;
import pt.lanretra.droidcomps.view.BaseView;

public class DrumPadView extends BaseView {
    /**
     * Receives openOptionsMenu when a row's side button is held; may be null, and is checked
     * before each call.
     */
    DrumPad_Listner listner;
    AppPreferences_Loop prefs;
    Paint.Align h;
    Paint.Align h2;
    TextDrawing.TextVertAlign v2;
    TextDrawing.TextVertAlign v;
    //
    Vector<Prato> PRATOS = new Vector<>();
    /**
     * Built in loadImagens from the view size; the width of indi_nome_on and the height of
     * marca_tempo_on set where the grid starts, and batida_on sets the size of each cell.
     */
    Bitmap indi_nome_on, indi_nome_off, indi_nome_live,
            marca_tempo_on, marca_tempo_off, marca_loop,
            batida_on, batida_on_on, batida_off_1, batida_off_2;
    // ARRAYS ==== ARRAYS ==== ARRAYS ==== ARRAYS ==== ARRAYS ==== ARRAYS
    public int
            linhas = 30,
            colunas = 64;
    /**
     * The arrays are sized once from the starting 30 rows and 64 columns; later values of linhas
     * and colunas do not resize them, so those values must stay within these sizes.
     */
    public boolean tab[][] = new boolean[linhas][colunas];
    /**
     * A row plays and draws its playing highlight only while its flag is true; ReLoadSonds sets
     * every flag back to true.
     */
    public boolean activas[] = new boolean[linhas];
    public String[] name = new String[linhas];
    /**
     * Per-row playback volume, used for both channels, and rate, read from preferences in
     * ReLoadSonds.
     */
    public float[] pitch = new float[linhas], volume = new float[linhas];
    public int BPM = 120;// #JM variavel do TEMPO
    int cel_lar, cel_alt;
    // TEMPOS ==== TEMPOS==== TEMPOS==== TEMPOS==== TEMPOS==== TEMPOS
    int TEMPO = 0, TEMPO_INI = 0, TEMPO_FIM = colunas;
    //
    private HashMap<Integer, Integer> soundPoolMap;
    private SoundPool soundPool;
    private boolean mPaused;
    private boolean ligado;
    private Thread th_MJ, timer;
    /**
     * Guards mPaused; the engine waits on it while paused and play() notifies it.
     */
    private Object mPauseLock = new Object();
    private Paint paint;
    /**
     * Counts side-button taps and releases, so a timer thread can tell whether a release happened
     * during its wait.
     */
    int indexClickBotaoLado = 0;
    int clickedIndex = 0;
    boolean live = false;
    boolean loop = false;

    /**
     * Only preferences and the vibrator are set up here; bitmaps and sounds wait for onSizeChanged
     * because they depend on the view size.
     */
    public DrumPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        prefs = new AppPreferences_Loop(context);
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        getCoisasDaTabela();
    }

    public DrumPadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        prefs = new AppPreferences_Loop(context);
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        getCoisasDaTabela();
    }

    public void setDrumPadListner(DrumPad_Listner l) {
        listner = l;
    }

    //#JM ===================ESCOLHER TAMANHO DAS TABELAS===============================================
    void getCoisasDaTabela() {
        // Reads the row count, column count and tempo from preferences and resets the loop range
        // to every column.
        linhas = prefs.getLinhas();
        colunas = prefs.getColunas();
        BPM = prefs.getBMP_default();
        TEMPO_INI = 0;
        TEMPO_FIM = colunas;
    }

    public void setCoisasDaTabela(int  l,int c,int b) {
        // The new values are written to preferences before being read back, so the sounds reloaded
        // below use the new row count; reloading also resets row flags, volumes and pitches from
        // preferences.
        prefs.setLinhas(l);
        prefs.setColunas(c);
        prefs.setBMP_default(b);

        linhas = prefs.getLinhas();
        colunas = prefs.getColunas();
        BPM = prefs.getBMP_default();
        TEMPO_INI = 0;
        TEMPO_FIM = colunas;
        loadImagens();
        initSounds();
    }

    /**
     * #JM tamanho de um save: mantem os volumes e pitches ja carregados
     */
    public void setDimensions(int c, int l) {
        // Unlike setCoisasDaTabela, these sizes are not written to preferences.
        colunas = c;
        linhas = l;
        TEMPO_INI = 0;
        TEMPO_FIM = colunas;
        loadImagens();
        // ReLoadSonds writes preference values into volume and pitch in place, so copies are taken
        // first and put back after it runs; row flags are still reset to true.
        float[] v = volume.clone(), p = pitch.clone();
        initSounds();
        volume = v;
        pitch = p;
    }

    public int getLinhas() {
        return linhas;
    }

    public int getColunas() {
        return colunas;
    }

    public int getBPM() {
        return BPM;
    }

    public void setBPM(int b) {
        BPM = b;
    }

    public void releaseResources() {
        // initSounds calls this first, so the old pool is released before a new one replaces it.
        if (soundPool != null) soundPool.release();
    }
    // #JM ======================onDraw
    @Override
    protected void onDraw(Canvas canvas) {
        int l, c;
        // Each cell sits at x = indicator width + cell width × column and y = time-bar height +
        // cell height × row.
        for (l = 0; l < linhas; l++) {//TOCANDO BATIDA
            for (c = 0; c < colunas; c++) {
                if (tab[l][c]) {
                    // A set cell gets the playing highlight only at the current step and only when
                    // its row is active.
                    if (c == TEMPO && activas[l]) {// Indicador
                        canvas.drawBitmap(batida_on_on,
                                indi_nome_on.getWidth() + (batida_on.getWidth() * c),
                                marca_tempo_on.getHeight() + (batida_on.getHeight() * l), paint);
                    } else {// ligado
                        canvas.drawBitmap(batida_on,
                                indi_nome_on.getWidth() + (batida_on.getWidth() * c),
                                marca_tempo_on.getHeight() + (batida_on.getHeight() * l), paint);
                    }
                } else {
                    // Aspecto padrão(divisao de 4) -- (diferente = cinzento)
                    if ((c / 4) % 2 == 1) {
                        canvas.drawBitmap(batida_off_2,
                                indi_nome_on.getWidth() + (batida_on.getWidth() * c),
                                marca_tempo_on.getHeight() + (batida_on.getHeight() * l), paint);
                    } else {// so por causa das cores
                        canvas.drawBitmap(batida_off_1,
                                indi_nome_on.getWidth() + (batida_on.getWidth() * c),
                                marca_tempo_on.getHeight() + (batida_on.getHeight() * l), paint);
                    }
                }
            }
        }
        // In live mode every row shows the live indicator whatever its active flag.
        for (l = 0; l < linhas; l++) {// INDICADOR DA ESQUERDA
            if (live) {
                canvas.drawBitmap(indi_nome_live,
                        0,
                        marca_tempo_on.getHeight() + (indi_nome_on.getHeight() * l), paint);
            } else {
                if (activas[l]) {
                    canvas.drawBitmap(indi_nome_on,
                            0,
                            marca_tempo_on.getHeight() + (indi_nome_on.getHeight() * l), paint);
                } else {
                    canvas.drawBitmap(indi_nome_off,
                            0,
                            marca_tempo_on.getHeight() + (indi_nome_on.getHeight() * l), paint);
                }
            }
        }
        // The bar above the grid marks the current step with marca_tempo_on.
        for (c = 0; c < colunas; c++) {// BARRA DE TEMPO
            if (c == TEMPO) {// Indicador a piscar
                canvas.drawBitmap(marca_tempo_on,
                        indi_nome_on.getWidth() + (marca_tempo_on.getWidth() * c),
                        0, paint);
            } else {// Aspecto Normal
                canvas.drawBitmap(marca_tempo_off,
                        indi_nome_on.getWidth() + (marca_tempo_on.getWidth() * c),
                        0, paint);
            }
        }
        //DESENHAR O NOME DA CADA BATIDA
        for (l = 0; l < 30; l++) {
            // Names are drawn for all 30 entries; rows without a loaded sound have empty names and
            // draw nothing. The 4 × density term matches the height requested for the time bar,
            // and half the indicator height centres the text in its row.
            drawHvAlignedText(canvas, 10 * density, (indi_nome_on.getHeight() * l) + (density * 4) + (indi_nome_on.getHeight() / 2), name[l], paint, h, v);
        }
        // INDICA O LOOP
        if (loop) {
            // The loop marker starts at the column TEMPO_INI, is one cell high and is as wide as
            // the loop range after resize.
            canvas.drawBitmap(marca_loop,
                    indi_nome_on.getWidth() + (marca_tempo_on.getWidth() * TEMPO_INI),
                    marca_tempo_on.getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event is consumed so the view keeps getting the move and up events of the same
        // gesture.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The side buttons are tested first; the grid is tested only when no side button
                // took the tap.
                if (!testClickBotaoLado((int)ev.getX(), (int)ev.getY())) {
                    testClickBotao((int)ev.getX(),(int)ev.getY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Each four-column block whose span contains the finger sets the end of the loop.
                // For example, with TEMPO_INI = 8, dragging into block 16 gives TEMPO_FIM = 20, a
                // loop over columns 8–19 and a marker 12 cells wide.
                if (loop) {
                    for (int i = 0; i < colunas; i=i+4) {
                        if (ev.getX() > ((batida_on.getWidth() * i) + indi_nome_on.getWidth())
                                && ev.getX() < ((batida_on.getWidth() * (i + 4)) + indi_nome_on.getWidth())) {
                            TEMPO_FIM = i;
                            // Dragging left of the start moves the start to that block and puts
                            // the end one block after the old start. For example, with TEMPO_INI =
                            // 8, block 0 gives TEMPO_INI = 0 and TEMPO_FIM = 12.
                            if (TEMPO_FIM - TEMPO_INI < 0) {
                                TEMPO_FIM = TEMPO_INI + 4;
                                TEMPO_INI = i;
                                marca_loop = resize(marca_loop, (TEMPO_FIM - TEMPO_INI) * batida_on.getWidth(), batida_on.getHeight());
                            } else {
                                TEMPO_FIM = TEMPO_FIM + 4;
                                marca_loop = resize(marca_loop, (TEMPO_FIM - TEMPO_INI) * batida_on.getWidth(), batida_on.getHeight());
                            }
                        }
                    }
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (loop) {
                    for (int i = 0; i < colunas; i=i+4) {
                        if (ev.getX() > ((batida_on.getWidth() * i) + indi_nome_on.getWidth())
                                && ev.getX() < ((batida_on.getWidth() * (i + 4)) + indi_nome_on.getWidth())) {
                            TEMPO_FIM = i;
                            if (TEMPO_FIM - TEMPO_INI < 0) {
                                TEMPO_FIM = TEMPO_INI + 4;
                                TEMPO_INI = i;
                                marca_loop = resize(marca_loop, (TEMPO_FIM - TEMPO_INI) * batida_on.getWidth(), batida_on.getHeight());
                            } else {
                                TEMPO_FIM = TEMPO_FIM + 4;
                                marca_loop = resize(marca_loop, (TEMPO_FIM - TEMPO_INI) * batida_on.getWidth(), batida_on.getHeight());
                            }
                        }
                    }
                    postInvalidate();
                }
                // A release while the timer thread is still sleeping bumps the counter and
                // interrupts it, so that thread toggles the row instead of opening the menu.
                if (timer!=null) {
                    if (timer.isAlive()) {
                        indexClickBotaoLado++;
                        timer.interrupt();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * #JM testar qual o botao d bateria que foi clicado
     */
    boolean testClickBotao(int x, int y) {
        // In loop mode a press only picks the four-column block where the loop starts; cells are
        // not toggled.
        if (loop) {
            for (int i = 0; i < colunas; i=i+4) {
                if (x >= ((batida_on.getWidth() * i) + indi_nome_on.getWidth())
                        && x < ((batida_on.getWidth() * (i + 4)) + indi_nome_on.getWidth())) {
                    TEMPO_INI = i;
                }
            }
        } else {
            for (int li = 0; li < linhas; li++) {
                for (int co = 0; co < colunas; co++) {
                    // Strict comparisons leave the exact border pixels between cells unmatched,
                    // and only the first cell that matches is toggled.
                    if (x > (indi_nome_on.getWidth() + (batida_on.getWidth() * co))
                            && x < (indi_nome_on.getWidth() + (batida_on.getWidth() * (co + 1)))
                            && y > (marca_tempo_on.getHeight() + (batida_on.getHeight() * li))
                            && y < (marca_tempo_on.getHeight() + (batida_on.getHeight() * (li + 1)))
                    ) {
                        tab[li][co] = !tab[li][co];
                        vibrar();
                        postInvalidate();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * #JM testar qual o ICON d bateria que foi clicado
     */
    private boolean testClickBotaoLado(int x, int y) {
        for (int i = 0; i < linhas; i++) {
            // Only presses within the indicator width less 5 pixels count as side-button presses.
            if (x <= indi_nome_on.getWidth()-5) {
                if (y > (marca_tempo_on.getHeight() + (batida_on.getHeight() * i))
                        && y < (marca_tempo_on.getHeight() + (batida_on.getHeight() * (i + 1)))
                ) {
                    if (!live) {
                        //#JM double click
                        indexClickBotaoLado++;
                        clickedIndex=i;
                        // The thread saves the counter and row, then sleeps 250 ms. If the counter
                        // is unchanged the button was held, and the options menu opens for that
                        // row; if a release changed it, the row's active flag is toggled.
                        timer = new Thread() {
                            @Override
                            public void run() {
                                int indexClickBotao=indexClickBotaoLado;
                                int clickIndex=clickedIndex;
                                try {
                                    sleep(250);
                                    if (indexClickBotaoLado == indexClickBotao) {
                                        if (listner!=null){
                                            listner.openOptionsMenu(clickIndex);
                                        }
                                    } else {
                                        if (activas[clickIndex]) {
                                            activas[clickIndex] = false;
                                        } else {
                                            activas[clickIndex] = true;
                                        }
                                    }
                                } catch (InterruptedException ignored) {
                                    // An interrupt comes from ACTION_UP during the sleep, that is,
                                    // a release within 250 ms, and toggles the row's active flag.
                                    if (activas[clickIndex]) {
                                        activas[clickIndex] = false;
                                    } else {
                                        activas[clickIndex] = true;
                                    }
                                }
                            }
                        };
                        timer.start();
                        postInvalidate();
                        vibrar();
                        return true;
                    }else{
                        // In live mode a side press plays the row's sound at once and returns
                        // false, so the grid test still runs.
                        playSound(i);
                        break;
                    }
                }
            }
        }
        return false;
    }

    private void loadImagens() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/poppins_regular.ttf");
        font = Typeface.create(font, Typeface.BOLD);
        paint.setTypeface(font);
        paint.setTextSize(12 * density);
        h = Paint.Align.LEFT;
        v = TextDrawing.TextVertAlign.Middle;

        // Row height is the view height divided by the row count, less one density unit; for
        // example 600 px over 30 rows at density 2 gives 20 − 2 = 18.
        indi_nome_on = getBitmap(R.drawable.indicador_nome_on, 100 * density, (getHeight() / linhas) - (1 * density));
        indi_nome_off = getBitmap(R.drawable.indicador_nome_off, indi_nome_on.getWidth(), indi_nome_on.getHeight());
        indi_nome_live = getBitmap(R.drawable.indicador_nome_live, indi_nome_on.getWidth(), indi_nome_on.getHeight());

        // Each column gets an equal share of the width left after the indicator; for example (1380
        // − 200) / 64 = 18 px with integer division.
        marca_tempo_on = getBitmap(R.drawable.marcador_batida_on, (getWidth() - indi_nome_on.getWidth()) / colunas, 4 * density);
        marca_tempo_off = getBitmap(R.drawable.marcador_batida_off, marca_tempo_on.getWidth(), marca_tempo_on.getHeight());

        batida_on = getBitmap(R.drawable.batida_on, (getWidth() - indi_nome_on.getWidth()) / colunas, (getHeight() / linhas) - (1 * density));
        batida_on_on = getBitmap(R.drawable.batida_on2, batida_on.getWidth(), batida_on.getHeight());
        batida_off_1 = getBitmap(R.drawable.batida_off, batida_on.getWidth(), batida_on.getHeight());
        batida_off_2 = getBitmap(R.drawable.batida_off2, batida_off_1.getWidth(), batida_off_1.getHeight());

        // Starts one cell wide; modoLoop and the touch handlers resize it to the loop range.
        marca_loop = getBitmap(R.drawable.marca_loop, batida_on.getWidth(), batida_on.getHeight());
    }

    public void fixBackgrndTileMode(int drawable) {
        Drawable d = getContext().getResources().getDrawable(drawable);
        if (d instanceof StateListDrawable) {
            StateListDrawable sld = (StateListDrawable) d;
            sld.mutate(); // Ensure unique instance
            Drawable.ConstantState cs = sld.getConstantState();
            if (cs instanceof DrawableContainer.DrawableContainerState) {
                DrawableContainer.DrawableContainerState drcs = (DrawableContainer.DrawableContainerState) cs;
                Drawable[] childDs = drcs.getChildren();
                for (Drawable childD : childDs) {
                    if (childD instanceof BitmapDrawable) {
                        Log.d("","fixBackgrndTileMode: ");
                    }
                }
            }
        }
    }

    public void stopAnimation() {
        // The engine loop checks this flag only after its next sleep, so it can finish one more
        // step first.
        ligado = false;
    }

    /**
     * #JM depois de uma pausa: sons num SoundPool novo e o motor outra vez, com as mesmas linhas, volumes e pitches
     */
    public void resumeAnimation() {
        // Copies are needed because initSounds resets the active flags to true and reloads volume
        // and pitch from preferences in place.
        if (th_MJ == null) return; // #JM a primeira vez e o onSizeChanged que arranca
        boolean[] a = activas.clone();
        float[] v = volume.clone(), p = pitch.clone();
        initSounds();
        activas = a;
        volume = v;
        pitch = p;
        ligado = true;
        if (!th_MJ.isAlive()) startThread_MotorDoJogo();
    }

    /**
     * #JM Thread animacao
     */
    private void startThread_MotorDoJogo() {
        // A thread that is still alive is reused, so at most one engine runs from this method.
        if (th_MJ != null && th_MJ.isAlive()) return; // #JM o motor ja corre: nao arranca um segundo
        if (th_MJ != null && !th_MJ.isAlive()) {
            th_MJ.interrupt();
            th_MJ = null;
        }
        th_MJ = new Thread() {
            public void run() {
                // #JM set priority
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
                try {
                    // Each pass sleeps one sixteenth note less 1 ms; at BPM 120 that is 60000 /
                    // 120 / 4 − 1 = 124 ms, and at the floor of 10 it is 1499 ms.
                    while (ligado) {
                        //-1 para poder descontar o tempo gasto no codigo da thread
                        sleep((60000 / BPM / 4) - 1);
                        TEMPO++;
                        // The step wraps to the loop start once it reaches the end, which is
                        // excluded from the range.
                        if (TEMPO >= TEMPO_FIM) TEMPO = TEMPO_INI;
                        postInvalidate();
                          for (int p = 0; p < linhas; p++) {
                            if (TEMPO > -1) { // 1o TEMPO=0  nao deve tocar
                                // A row is played only if its cell is set, it is active and it has
                                // a loaded sound.
                                if (tab[p][TEMPO] && activas[p]) {
                                    if (soundPoolMap.get(p) != null) {
                                        playSound(p);
                                    }
                                }
                            }
                        }
                        // Pausing takes effect after the current step has been drawn and played;
                        // the thread then waits until play() clears mPaused.
                        synchronized (mPauseLock) {
                            while (mPaused) {
                                try {
                                    mPauseLock.wait();
                                } catch (InterruptedException e) {
                                }
                            }
                        }
                    }// while
                } catch (InterruptedException e) {
                    // An interrupt during the sleep ends the engine and clears the running flag.
                    ligado = false;
                }
            }
        };
        th_MJ.start();
    }

    private void vibrar() {
        vibrator.vibrate(50);
    }

    private Vibrator vibrator;

    /**
     * #JM ============sons========== sons=========== sons========== sons===========
     */
    private void initSounds() {
        Log.v("void  ", "#JM initSounds ");
        releaseResources();
        // One new pool serves every row, with up to 14 streams at once on the music stream.
        soundPool = new SoundPool(14, AudioManager.STREAM_MUSIC, 100);
        soundPoolMap = new HashMap<>();
        ReLoadSonds();
        AudioManager mgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        @SuppressWarnings("unused")
        int streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        @SuppressWarnings("unused")
        int streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void ReLoadSonds() {

        // All 30 entries are reset, not just linhas, so leftover names and flags from a larger
        // table are cleared.
        for (int b = 0; b < 30; b++) {
            activas[b] = true;
            name[b] = "";
        }

        AssetManager assetManager = getContext().getAssets();
        for (int s = 0; s < linhas; s++) {
            put_Sounds(s, prefs.getPrato(s), assetManager);
            // caminho ajuste volume
            volume[s] = prefs.getVolume(s);
            // caminho ajuste pitch
            pitch[s] = prefs.getPitch(s);
        }
        postInvalidate();
    }

    void put_Sounds(int id, String caminho, AssetManager assetManager) {
        try {
            // Asset paths under sounds/ load through the asset manager, and the row is named after
            // the first folder; for example sounds/kick/a.wav gives kick. Such paths need at least
            // one folder below sounds/.
            if (caminho.startsWith("sounds/")) {
                soundPoolMap.put(id, soundPool.load(assetManager.openFd(caminho), 1));
                String pasta = caminho.substring(caminho.indexOf("/") + 1);
                pasta = pasta.substring(0, pasta.indexOf("/"));
                name[id] = pasta;
            } else {
                // Other paths containing a slash load as file paths and are labelled sdCard; paths
                // with no slash leave the row without a sound.
                if (caminho.contains("/")) {
                    soundPoolMap.put(id, soundPool.load(caminho, 1));
                    String pasta = caminho.substring(caminho.indexOf("/") + 1);
                    pasta = pasta.substring(0, pasta.indexOf("/"));
                    name[id] = "sdCard";
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * #JM reproduzir som do loop
     *
     * @param id indice da linha do som
     */
    public int playSound(int id) {
        // The id is checked against the number of loaded sounds. The row's volume feeds both
        // channels and its pitch is the playback rate. Returns the stream id from SoundPool, or -1
        // when the id is out of range.
        if (id >= 0 && id < soundPoolMap.size()) {
            return soundPool.play(soundPoolMap.get(id), volume[id], volume[id], 1, 0, pitch[id]);
        }
        return -1;
    }

    // #JM ============CONTROLES ==========CONTROLES
    // ==========CONTROLES==========
    // CONTROLES ==========CONTROLES ==========CONTROLES ==========
    public void menos_BPM(int velocidade) {
        BPM = BPM - velocidade;
        // The tempo never drops below 10 BPM.
        if (BPM < 10) BPM = 10;
        vibrar();
    }

    public void mais_BPM(int velocidade) {
        BPM += velocidade;
        vibrar();
    }

    public void play() {
        // Resuming from a stopped position (step 0) sets -1 so that step 0 plays again; starting
        // while not paused restarts from step 0 and sets the running flag.
        if (mPaused) {
            if (TEMPO == 0) TEMPO = -1;
            synchronized (mPauseLock) {
                mPaused = false;
                mPauseLock.notifyAll();
            }
        } else {
            TEMPO = -1;
            ligado = true;
        }
    }

    public void pause() {
        // A first call pauses; a second call while paused moves the position back to step 0 and
        // redraws, acting as a stop.
        if (!mPaused) synchronized (mPauseLock) {
            mPaused = true;
        }
        else {
            TEMPO = 0;
            postInvalidate();
        }
    }

    public void modoLive(boolean livePermi) {
        live = livePermi;
        postInvalidate();
    }
    public void modoLoop(boolean _loop) {
        loop = _loop;
        // Leaving loop mode restores the full range; entering it stretches the marker across every
        // column.
        if (!loop) {
            TEMPO_INI=0;
            TEMPO_FIM = colunas;
        }
        else {
            marca_loop = resize(marca_loop, (colunas) * batida_on.getWidth(), batida_on.getHeight());
        }
        postInvalidate();
    }

    void drawHvAlignedText(Canvas c, float x, float y, String text,
                           Paint p, Paint.Align horizAlign,
                           TextDrawing.TextVertAlign vertAlign) {
        // Text is upper-cased before it is measured, so the bounds match what is drawn.
        text = text.toUpperCase();
        p.setTextAlign(horizAlign);
        Rect textBounds = new Rect();
        p.getTextBounds(text, 0, text.length(), textBounds);
        switch (vertAlign) {
            case Bottom:
                y -= textBounds.height() + textBounds.top;
                break;
            case Top:
                y -= textBounds.top;
                break;
            // Bounds top is negative above the baseline. For example, with top −9 and height 12, y
            // moves down 9 and then up 6, so the text spans y − 6 to y + 6.
            case Middle:
                y -= textBounds.top;
                y -= textBounds.height() / 2;
                break;
        }
        c.drawText(text, x, y, p);
    }

    @Override
    protected void onSizeChanged(int larg, int alt, int old_l, int old_a) {
        super.onSizeChanged(larg, alt, old_l, old_a);
        // A zero size skips setup. Each non-zero size change reloads preferences, bitmaps and
        // sounds, which resets every row to active, and starts the engine unless it is already
        // running.
        if (larg + alt > 0) {
            //#JM ===================ESCOLHER TAMANHO DAS TABELAS===============================================
            getCoisasDaTabela();

            loadImagens();
            initSounds();
            ligado = true;
            startThread_MotorDoJogo();
            // Asks the parent LinearLayout to give the view its full width and height.
            setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));
            postInvalidate();
        }
    }
}
