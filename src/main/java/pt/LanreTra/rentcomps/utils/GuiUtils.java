/*
 * View helpers: one walks up the parent chain to find an enclosing view by id, one scrolls a
 * ListView by pixels, and one invokes AbsListView's non-public trackMotionScroll through
 * reflection.
 */
package pt.lanretra.rentcomps.utils;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.lang.reflect.Method;

public class GuiUtils {

    /**
     * Starts at viewFrom itself, so the view is returned when it already has the id; returns null
     * when no ancestor matches.
     */
    public static View findParentViewById(View viewFrom, int idParent) {
        View currentView = null;
        View parentView = viewFrom;
        while (parentView != null) {
            if (parentView.getId() == idParent) {
                currentView = parentView;
                break;
            }
            // the top view's parent is not a View
            parentView = parentView.getParent() instanceof View ? (View) parentView.getParent() : null;
        }
        return currentView;
    }

    /**
     * ListView.scrollListBy exists only from API level 19.
     */
    public static void scrollListBy(ListView listView, int scroll) {
        listView.scrollListBy(scroll);
    }

    /**
     * Any reflection failure, such as a missing method or denied access, is rethrown unchecked as
     * a RuntimeException.
     */
    private static void trackMotionScroll(ListView listView, int oldScroll, int newScroll) {
        try {
            Method method = AbsListView.class.getDeclaredMethod(
                    "trackMotionScroll", int.class, int.class);
            method.setAccessible(true);
            method.invoke(listView, oldScroll, newScroll);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


}
