/*
 * Builds a button row from the pratos menu resource. Checks the ids, the builder callback, the
 * size and margin, the click reports, and adding the row to a parent and removing it.
 */
package pt.LanreTra.drum.utils.itensMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import pt.LanreTra.drum.Activity_Init;
import pt.LanreTra.drum.R;

/** ItensMenu: a row of buttons from a menu resource. */
@RunWith(RobolectricTestRunner.class)
public class ItensMenuTest {

    @Test
    public void rowOfButtonsHandsIdAndStateOnAndIsAddedAndRemoved() {
        Activity activity = Robolectric.buildActivity(Activity_Init.class).setup().get();
        List<String> clicks = new ArrayList<>();
        // Size 40 and no extra argument; the listener records each id with its checked flag, and
        // the builder marks the toggle it is given.
        LinearLayout row = ItensMenu.getImageButtonsList(activity, R.menu.activity_pratos, 40, null,
                (id, checked) -> clicks.add(id + ":" + checked), new ListnerOnBildToSetCoisas() {
                    @Override
                    public ToggleButton OnBild(ToggleButton btn) {
                        btn.setContentDescription("built");
                        return btn;
                    }
                });
        assertEquals(2, row.getChildCount());
        ImageButton options = (ImageButton) row.getChildAt(0);
        ToggleButton editMode = (ToggleButton) row.getChildAt(1); // the checkable item
        assertEquals(R.id.menu_opcoes, options.getId());
        assertEquals(R.id.menu_edit_mode, editMode.getId());
        assertEquals("built", editMode.getContentDescription());
        assertEquals(40, options.getLayoutParams().width);
        // A size of 40 gives buttons 40 wide with a left margin of 10.
        assertEquals(10, ((LinearLayout.MarginLayoutParams) options.getLayoutParams()).leftMargin);

        options.performClick();
        editMode.performClick();
        editMode.performClick();
        // The plain button reports true, and the toggle reports its new state after each click.
        assertEquals(List.of(R.id.menu_opcoes + ":true", R.id.menu_edit_mode + ":true", R.id.menu_edit_mode + ":false"), clicks);

        FrameLayout parent = new FrameLayout(activity);
        ItensMenu.addButtons(activity, parent, row);
        assertEquals(row, parent.getChildAt(0));
        // Adding the row starts an animation on the parent.
        assertNotNull(parent.getAnimation());
        ItensMenu.delButtons(activity, parent);
        // Checked with no looper run, so the call itself does the removal.
        assertTrue(parent.getChildCount() == 0);
    }
}
