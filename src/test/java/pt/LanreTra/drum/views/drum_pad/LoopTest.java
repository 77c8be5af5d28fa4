/*
 * Drives the loop screen as a user would, through its buttons, popup menu, dialogs and raw touches
 * on the drum pad. Checks the pad state, the saved preferences and what the pad's SoundPool
 * played. Preferences are set before open() so the screen starts from them, and cells and line
 * names are hit at computed pixel centres. The pad's engine runs on its own thread, so the tests
 * wait in real time with waitMs before reading what it played or where it stands.
 */
package pt.LanreTra.drum.views.drum_pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.media.AudioPlaybackConfiguration;
import android.media.SoundPool;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Calendar;

import pt.LanreTra.drum.Activity_Loop;
import pt.LanreTra.drum.R;
import pt.LanreTra.drum.StartTest;
import pt.LanreTra.drum.utils.AppPreferences_Loop;

/** The loop screen driven as a user drives it, and the rules under it. */
@RunWith(RobolectricTestRunner.class)
public class LoopTest {

    /**
     * A storage-style path for a line's sound; plays are checked by this path in the SoundPool
     * record.
     */
    static final String SD_SOUND = "/sdcard/Music/line.wav";

    AppPreferences_Loop prefs;
    ActivityController<Activity_Loop> controller;
    Activity_Loop screen;
    DrumPadView pad;

    @Before
    public void prefs() {
        // Preferences of the app context; values set here before open() show up in the grid the
        // screen builds.
        prefs = new AppPreferences_Loop(RuntimeEnvironment.getApplication());
    }

    void open() {
        // setup runs create, start and resume; the looper is then idled so posted work has run
        // before the pad is fetched.
        controller = Robolectric.buildActivity(Activity_Loop.class).setup();
        ShadowLooper.idleMainLooper();
        screen = controller.get();
        pad = screen.findViewById(R.id.drum_pad);
    }

    @After
    public void close() {
        // Ends the screen's lifecycle after each test that opened one.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Gives the centre of a beat column: past the name column, then column plus a half of the cell
     * width. For example, column 2 with 60-pixel names and 40-pixel cells is 60 + 100 = 160.
     */
    float x(int column) {
        return pad.indi_nome_on.getWidth() + pad.batida_on.getWidth() * (column + 0.5f);
    }

    /**
     * Gives the centre of a line, below the time-marker row, by the same rule using cell heights.
     */
    float y(int line) {
        return pad.marca_tempo_on.getHeight() + pad.batida_on.getHeight() * (line + 0.5f);
    }

    void touch(int action, float x, float y) {
        // Down and event times are zero, and the event goes straight to the pad's handler without
        // dispatch.
        pad.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    ShadowSoundPool sounds() {
        // Read on each call, since confirming the pad options replaces the pool.
        return shadowOf((SoundPool) ReflectionHelpers.getField(pad, "soundPool"));
    }

    /**
     * Sleeps in real time so the pad's engine thread can run; an interrupt fails the test.
     */
    static void waitMs(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    void click(int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the options popup, then presses the item inside it.
     */
    void menu(int id) {
        click(R.id.ib_options);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    String label() {
        return ((TextView) screen.findViewById(R.id.text_bpm)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void gridFromPrefsTogglesCellsAndTheEnginePlaysActiveLinesAtTheBpm() {
        prefs.setLinhas(8);
        prefs.setColunas(8);
        prefs.setBMP_default(600);
        prefs.setPrato(0, SD_SOUND);
        open();
        assertEquals(8, pad.getLinhas());
        assertEquals(8, pad.getColunas());
        assertEquals("600BPM", label());
        // The engine thread is kept so that a relayout can be checked to reuse it.
        Thread engine = ReflectionHelpers.getField(pad, "th_MJ");
        pad.layout(pad.getLeft(), pad.getTop(), pad.getRight() - 8, pad.getBottom()); // the size changes again
        ShadowLooper.idleMainLooper(); // and back on the next layout pass
        assertSame(engine, ReflectionHelpers.getField(pad, "th_MJ")); // the running engine goes on, no second one
        assertTrue(engine.isAlive());

        tap(x(2), y(0));
        assertTrue(pad.tab[0][2]);
        tap(x(2), y(0));
        assertFalse(pad.tab[0][2]);
        tap(x(2), y(0));

        waitMs(1000); // 8 steps of 24 ms make a loop
        click(R.id.b_pause);
        waitMs(100);
        // At least two plays of the line's sound show that the on cell was hit on more than one
        // pass.
        assertTrue(sounds().getPathPlaybacks(SD_SOUND).size() >= 2);

        int step = pad.TEMPO;
        // While paused, the step stays put.
        waitMs(200);
        assertEquals(step, pad.TEMPO);
        click(R.id.b_pause); // a second pause rewinds
        assertEquals(0, pad.TEMPO);

        // Muting the line directly silences it even with its cell on; unmuting brings the sound
        // back.
        pad.activas[0] = false;
        sounds().clearPlayed();
        click(R.id.b_play);
        waitMs(400);
        click(R.id.b_pause);
        waitMs(100);
        assertFalse(sounds().wasPathPlayed(SD_SOUND));
        pad.activas[0] = true;
        click(R.id.b_play);
        waitMs(400);
        click(R.id.b_pause);
        waitMs(100);
        assertTrue(sounds().wasPathPlayed(SD_SOUND));
    }

    @Test
    public void afterAPauseAndResumeTheLoopPlaysAgainWithTheSameLinesOnAndOff() {
        prefs.setLinhas(8);
        prefs.setColunas(8);
        prefs.setBMP_default(600);
        prefs.setPrato(0, SD_SOUND);
        prefs.setPrato(1, "/sdcard/Music/off.wav");
        open();
        tap(x(1), y(0));
        tap(x(3), y(1));
        tap(10, y(1));
        waitMs(400);
        assertFalse(pad.activas[1]);

        controller.pause();
        waitMs(200);
        sounds().clearPlayed();
        controller.resume();
        ShadowLooper.idleMainLooper();
        waitMs(600);
        assertTrue(sounds().wasPathPlayed(SD_SOUND));
        assertFalse(sounds().wasPathPlayed("/sdcard/Music/off.wav"));
        assertFalse(pad.activas[1]);
    }

    @Test
    public void bpmButtonsNeverGoUnderTenAndTheDefaultIsSavedAndRestored() {
        open();
        assertEquals("120BPM", label());
        click(R.id.mais_bpm);
        assertEquals(121, pad.getBPM());
        assertEquals("121BPM", label());

        // A long press on the default button saves the current BPM as the default; a short press
        // below restores it.
        screen.findViewById(R.id.def_bpm).performLongClick();
        assertEquals(121, prefs.getBMP_default());
        click(R.id.menos_bpm);
        click(R.id.menos_bpm);
        assertEquals("119BPM", label());
        click(R.id.def_bpm);
        assertEquals("121BPM", label());

        // At 10 BPM, the minus button has no effect.
        pad.setBPM(10);
        click(R.id.menos_bpm);
        assertEquals(10, pad.getBPM());
        assertEquals("10BPM", label());
    }

    @Test
    public void lineNameTapSwitchesTheLineAndHoldOpensItsSoundOptions() {
        open();
        tap(10, y(1));
        waitMs(100);
        assertFalse(pad.activas[1]);
        tap(10, y(1));
        waitMs(100);
        assertTrue(pad.activas[1]);

        // Holding a line's name for 600 ms opens its sound options instead of switching the line.
        touch(MotionEvent.ACTION_DOWN, 10, y(1));
        waitMs(600);
        ShadowLooper.idleMainLooper();
        touch(MotionEvent.ACTION_UP, 10, y(1));
        Dialog options = ShadowDialog.getLatestDialog();
        // Titles count lines from 1, so line index 1 shows [2].
        assertTrue(text(options, R.id.titulo).startsWith("[2]"));
        assertEquals("sounds/Clap/b1_clap.wav", text(options, R.id.nome_file));

        StartTest.click(options, R.id.togglePlayy);
        assertFalse(pad.activas[1]);

        // One plus press gives 1.05 and saves it. Thirty more would pass 2, yet the pitch stays at
        // or under 2. After 50 minus presses it stays at or above 0 and under 0.1.
        StartTest.click(options, R.id.pitch_mais);
        assertEquals(1.05f, pad.pitch[1], 1e-4);
        assertEquals(1.05f, prefs.getPitch(1), 1e-4);
        for (int i = 0; i < 30; i++) StartTest.click(options, R.id.pitch_mais);
        assertTrue(pad.pitch[1] <= 2f && pad.pitch[1] > 1.9f);
        for (int i = 0; i < 50; i++) StartTest.click(options, R.id.pitch_menos);
        assertTrue(pad.pitch[1] >= 0f && pad.pitch[1] < 0.1f);
        StartTest.click(options, R.id.button_defauld);
        assertEquals(1f, pad.pitch[1], 0);
        assertEquals(1f, prefs.getPitch(1), 0);

        ((SeekBar) options.findViewById(R.id.seekBar1)).setProgress(40);
        // Progress 40 becomes a volume of 0.4 for the line, and it is saved too.
        assertEquals(0.4f, pad.volume[1], 1e-4);
        assertEquals(0.4f, prefs.getVolume(1), 1e-4);

        StartTest.click(options, R.id.b_prato_ant);
        assertTrue(text(options, R.id.titulo).startsWith("[1]"));
        StartTest.click(options, R.id.b_prato_ant); // wraps to the last line
        assertTrue(text(options, R.id.titulo).startsWith("[6]"));
        StartTest.click(options, R.id.b_prato_prox); // and back to the first
        assertTrue(text(options, R.id.titulo).startsWith("[1]"));

        StartTest.click(options, R.id.button_alterar_sample);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.listView1));
    }

    @Test
    public void liveModePlaysALineByItsNameAndLoopModeSetsTheRangeInFours() {
        prefs.setPrato(2, SD_SOUND);
        open();
        click(R.id.b_live);
        // In live mode, a name tap plays the line's sound at once and leaves the line on.
        tap(10, y(2));
        assertTrue(sounds().wasPathPlayed(SD_SOUND));
        waitMs(300);
        assertTrue(pad.activas[2]);

        click(R.id.b_loop);
        // The loop range snaps to fours: the start column rounds down, and the end goes to the
        // next multiple past the last column. Columns 5 to 9 give 4 to 12.
        touch(MotionEvent.ACTION_DOWN, x(5), y(0));
        touch(MotionEvent.ACTION_MOVE, x(6), y(0));
        touch(MotionEvent.ACTION_UP, x(9), y(0));
        assertEquals(4, pad.TEMPO_INI);
        assertEquals(12, pad.TEMPO_FIM);
        waitMs(1000); // at 120 BPM, enough steps to enter the range from anywhere
        // TEMPO stays inside the range, with the end excluded.
        assertTrue(pad.TEMPO >= 4 && pad.TEMPO < 12);

        touch(MotionEvent.ACTION_DOWN, x(13), y(0));
        touch(MotionEvent.ACTION_UP, x(2), y(0)); // dragged backwards
        // The range is taken between the lower and higher column, so 2 snaps to 0 and 13 to 16.
        assertEquals(0, pad.TEMPO_INI);
        assertEquals(16, pad.TEMPO_FIM);

        // Leaving loop mode keeps the full range, 0 to 16.
        click(R.id.b_loop);
        assertEquals(0, pad.TEMPO_INI);
        assertEquals(16, pad.TEMPO_FIM);
    }

    @Test
    public void padOptionsRefuseValuesOutOfRangeAndResizeTheGrid() {
        open();
        menu(R.id.menu_opcoes);
        Dialog options = ShadowDialog.getLatestDialog();
        assertEquals("6", text(options, R.id.tv_text_1));
        StartTest.click(options, R.id.ib_mais_1);
        StartTest.click(options, R.id.ib_mais_2);
        StartTest.click(options, R.id.ib_menos_3);
        // From the defaults of 6 lines and 120 BPM, one step each gives 7 and 119.
        assertEquals("7", text(options, R.id.tv_text_1));
        assertEquals("20", text(options, R.id.tv_text_2));
        assertEquals("119", text(options, R.id.tv_text_3));

        // Each row holds lines, columns, BPM and the expected toast; the field named is the one
        // out of range, and the grid keeps its 6 lines.
        String[][] refused = {
                {"4", "16", "120", "Drums Number : Value Invalid"}, {"31", "16", "120", "Drums Number : Value Invalid"},
                {"6", "3", "120", "Patt Len : Value Invalid"}, {"6", "65", "120", "Patt Len : Value Invalid"},
                {"6", "16", "0", "BPM : Value Invalid"}, {"6", "16", "1001", "BPM : Value Invalid"}};
        for (String[] values : refused) {
            ((EditText) options.findViewById(R.id.tv_text_1)).setText(values[0]);
            ((EditText) options.findViewById(R.id.tv_text_2)).setText(values[1]);
            ((EditText) options.findViewById(R.id.tv_text_3)).setText(values[2]);
            StartTest.click(options, R.id.ButtonConfirm);
            assertEquals(values[3], ShadowToast.getTextOfLatestToast());
            assertEquals(6, pad.getLinhas());
        }

        ((EditText) options.findViewById(R.id.tv_text_1)).setText("30");
        ((EditText) options.findViewById(R.id.tv_text_2)).setText("64");
        ((EditText) options.findViewById(R.id.tv_text_3)).setText("1000");
        // The pool from before confirming is kept, to show that resizing releases it.
        SoundPool before = ReflectionHelpers.getField(pad, "soundPool");
        StartTest.click(options, R.id.ButtonConfirm);
        assertEquals(AudioPlaybackConfiguration.PLAYER_STATE_RELEASED, (int) ReflectionHelpers.getField(before, "mState"));
        // Confirming valid values closes the dialog and updates the pad, the BPM label and the
        // preferences.
        assertFalse(options.isShowing());
        assertEquals(30, pad.getLinhas());
        assertEquals(64, pad.getColunas());
        assertEquals(1000, pad.getBPM());
        assertEquals("1000BPM", label());
        assertEquals(30, prefs.getLinhas());
        assertEquals(64, prefs.getColunas());
        assertEquals(1000, prefs.getBMP_default());
    }

    @Test
    public void saveThenLoadRestoresAnotherGridAndAMissingStorageSoundFallsBack() {
        prefs.setLinhas(8);
        prefs.setColunas(32);
        prefs.setBMP_default(200);
        prefs.setPrato(0, "/sdcard/Music/gone.wav");
        prefs.setPrato(1, "sounds/Hat/open.wav");
        prefs.setVolume(1, 0.5f);
        prefs.setPitch(1, 1.5f);
        open();
        menu(R.id.menu_load);
        // With no saved file yet, loading only shows an alert saying there are no saves.
        assertEquals("Não existem saves!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        tap(x(5), y(1));
        menu(R.id.menu_save);
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) shadowOf(save).getView();
        // The save name comes prefilled, starting with the current year.
        assertTrue(name.getText().toString().startsWith("" + Calendar.getInstance().get(Calendar.YEAR)));
        name.setText("mine");
        save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The save lands as mine.dks in the app's external Documents folder.
        File saved = new File(screen.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "mine.dks");
        assertTrue(saved.exists());

        pad.setCoisasDaTabela(6, 16, 120);
        pad.tab[1][5] = false;
        prefs.setPrato(1, "sounds/Kick/b1_kick.wav");
        prefs.setVolume(1, 1f);
        pad.ReLoadSonds();

        menu(R.id.menu_load);
        // Item 0 is the one save made above.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals(8, pad.getLinhas());
        assertEquals(32, pad.getColunas());
        // Loading resets the loop range end to the full 32 columns.
        assertEquals(32, pad.TEMPO_FIM);
        assertTrue(pad.tab[1][5]);
        assertEquals(200, pad.getBPM());
        assertEquals("200BPM", label());
        assertEquals("sounds/Hat/open.wav", prefs.getPrato(1));
        assertEquals("Hat", pad.name[1]);
        assertEquals(0.5f, pad.volume[1], 0);
        assertEquals(1.5f, pad.pitch[1], 0);
        // The 32 columns fill the pad's width past the name column, within 32 pixels.
        assertEquals(32 * pad.batida_on.getWidth(), pad.getWidth() - pad.indi_nome_on.getWidth(), 32);

        assertEquals("sounds/Kick/b1_kick.wav", prefs.getPrato(0));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains("File not found on SDcard"));
    }
}
