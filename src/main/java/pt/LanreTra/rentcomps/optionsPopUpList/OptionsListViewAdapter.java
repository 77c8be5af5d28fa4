/*
 * Vertical LinearLayout that builds one TextView row per OptionsOfPopup, showing its icon on the
 * left and its title, and using the option id as the view id, so one shared click listener can
 * tell options apart through getId.
 */
package pt.lanretra.rentcomps.optionsPopUpList;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pt.lanretra.rentcomps.optionsPopUpList.entities.OptionsOfPopup;

/**
 * Lista das opções do popup: uma linha (icone e titulo) por opção, com o id da opção.
 */
public class OptionsListViewAdapter extends LinearLayout {

    public OptionsListViewAdapter(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setListLinks(ArrayList<OptionsOfPopup> listLinks) {
        // Clears earlier rows so that a second call replaces the list instead of appending to it.
        removeAllViews();
        // The sizes below are in dp multiplied by density; at density 2.0 the icon gap is 20 px,
        // side padding 30 px and top and bottom padding 20 px.
        float scale = getResources().getDisplayMetrics().density;
        for (OptionsOfPopup option : listLinks) {
            TextView row = new TextView(getContext());
            row.setId(option.id);
            row.setText(option.title);
            row.setCompoundDrawablesWithIntrinsicBounds(option.icon, null, null, null);
            row.setCompoundDrawablePadding((int) (10 * scale));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding((int) (15 * scale), (int) (10 * scale), (int) (15 * scale), (int) (10 * scale));
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * O click numa linha chama o listener com essa linha.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is set on each row that exists now, not on the layout itself, so
        // setListLinks must run first; rows added later get no listener.
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setOnClickListener(l);
    }
}
