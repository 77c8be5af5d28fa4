/*
 * Checks droidcomps GuiUtils inside a real activity window. findParentViewById returns the view
 * itself when its id matches, otherwise the nearest ancestor with that id, and null when the top
 * of the window's view tree has no match; the rentcomps copy is held to the same results.
 * scrollListBy moves a laid-out ListView by a pixel distance.
 */
package pt.lanretra.droidcomps.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import pt.LanreTra.drum.Activity_Init;
import pt.LanreTra.drum.R;

/** droidcomps GuiUtils. */
@RunWith(RobolectricTestRunner.class)
public class GuiUtilsTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own fully set-up
     * activity.
     */
    final Activity activity = Robolectric.buildActivity(Activity_Init.class).setup().get();

    @Test
    public void nearestAncestorWithTheIdOrNullInAnAttachedWindow() {
        View button = activity.findViewById(R.id.b_open_loop);
        // Walks up from the button to the window's content frame.
        assertEquals(activity.findViewById(android.R.id.content), GuiUtils.findParentViewById(button, android.R.id.content));
        assertEquals(button, GuiUtils.findParentViewById(button, R.id.b_open_loop));
        // No view between the button and the window's top has R.id.fundo, so the walk ends with
        // null.
        assertNull(GuiUtils.findParentViewById(button, R.id.fundo));
        // rentcomps' twin stops at the window's top view too
        assertEquals(button, pt.lanretra.rentcomps.utils.GuiUtils.findParentViewById(button, R.id.b_open_loop));
        assertNull(pt.lanretra.rentcomps.utils.GuiUtils.findParentViewById(button, R.id.fundo));
    }

    @Test
    public void scrollsAListViewByPixels() {
        // A hundred rows ensures a 1000 px scroll cannot reach the end of the list. The list
        // becomes the content view and the looper is idled so it is laid out before scrolling.
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(100, "row")));
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getFirstVisiblePosition());
        GuiUtils.scrollListBy(list, 1000);
        ShadowLooper.idleMainLooper();
        // 1000 px passes more than five default row heights, so the first visible row index moves
        // past 5.
        assertTrue(list.getFirstVisiblePosition() > 5);
    }
}
