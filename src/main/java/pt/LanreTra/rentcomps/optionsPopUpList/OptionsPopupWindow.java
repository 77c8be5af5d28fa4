/*
 * Shows a dropdown list of options under an anchor view, with a small arrow lined up under the
 * anchor's horizontal centre. The menu-resource entry point turns the menu's visible items into a
 * list and passes it to the list entry point, which inflates the popup body, fills it through an
 * adapter and shows it. Every item click dismisses the popup first and then forwards the clicked
 * view to the caller's listener. Exceptions raised after the window is created are printed and
 * swallowed, so the caller may get a missing or partly set up popup rather than a crash.
 */
package pt.lanretra.rentcomps.optionsPopUpList;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;

import java.util.ArrayList;

import pt.lanretra.rentcomps.R;
import pt.lanretra.rentcomps.optionsPopUpList.entities.OptionsOfPopup;

public class OptionsPopupWindow {

    public static void openPopup(View v, int idMenu,
                                 final View.OnClickListener onClickListener,
                                 PopupWindow.OnDismissListener onDismissListener) {
        // A PopupMenu that is never shown only supplies an empty Menu to inflate into. The cast on
        // the next line needs the view's context to be an Activity, or it throws
        // ClassCastException.
        Menu menu = new PopupMenu(v.getContext(), null).getMenu();
        ((Activity) v.getContext()).getMenuInflater().inflate(idMenu, menu);
        ArrayList<OptionsOfPopup> listLinks = new ArrayList<>();
        // Hidden items are skipped, and the rest keep menu order with their id, icon and title.
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).isVisible())
                listLinks.add(new OptionsOfPopup(menu.getItem(i).getItemId(),
                        menu.getItem(i).getIcon(),
                        menu.getItem(i).getTitle()));
        openPopup(v, listLinks, onClickListener, onDismissListener);
    }

    public static void openPopup(final View btnOptions,
                                 ArrayList<OptionsOfPopup> listLinks,
                                 final View.OnClickListener onClickListener,
                                 PopupWindow.OnDismissListener onDismissListener) {


        // Density converts dp to pixels: the 20dp arrow below becomes 60 px on a density 3.0
        // screen.
        final float scale = btnOptions.getResources().getDisplayMetrics().density;

        final LinearLayout popupBody = (LinearLayout) ((LayoutInflater) btnOptions.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_body_to_options, null, false);
        final PopupWindow popupWindow = new PopupWindow(popupBody,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Wraps the caller's listener so that choosing an option always closes the popup, even
        // when the caller passes no listener.
        final View.OnClickListener onClickWrapListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                if (onClickListener != null)
                    onClickListener.onClick(view);
            }
        };

        try {
            final ImageView iv_arrow = popupBody.findViewById(R.id.iv_arrow);
            LinearLayout ll_content = popupBody.findViewById(R.id.ll_content);
            LinearLayout ll_slide_arrow = popupBody.findViewById(R.id.ll_slide_arrow);
            OptionsListViewAdapter adapter = new OptionsListViewAdapter(btnOptions.getContext());
            adapter.setListLinks(listLinks);
            adapter.setOnClickListener(onClickWrapListener);
            ll_content.addView(adapter);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.animationPopupWindow);
            popupWindow.setOnDismissListener(onDismissListener);
            // The arrow is sized and offset after showing, using the anchor's position on screen
            // at that moment.
            popupWindow.showAsDropDown(btnOptions);
            LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams((int) (20 * scale), (int) (20 * scale));
            iv_arrow.setLayoutParams(imageLayout);
            Rect btnGlobal = new Rect();
            btnOptions.getGlobalVisibleRect(btnGlobal);
            // Left padding equals the anchor's screen left, plus half its width, minus half the
            // arrow width. For example, left 100, width 80 and arrow 60 give a padding of 100 + 40
            // - 30 = 110. This centres the arrow under the anchor when the full-width popup starts
            // at the screen's left edge.
            ll_slide_arrow.setPadding(btnGlobal.left + (btnOptions.getMeasuredWidth() / 2) - (imageLayout.width / 2), 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
