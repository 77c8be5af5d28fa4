/*
 * Robolectric tests that open Activity_Pratos, take its MesaView and tap it at fractions of the
 * view's width and height, then ask the SoundPool shadow which pad's sound path was played.
 * Preferences are written before open(), so the screen starts with them. The helpers read
 * MesaView's private fields (soundPool, pratosList, style, nomes, name) by reflection, so renaming
 * any of them breaks these tests at run time rather than at compile time. A tap near the
 * bottom-right corner opens the options popup; menu() picks an item there, and the dialogs it
 * leads to change the preferences, the live view or the edit mode.
 */
package pt.LanreTra.drum.views.drum_pratos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pt.LanreTra.drum.StartTest.click;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioPlaybackConfiguration;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import pt.LanreTra.drum.Activity_Pratos;
import pt.LanreTra.drum.R;
import pt.LanreTra.drum.StartTest;
import pt.LanreTra.drum.utils.AppPreferences_Pratos;

/** The drum kit screen driven as a user drives it, and the rules under it. */
@RunWith(RobolectricTestRunner.class)
public class PratosTest {

    /**
     * Default sound asset for each pad, in pad order. Index i is what prefs.getPrato(i) must
     * return after "reset all".
     */
    static final String[] DEFAULTS = {"sounds/Crash/Crash_1.wav", "sounds/Hat/close.wav", "sounds/Hat/open.wav",
            "sounds/Snare/b1_snare.wav", "sounds/Tom/b1_tom_mi.wav", "sounds/Tom/b1_tom_hi.wav",
            "sounds/Kick/b1_kick.wav", "sounds/Ride/b1_ride.wav", "sounds/Clap/b1_clap.wav"};

    /**
     * A new instance is made before each test, on the application context. Values set through it
     * before open() are the ones the screen is built with.
     */
    AppPreferences_Pratos prefs;
    Activity_Pratos screen;
    MesaView mesa;

    @Before
    public void prefs() {
        prefs = new AppPreferences_Pratos(RuntimeEnvironment.getApplication());
    }

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper then
     * runs any work it posted. The view is passed to StartTest.draw before a test reads pad
     * positions or taps, so each test starts from a drawn view.
     */
    void open() {
        screen = Robolectric.buildActivity(Activity_Pratos.class).setup().get();
        ShadowLooper.idleMainLooper();
        mesa = screen.findViewById(R.id.ll_main);
        StartTest.draw(mesa);
    }

    /**
     * Fake storage path for pad i, e.g. pad(3) gives "/sdcard/pads/3.wav". Only played() and
     * storageSounds() use it, to match plays to pads.
     */
    static String pad(int i) {
        return "/sdcard/pads/" + i + ".wav";
    }

    /** Storage sounds are loaded by path, so each pad's plays can be told apart. */
    void storageSounds() {
        for (int i = 0; i < 9; i++) prefs.setPrato(i, pad(i));
    }

    /**
     * Reads the field on each call, so after a layout pass it returns the shadow of the new pool,
     * not the one that was let go.
     */
    ShadowSoundPool sounds() {
        return shadowOf((SoundPool) ReflectionHelpers.getField(mesa, "soundPool"));
    }

    Vector<Prato> pratos() {
        return ReflectionHelpers.getField(mesa, "pratosList");
    }

    /**
     * One ACTION_DOWN at a share of the view's size: on a 1000 by 500 view, (0.5, 0.7) lands at
     * (500, 350). The looper is idled so work the touch posted has run before the caller asserts.
     */
    void touchAt(float xShare, float yShare) {
        mesa.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                mesa.getWidth() * xShare, mesa.getHeight() * yShare, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The corner tap opens the popup, and the item is clicked by id. The last assertion requires
     * every menu item to close the popup itself.
     */
    void menu(int id) {
        touchAt(0.95f, 0.9f);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(popup.isShowing());
    }

    /**
     * Returns the lowest pad index whose path was played, or -1 if none was. Callers clear the
     * played list first so that only the latest touch counts.
     */
    int played() {
        for (int i = 0; i < 9; i++) if (sounds().wasPathPlayed(pad(i))) return i;
        return -1;
    }

    @Test
    public void ninePadsAtTheirPlacesPlayTheirSoundWithVibrationAndHitAnimation() {
        storageSounds();
        prefs.setVibra(true);
        prefs.setAnimacao(true);
        open();
        assertEquals(9, pratos().size());
        for (int i = 0; i < 9; i++) {
            // Each pad keeps the position the view reports for its index, truncated to int.
            assertEquals(mesa.getPosX(i), (int) pratos().get(i).posX);
            assertEquals(mesa.getPosY(i), (int) pratos().get(i).posY);
        }

        // (0.5, 0.7) is pad 3's place. With vibration and animation switched on, the hit vibrates
        // the device and sets the pad's play flag. The next drawing pass clears the flag.
        touchAt(0.5f, 0.7f);
        assertTrue(sounds().wasPathPlayed(pad(3)));
        assertTrue(shadowOf((Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertTrue(pratos().get(3).play);
        StartTest.draw(mesa);
        assertFalse(pratos().get(3).play);

        // Second finger down. Pointer 0 stays on pad 3, pointer 1 (id 1) is at (0.7, 0.7), and the
        // action carries pointer index 1 shifted into place. Pad 6 playing shows that the view
        // reads the pointer named by the action, not pointer 0.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        ids[1].id = 1;
        at[0].x = mesa.getWidth() * 0.5f;
        at[0].y = mesa.getHeight() * 0.7f;
        at[1].x = mesa.getWidth() * 0.7f;
        at[1].y = mesa.getHeight() * 0.7f;
        mesa.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        assertTrue(sounds().wasPathPlayed(pad(6)));

        // a layout pass loads the kit into a new pool and lets the old one go
        SoundPool before = ReflectionHelpers.getField(mesa, "soundPool");
        mesa.requestLayout();
        ShadowLooper.idleMainLooper();
        StartTest.draw(mesa);
        // mState is read from the old pool object. The tap after it must play from the new pool,
        // which sounds() now returns.
        assertEquals(AudioPlaybackConfiguration.PLAYER_STATE_RELEASED, (int) ReflectionHelpers.getField(before, "mState"));
        touchAt(0.5f, 0.7f);
        assertTrue(sounds().wasPathPlayed(pad(3)));
    }

    @Test
    public void eachTouchAreaPlaysItsPadAndTheCornerOpensTheOptions() {
        storageSounds();
        open();
        // Nine rows, one per pad. The five -1 rows are gaps on the left edge, the bottom middle,
        // the right edge and just left of the corner, and they must play nothing.
        float[][] areas = { // x share, y share, pad (-1: none)
                {0.1f, 0.1f, 0}, {0.2f, 0.4f, 1}, {0.3f, 0.7f, 2}, {0.5f, 0.7f, 3}, {0.3f, 0.3f, 4},
                {0.6f, 0.3f, 5}, {0.7f, 0.7f, 6}, {0.8f, 0.4f, 7}, {0.9f, 0.1f, 8},
                {0.05f, 0.4f, -1}, {0.05f, 0.7f, -1}, {0.5f, 0.97f, -1}, {0.95f, 0.4f, -1}, {0.88f, 0.9f, -1}};
        for (float[] area : areas) {
            // Clearing first makes played() report only this tap; without it the lowest earlier
            // pad would be returned.
            sounds().clearPlayed();
            touchAt(area[0], area[1]);
            assertEquals(area[0] + "," + area[1], (int) area[2], played());
        }
        // No popup exists before the corner tap, so the popup found afterwards was opened by that
        // tap, which also plays no pad.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        touchAt(0.95f, 0.9f);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(-1, played());
    }

    @Test
    public void optionsAreSavedAndAppliedAndResetAllRestoresTheDefaults() {
        storageSounds();
        open();
        menu(R.id.menu_opcoes);
        Dialog options = ShadowDialog.getLatestDialog();
        // After x1, x2 and x3 are clicked and confirmed, the animation, vibration and names
        // preferences all read true.
        click(options, R.id.x1);
        click(options, R.id.x2);
        click(options, R.id.x3);
        click(options, R.id.oldStyle);
        click(options, R.id.ButtonConfirm);
        assertTrue(prefs.getAnimacao() && prefs.getVibra() && prefs.getNomes());
        assertEquals(MesaView.Companion.getSTYLE_OLD(), prefs.getStyle());
        // Confirm also pushes the style and the names flag into the live view, not only into the
        // preferences.
        assertEquals(MesaView.Companion.getSTYLE_OLD(), (int) ReflectionHelpers.getField(mesa, "style"));
        assertTrue(ReflectionHelpers.<Boolean>getField(mesa, "nomes"));

        menu(R.id.menu_opcoes);
        options = ShadowDialog.getLatestDialog();
        click(options, R.id.newStyle);
        click(options, R.id.ButtonConfirm);
        assertEquals(MesaView.STYLE_NEW, prefs.getStyle());

        menu(R.id.menu_opcoes);
        // Reset-all writes DEFAULTS back for all nine pads. After a drawing pass the view's name
        // array shows each sound's folder in upper case: "sounds/Crash/..." gives "CRASH",
        // "sounds/Clap/..." gives "CLAP".
        click(ShadowDialog.getLatestDialog(), R.id.button_reset_all);
        for (int i = 0; i < 9; i++) assertEquals(DEFAULTS[i], prefs.getPrato(i));
        StartTest.draw(mesa);
        String[] names = ReflectionHelpers.getField(mesa, "name");
        assertEquals("CRASH", names[0]);
        assertEquals("CLAP", names[8]);
    }

    @Test
    public void editModePadOpensThePickerForThatPadAndPlayModeReturns() {
        open();
        menu(R.id.menu_opcoes);
        click(ShadowDialog.getLatestDialog(), R.id.ButtonEditMode);
        assertTrue(mesa.isEditMode());
        assertEquals("Edit Mode Activated!", ShadowToast.getTextOfLatestToast());

        // In edit mode a tap on a pad opens the folder picker for that pad instead of playing it.
        // List item 3 leads to the file list for that folder.
        touchAt(0.3f, 0.3f); // pad 4
        Dialog folders = ShadowDialog.getLatestDialog();
        android.widget.ListView list = folders.findViewById(R.id.listView1);
        list.performItemClick(null, 3, 3); // Hat
        ShadowLooper.idleMainLooper();
        android.widget.ListView files = ShadowDialog.getLatestDialog().findViewById(R.id.listViewItens);
        View open = files.getAdapter().getView(1, null, files);
        assertEquals("open.wav", ((TextView) open.findViewById(R.id.nome)).getText().toString());
        // The row for open.wav shows the used marker.
        assertEquals(View.VISIBLE, open.findViewById(R.id.tv_used).getVisibility());
        List<MediaPlayer> players = new ArrayList<>();
        // Every player reports a 200 ms duration, and each created player is recorded so its state
        // can be checked after the row's play button is pressed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        open.findViewById(R.id.play).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        // Idling 300 ms, more than the 200 ms duration, lets playback complete. The player ends in
        // END, the state after release.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState()); // released once played
        // OK stores the picked asset for the pad that opened the picker (pad 4) and updates the
        // name the view shows for it.
        open.findViewById(R.id.ok).performClick();
        assertEquals("sounds/Hat/open.wav", prefs.getPrato(4));
        assertEquals("HAT", ((String[]) ReflectionHelpers.getField(mesa, "name"))[4]);

        // The popup's mode item has a different id in each mode: menu_play_mode while editing,
        // menu_edit_mode while playing.
        menu(R.id.menu_play_mode);
        assertFalse(mesa.isEditMode());
        assertEquals("Play Mode Activated!", ShadowToast.getTextOfLatestToast());
        menu(R.id.menu_edit_mode);
        assertTrue(mesa.isEditMode());
    }

    @Test
    public void optionsPopupShowsEachMenuItemWithIconAndTitle() {
        open();
        touchAt(0.95f, 0.9f);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup content = popup.getContentView().findViewById(R.id.ll_content);
        // The first child of ll_content holds the rows. Outside edit mode there are two: Options,
        // with a start-side icon (compound drawable 0), and then Edit mode.
        ViewGroup rows = (ViewGroup) content.getChildAt(0);
        assertEquals(2, rows.getChildCount());
        TextView first = (TextView) rows.getChildAt(0);
        assertEquals(R.id.menu_opcoes, first.getId());
        assertEquals("Options", first.getText().toString());
        assertNotNull(first.getCompoundDrawables()[0]);
        assertEquals("Edit mode", ((TextView) rows.getChildAt(1)).getText().toString());
    }
}
