/*
 * Builds a horizontal row of buttons from a menu resource. Each checkable item becomes a
 * ToggleButton with the item icon as its background, and every other item becomes an ImageButton
 * on a transparent background. Every button carries its item's id and reports clicks to one
 * ListnerItensMenu. addButtons swaps the row into a parent with an entrance animation, and
 * delButtons plays an exit animation and clears the parent once it ends. The optional build hook
 * is static state, set only while one six-argument build runs.
 */
package pt.lanretra.rentcomps.utils.itensMenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ToggleButton;

import pt.lanretra.rentcomps.R;

public class ItensMenu {
    /**
     * While non-null, each new button is passed to it and replaced by the view it returns.
     */
    private static ListnerOnBildToSetCoisas listnerOnBildToSetCoisas;

    public static LinearLayout getImageButtonsList(Context context, int mensuId, Integer widthImageButton, Integer margin, final ListnerItensMenu listener, ListnerOnBildToSetCoisas _listnerOnBildToSetCoisas) {
        ItensMenu.listnerOnBildToSetCoisas = _listnerOnBildToSetCoisas;
        LinearLayout linearLayout = getImageButtonsList(context, mensuId, widthImageButton, margin, listener);
        // Resetting to null keeps later five-argument builds from applying this hook.
        ItensMenu.listnerOnBildToSetCoisas = null;
        return linearLayout;
    }

    public static LinearLayout getImageButtonsList(Context context, int mensuId, Integer widthImageButton, Integer margin, final ListnerItensMenu listener) {
        // The popup serves only as a Menu to inflate into; the cast below requires context to be
        // an Activity.
        Menu popup = new PopupMenu(context, null).getMenu();
        ((Activity) context).getMenuInflater().inflate(mensuId, popup);
        // Density converts dp to pixels, e.g. 50 dp at density 2.0 gives 100 px.
        float scale = context.getResources().getDisplayMetrics().density;

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < popup.size(); i++) {
            View view;
            if (popup.getItem(i).isCheckable()) {
                view = new ToggleButton(context);
                ((ToggleButton) view).setBackgroundDrawable(popup.getItem(i).getIcon());
                ((ToggleButton) view).setTextOff("");
                ((ToggleButton) view).setTextOn("");
                ((ToggleButton) view).setText("");
                if (listnerOnBildToSetCoisas != null) {
                    // The hook may return a different view; id, click listener and layout params
                    // are applied to the returned one.
                    view = listnerOnBildToSetCoisas.OnBild(view);
                }
            } else {
                view = new ImageButton(context);
                ((ImageButton) view).setImageDrawable(popup.getItem(i).getIcon());
                view.setBackgroundColor(Color.TRANSPARENT);
                if (listnerOnBildToSetCoisas != null) {
                    view = listnerOnBildToSetCoisas.OnBild(view);
                }
            }
            // The click listener reports this id, so callers receive the menu item id.
            view.setId(popup.getItem(i).getItemId());
            view.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A ToggleButton flips its state before onClick runs, so isChecked
                            // gives the new state.
                            if (v instanceof ToggleButton) {
                                listener.onClickItemMenu(v.getId(), (((ToggleButton) v).isChecked()));
                            } else {
                                listener.onClickItemMenu(v.getId(), true);
                            }
                        }
                    }
            );
            // Defaults are written back into the parameters, so null width means 50 dp and null
            // margin 10 dp for every item.
            if (widthImageButton == null) {
                widthImageButton = 50;
            }
            if (margin == null) {
                margin = 10;
            }
            // Buttons are square: 50 dp at density 1.5 gives 75 px per side, and a 10 dp margin
            // gives 15 px on all four sides, truncated by the int casts.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) ((widthImageButton) * scale), (int) ((widthImageButton) * scale));
            params.setMargins((int) (margin * scale), (int) (margin * scale), (int) (margin * scale), (int) (margin * scale));
            linearLayout.addView(view, params);
        }
        return linearLayout;
    }

    public static void addButtons(Context context, ViewGroup layoutPai, ViewGroup linearLayout) {
        // Clearing first leaves the row as the parent's only child; the row must not already
        // belong to another parent.
        layoutPai.removeAllViews();
        layoutPai.addView(linearLayout);
        layoutPai.startAnimation(AnimationUtils.loadAnimation(context, R.anim.to_dir_entra));
    }

    public static void delButtons(Context context, final ViewGroup layoutPai) {
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.to_dir_sai);
        layoutPai.startAnimation(animation);
        // Removal waits for the animation's duration so the exit plays on the views before they
        // disappear.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutPai.removeAllViews();
            }
        }, animation.getDuration());
    }


    /**
     * Existing margin-capable params are edited in place; otherwise they are replaced by
     * wrap-content LinearLayout params, dropping any previous size.
     */
    static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(l, t, r, b);
            v.setLayoutParams(params);
        }
    }


    /**
     * checked is the new toggle state for toggle buttons and always true for image buttons.
     */
    public interface ListnerItensMenu {
        void onClickItemMenu(int id, boolean checked);
    }
}
