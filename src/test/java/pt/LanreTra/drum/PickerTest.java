/*
 * Drives the sound pickers through their dialogs. The asset picker lists the bundled sound
 * folders, marks sounds already in use, previews and applies a file, and resets a line to its
 * default. The storage explorer opens only after the storage permission is granted, lists folders
 * and audio files from the storage root, and applies the picked file. The main looper is idled
 * after each action, so dialogs shown by posted work exist before the next step.
 */
package pt.LanreTra.drum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pt.LanreTra.drum.StartTest.click;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pt.LanreTra.drum.utils.AppPreferences_Loop;
import pt.LanreTra.drum.utils.AppPreferences_Pratos;
import pt.LanreTra.drum.views.drum_pad.DrumPadView;

/** The sound pickers over the bundled sounds and the device storage, and the storage permission. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    /**
     * Both storage permissions, in the order grant() answers them; grant() expects the screen to
     * have asked for both.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    File root;

    /**
     * Runs before each test: mounts the emulated storage and fills it with a folder holding a
     * sub-folder, a wav and a txt, plus root files in several formats and a hidden wav. The tests
     * then check what the explorer shows and what it hides.
     */
    @Before
    public void storage() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        // Made first so that Music exists before its files are created.
        new File(root, "Music/sub").mkdirs();
        for (String name : new String[]{"Music/a.wav", "Music/b.txt", "x.mp3", "y.wma", "z.aif", "w.ogg", ".hidden.wav"})
            new File(root, name).createNewFile();
    }

    /**
     * Builds each row afresh through getView, with no recycled view, and reads its R.id.nome text,
     * so the strings match what the list displays.
     */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.nome)).getText().toString());
        return rows;
    }

    /**
     * Clicks the row's position with a freshly built view, then idles the looper so that any
     * dialog the click opens is showing.
     */
    static void clickRow(ListView list, String row) {
        int position = rows(list).indexOf(row);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens a line's options on the loop screen and presses the change-sample button; the latest
     * dialog afterwards is the asset picker's folder list.
     */
    Dialog assetsPickerOfLoopLine(Activity_Loop loop, int line) {
        loop.openOptionsMenu(line);
        ShadowLooper.idleMainLooper();
        click(ShadowDialog.getLatestDialog(), R.id.button_alterar_sample);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void assetsPickerListsFoldersMarksUsedSoundsPreviewsAndSetsTheLineSound() {
        Activity_Loop loop = StartTest.open(Activity_Loop.class, null);
        DrumPadView pad = loop.findViewById(R.id.drum_pad);
        AppPreferences_Loop prefs = new AppPreferences_Loop(loop);
        Dialog folders = assetsPickerOfLoopLine(loop, 0);
        ListView folderList = folders.findViewById(R.id.listView1);
        assertEquals(List.of("Block", "Clap", "Crash", "Hat", "Kick", "Others", "Ride", "Snare", "Tom"), rows(folderList));

        clickRow(folderList, "Tom");
        Dialog files = ShadowDialog.getLatestDialog();
        assertEquals("sounds/Tom", ((TextView) files.findViewById(R.id.titulo)).getText().toString());
        ListView fileList = files.findViewById(R.id.listViewItens);
        assertEquals(List.of("b1_tom_hi.wav", "b1_tom_lo.wav", "b1_tom_mi.wav"), rows(fileList));
        int[] used = {View.VISIBLE, View.VISIBLE, View.GONE}; // lines 5 and 6 use hi and lo; mi is a pad's sound only
        for (int i = 0; i < used.length; i++)
            assertEquals(used[i], fileList.getAdapter().getView(i, null, fileList).findViewById(R.id.tv_used).getVisibility());

        List<MediaPlayer> players = new ArrayList<>();
        // Every preview source reports 200 ms of media and no preparation delay, and each
        // MediaPlayer made is captured so its state can be read.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        View row = fileList.getAdapter().getView(2, null, fileList);
        row.findViewById(R.id.play).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertEquals(pad.name[0], "Kick");

        row.findViewById(R.id.ok).performClick();
        assertEquals("sounds/Tom/b1_tom_mi.wav", prefs.getPrato(0));
        assertEquals("Tom", pad.name[0]);
        assertEquals("Sound Shanged Successfully.", ShadowToast.getTextOfLatestToast());

        click(files, R.id.sai);
        click(folders, R.id.defaulte);
        assertEquals("sounds/Kick/b1_kick.wav", prefs.getPrato(0));
        assertEquals("Kick", pad.name[0]);
        assertFalse(folders.isShowing());

        folders = assetsPickerOfLoopLine(loop, 0);
        click(folders, R.id.sairr);
        assertFalse(folders.isShowing());
    }

    void grant(Activity screen, int result) {
        // Checks that the request named both permissions, then answers it with the same result for
        // each. A grant also updates the app's permission state, so later checks find it granted.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[1]);
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The request code comes from the last request, so the screen gets back its own code.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, STORAGE, new int[]{result, result});
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void storagePickerAsksThePermissionThenBrowsesFromTheRootAndSetsTheLineSound() {
        Activity_Loop loop = StartTest.open(Activity_Loop.class, null);
        click(assetsPickerOfLoopLine(loop, 0), R.id.procuraSD);
        Dialog before = ShadowDialog.getLatestDialog();
        grant(loop, PackageManager.PERMISSION_GRANTED);
        Dialog explorer = ShadowDialog.getLatestDialog();
        assertTrue(explorer != before && explorer.isShowing());

        ListView list = explorer.findViewById(R.id.list);
        List<String> top = rows(list);
        // Folders end in a slash; ogg files, hidden files and the Root and Back rows are absent at
        // the storage root.
        assertTrue(top.containsAll(List.of("Music/", "x.mp3", "y.wma", "z.aif")));
        assertFalse(top.contains("w.ogg") || top.contains(".hidden.wav") || top.contains("[ Root ]") || top.contains("[ Back ]"));
        assertEquals(root.getPath(), ((TextView) explorer.findViewById(R.id.path)).getText().toString());

        clickRow(list, "Music/");
        List<String> music = rows(list);
        // Below the root, the list starts with the Root and Back rows, and the txt file is left
        // out.
        assertEquals(List.of("[ Root ]", "[ Back ]"), music.subList(0, 2));
        assertTrue(music.containsAll(List.of("sub/", "a.wav")));
        assertFalse(music.contains("b.txt"));

        clickRow(list, "a.wav");
        String picked = new File(root, "Music/a.wav").getPath();
        assertEquals(picked, new AppPreferences_Loop(loop).getPrato(0));
        assertEquals("sdCard", ((DrumPadView) loop.findViewById(R.id.drum_pad)).name[0]);
        assertEquals("Sound Shanged Successfully.\n" + picked, ShadowToast.getTextOfLatestToast());

        // The same list view still answers after the pick, and Back returns to exactly the root
        // listing.
        clickRow(list, "[ Back ]");
        assertEquals(top, rows(list));
    }

    @Test
    public void permissionResultReachesTheListenerOnlyWhenGrantedOnEitherScreen() {
        Activity_Pratos pratos = StartTest.open(Activity_Pratos.class, null);
        StartTest.draw(pratos.mesaView);
        pratos.openOptions(2);
        click(ShadowDialog.getLatestDialog(), R.id.procuraSD);
        Dialog before = ShadowDialog.getLatestDialog();
        // A denied answer opens nothing, and the options dialog stays the latest dialog.
        grant(pratos, PackageManager.PERMISSION_DENIED);
        assertEquals(before, ShadowDialog.getLatestDialog());

        click(before, R.id.procuraSD);
        grant(pratos, PackageManager.PERMISSION_GRANTED);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        clickRow(list, "x.mp3");
        assertEquals(new File(root, "x.mp3").getPath(), new AppPreferences_Pratos(pratos).getPrato(2));

        // already granted: the explorer opens at once, and says so when there is no storage
        int dialogs = ShadowDialog.getShownDialogs().size();
        Object lastRequest = shadowOf(pratos).getLastRequestedPermission();
        // With the permission held, the press makes no new request and shows exactly one more
        // dialog.
        click(before, R.id.procuraSD);
        assertSame(lastRequest, shadowOf(pratos).getLastRequestedPermission());
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With the storage removed, the press only shows a toast and adds no dialog.
        click(before, R.id.procuraSD);
        assertEquals("SDCard not detected!", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }
}
