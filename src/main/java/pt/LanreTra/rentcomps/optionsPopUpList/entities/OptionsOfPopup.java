/*
 * Plain holder for one popup option: the id given to its row view, its icon and its title.
 */
package pt.lanretra.rentcomps.optionsPopUpList.entities;

import android.graphics.drawable.Drawable;

public class OptionsOfPopup {

    public int id;
    public Drawable icon;
    public CharSequence title;

    public OptionsOfPopup(int id, Drawable icon, CharSequence title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }
}
