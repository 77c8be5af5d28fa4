package pt.lanretra.droidcomps.utils;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import java.lang.reflect.Method;

public class GuiUtils {

    /**
     * Finds the given view or its nearest ancestor with the given id.
     *
     * @param view
     * @param id
     * @return the found view or null.
     */
    public static View findParentViewById(@NonNull View view, @IdRes int id) {
        // Starts with the view itself, so a view whose own id matches is returned before any
        // ancestor.
        while (view != null) {
            if (view.getId() == id) {
                return view;
            }
            // the root view's parent is not a View
            if (!(view.getParent() instanceof View)) {
                break;
            }
            view = (View) view.getParent();
        }
        return null;
    }

    /**
     * Scroll the listview by the given amount of pixels.
     *
     * @param listview
     * @param deltaY
     */
    public static void scrollListBy(ListView listview, int deltaY) {
        listview.scrollListBy(deltaY);
    }

    private static void trackMotionScroll(ListView listView, int deltaY, int incrementalDeltaY) {
        try {
            Method m = AbsListView.class.getDeclaredMethod("trackMotionScroll", int.class, int.class);
            m.setAccessible(true);
            m.invoke(listView, deltaY, incrementalDeltaY);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
