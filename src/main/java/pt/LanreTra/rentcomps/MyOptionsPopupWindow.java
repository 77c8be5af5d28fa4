package pt.lanretra.rentcomps;

import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import java.util.ArrayList;

import pt.lanretra.rentcomps.optionsPopUpList.OptionsPopupWindow;
import pt.lanretra.rentcomps.optionsPopUpList.entities.OptionsOfPopup;
import pt.lanretra.rentcomps.utils.RentPrefManager;
import pt.lanretra.rentcomps.utils.UtilsMarcket;

/**
 * Holds static helpers only. Options are matched by the string resource given to OptionsOfPopup,
 * so each new option needs a branch below.
 */
public class MyOptionsPopupWindow {

    /**
     * Creates and opens a popup menu with some utils options
     *
     * @param anchor the anchor view
     */
    public static void openPopup(final View anchor) {

        /*
        Creating the list of options
         */
        ArrayList<OptionsOfPopup> options = new ArrayList<>();
        //aqui add cada opcao do options
        options.add(new OptionsOfPopup(R.drawable._ic_menu_share, R.string.share));
        options.add(new OptionsOfPopup(R.drawable._ic_menu_send, R.string.enviar_sugestao));
        options.add(new OptionsOfPopup(R.drawable._ic_more_apps, R.string.more_apps));

        /*
       Opening the popup with the options
         */
        OptionsPopupWindow.openPopup(anchor, options, new View.OnClickListener() {
            public void onClick(View v) {
                // get the tag so we can make the right action for that item
                int tag = v.getId();
                // The clicked view's id is compared with the option's string resource, so item ids
                // must equal those values.
                if (tag == R.string.share) {
                    // An empty string is passed as the extra share text.
                    UtilsMarcket.shareThisApp(v.getContext(), "");
                } else if (tag == R.string.enviar_sugestao) {
                    UtilsMarcket.sendEmail(v.getContext());
                } else if (tag == R.string.more_apps) {
                    UtilsMarcket.openMyStore(v.getContext());
                }
            }
        }, null);
    }


    /**
     * Creates and opens a popup menu with some utils options
     *
     * @param anchor the anchor view
     */
    public static void openPopup_2(final View anchor) {
        // The preference is read once when the popup opens, and the click handler reuses it.
        final RentPrefManager prefs = new RentPrefManager(anchor.getContext());
        /*
        Creating the list of options
         */
        ArrayList<OptionsOfPopup> options = new ArrayList<>();
        //aqui add cada opcao do options
        if (!prefs.dontShowAgain())
            options.add(new OptionsOfPopup(R.drawable._ic_rate, R.string.global_menu_rate));
        options.add(new OptionsOfPopup(R.drawable._ic_menu_share, R.string.share));
        options.add(new OptionsOfPopup(R.drawable._ic_menu_send, R.string.enviar_sugestao));
        options.add(new OptionsOfPopup(R.drawable._ic_more_apps, R.string.more_apps));

        /*
       Opening the popup with the options
         */
        OptionsPopupWindow.openPopup(anchor, options, new View.OnClickListener() {
            public void onClick(View v) {
                // get the tag so we can make the right action for that item
                int tag = v.getId();
                if (tag == R.string.global_menu_rate) {
                    UtilsMarcket.raterApp(v.getContext());
                    // The flag is set after opening the rating, so the Rate option is left out of
                    // every later popup.
                    prefs.dontShowAgain(true);

                } else if (tag == R.string.share) {
                    UtilsMarcket.shareThisApp(v.getContext(), "");

                } else if (tag == R.string.enviar_sugestao) {
                    UtilsMarcket.sendEmail(v.getContext());

                } else if (tag == R.string.more_apps) {
                    UtilsMarcket.openMyStore(v.getContext());
                }
            }
        }, new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // A CheckBox anchor is unchecked on dismiss, so its state follows whether the
                // popup is open.
                if (anchor instanceof CheckBox) {
                    ((CheckBox) anchor).setChecked(false);
                }

            }
        });
    }
}
