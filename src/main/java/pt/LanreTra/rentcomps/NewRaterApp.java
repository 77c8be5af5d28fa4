package pt.lanretra.rentcomps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.lang.ref.WeakReference;

import pt.lanretra.rentcomps.dialogs.DialogFeedbackRate;
import pt.lanretra.rentcomps.dialogs.DialogOptionsRate;
import pt.lanretra.rentcomps.dialogs.MyInterface_Rate;
import pt.lanretra.rentcomps.utils.RentPrefManager;
import pt.lanretra.rentcomps.utils.UtilsMarcket;

/**
 * This class need to be called on onResume of the activity so we check if we need to show the rating app dialog.
 * Will be showing to the user if its the time.
 *
 */
public class NewRaterApp extends UtilsMarcket {

    /**
     * This only holds the latest instance weakly and is replaced on every getInstance call.
     */
    private static WeakReference<NewRaterApp> instance;
    RentPrefManager prefs;
    /**
     * Number of days of use the app before show the dialog.
     * Usefull to the user be using and interact before giving the rate.
     * Set to 0 to show the dialog along with the number or launches
     */
    private final int DAYS_UNTIL_PROMPT = 0; //Min number of days
    /**
     * Number of times he will lanch the app before show the dialog.
     * Usefull to the user be using and interact before giving the rate.
     * Set to 0 ou 1 to be shown on the first lanch of the app
     */
    private int LAUNCH_UNTIL_PROMPT = 2; //Min number of launches
    /**
     * The actual context of the app
     */
    private Context context;
    /**
     * This implementation will be passed to the Top class, that could make something after the rate have been completed.
     */
    RateInterface rateInterface;

    /**
     * Prefer the getInstance method
     *
     * @param context
     */
    public NewRaterApp(Context context) {
        this.context = context;
    }

    /**
     * Returns a instance of this class.
     * Needed to use all the methods of this class
     *
     * @param context the actual context for this application context
     * @return a instance of this NewRaterApp class
     */
    public static NewRaterApp getInstance(Context context) {
        // A new object is always created here; nothing is cached or reused.
        NewRaterApp raterApp = new NewRaterApp(context);
        instance = new WeakReference<>(raterApp);
        return raterApp;
    }

    /**
     * Shows the Dialog, to ask if you want to rate the app
     */
    public void showRateDialog() {
        // No callback is given, so the result of the flow is not reported.
        showRateDialog(getApplicationName(context), null);
    }

    /**
     * Shows the Dialog, to ask if you want to rate the app
     *
     * @param appName         the custom name of the app if you don't want to use the default
     * @param rateInterface this is the interface that will be called when the rate flow ends.
     */
    public void showRateDialog(String appName, RateInterface rateInterface) {
        this.rateInterface = rateInterface;
        prefs = new RentPrefManager(context);
        // Once the user has rated or refused, every call reports LATER and stops counting.
        if (prefs.dontShowAgain()) {
            if (rateInterface != null) {
                rateInterface.onTaskCompleted("LATER");
            }
            return;
        }

        // The count goes up once per call, not once per process launch. With LAUNCH_UNTIL_PROMPT
        // at 2, the dialog first shows on the second call and then on every call until the flag is
        // set.
        long launch_count = prefs.launchCount() + 1;
        prefs.launchCount(launch_count);

        Long date_firstLaunch = prefs.dateFirstLaunch();
        // Zero means no date has been stored yet, so the first call records the current time.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            prefs.dateFirstLaunch(date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCH_UNTIL_PROMPT) {
            // The day offset is computed as an int. It stays correct up to 24 days (2,073,600,000
            // ms), and from 25 days it wraps negative. With 0 days, this check always passes.
            if (System.currentTimeMillis() >= date_firstLaunch
                    + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog(context, appName, prefs);
            }
        }

    }

    /**
     * Shows this alert where the 'dontShowAgain' option will be set on the correct prefs.
     *
     * @param mContext
     * @param appName
     * @param prefs
     */
    private void showRateDialog(final Context mContext, final String appName, final RentPrefManager prefs) {

        new DialogOptionsRate(mContext, appName, mContext.getApplicationInfo().icon, new MyInterface_Rate() {
            @Override
            public void onClick_bt_5stars() {
                // Set before opening the store, so the dialog never returns even if the store page
                // is left at once.
                prefs.dontShowAgain(true);
                mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + mContext.getPackageName())));
                if (rateInterface != null) {
                    rateInterface.onTaskCompleted("AVALIOU");
                }

            }

            @Override
            public void onClick_bt_0stars() {

                // Sending feedback and closing this dialog both count as NEVER.
                new DialogFeedbackRate(mContext, appName, mContext.getApplicationInfo().icon, new DialogFeedbackRate.MyInterface_Feedback() {
                    @Override
                    public void onClick_bt_sendFeedback(String text_feed) {
                        prefs.dontShowAgain(true);
                        if (rateInterface != null) {
                            rateInterface.onTaskCompleted("NEVER");
                        }

                    }

                    @Override
                    public void onClick_bt_close() {
                        prefs.dontShowAgain(true);
                        if (rateInterface != null) {
                            rateInterface.onTaskCompleted("NEVER");
                        }
                    }
                });
            }

            @Override
            public void onClick_bt_othes_apps() {
                // This neither sets the flag nor calls rateInterface, so the flow stays
                // unresolved.
                openMyStore(mContext);
            }

            @Override
            public void onClick_bt_ja_rated() {
                prefs.dontShowAgain(true);
                if (rateInterface != null) {
                    rateInterface.onTaskCompleted("NEVER");
                }
            }

            @Override
            public void onClick_bt_close() {
                // The flag is not set here, so the dialog shows again on the next qualifying call.
                if (rateInterface != null) {
                    rateInterface.onTaskCompleted("LATER");
                }
            }
        });

    }

    /**
     * Implement this interface if you want to do something after the rate have been completed.
     */
    public interface RateInterface {

        /**
         * @param answer the heard answer, returns "LATER" "NEVER" or "AVALIOU" if you have rated or not
         */
        void onTaskCompleted(String answer);
    }
}
