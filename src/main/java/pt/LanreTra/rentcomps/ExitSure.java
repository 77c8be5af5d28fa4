package pt.lanretra.rentcomps;

import android.content.Context;
import android.widget.LinearLayout;

import pt.lanretra.rentcomps.dialogs.DialogExistWithSure;

/**
 * Class com utilidades para a sure.
 *
 */
public class ExitSure {
    /**
     * Only the static helper is meant to be used.
     */
    private ExitSure() {
        // nonInstantiable
    }

    /**
     * This should be called directly on the onBackPressed()
     *
     * @param context
     * @param isLoadedAd
     */
    public static void showExitSureDialog(final Context context, boolean isLoadedAd, final ExitSureInterface listener) {
        // Check if the Ad is loaded
        if (isLoadedAd) {
            // With an ad loaded, the dialog decides. Keep does nothing, so the app stays open.
            new DialogExistWithSure(context, new DialogExistWithSure.MyInterface_ExistWithSure() {
                @Override
                public void toPutAdView(LinearLayout ll_adView) {
                    //this is to put the ad on the parent layout
                    listener.toPutAdView(ll_adView);
                }

                @Override
                public void onClickClose() {
                    // The listener is only ever told true, and it must not be null.
                    listener.onClickToClose(true);
                }

                @Override
                public void onClickKeep() {

                }
            });
        } else {
            // no ad loaded, close right away
            listener.onClickToClose(true);
        }
    }

    /**
     * This interface is needed to put the ad from the dialog to the parentlayout. That only exists on the Activity
     */
    public interface ExitSureInterface {
        /**
         * This will be used to place the ad on parent layout on the dialog
         *
         * @param ll_adView
         */
        void toPutAdView(LinearLayout ll_adView);

        /**
         * We will use to show the final dialog, indicating is the app closes or not
         *
         * @param isToClose
         */
        void onClickToClose(boolean isToClose);
    }
}
