/*
 * Keeps the cymbal table's settings in its own private preferences file, so keys such as prato0 do
 * not clash with the loop file. It stores a sample path for each cymbal, the animation, vibration
 * and names toggles, and the table style. As in the loop preferences, a single editor is reused
 * and each setter commits its key at once.
 */
package pt.LanreTra.drum.utils;

import android.content.Context;
import android.content.SharedPreferences;

import pt.LanreTra.drum.views.drum_pratos.MesaView;

public class AppPreferences_Pratos {
    private static final String APP_SHARED_PREFS = "com.example.drum_kit.pref";
    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;

    public AppPreferences_Pratos(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    public String getPrato(int pratoNum) {
        // A missing path falls back to getDefaultSond, which has entries for indexes 0 to 8.
        return appSharedPrefs.getString("prato" + pratoNum, getDefaultSond(pratoNum));
    }

    public void setPrato(int pratoNum, String directory) {
        prefsEditor.putString("prato" + pratoNum, directory);
        prefsEditor.commit();
    }

    public void setPratoDefault(int pratoNum) {
        prefsEditor.putString("prato" + pratoNum, getDefaultSond(pratoNum));
        prefsEditor.commit();
    }

    public boolean avaliado() {
        return appSharedPrefs.getBoolean("avaliadoo", false);
    }

    public void setAvaliado() {
        prefsEditor.putBoolean("avaliadoo", true);
        prefsEditor.commit();
    }

    /**
     * Index 0 maps to Crash_1.wav and index 8 to b1_clap.wav; any other index drops to the final
     * else.
     */
    String getDefaultSond(int pratoNum) {
        int number = pratoNum + 1;
        String directory;
        if (number == 1)
            directory = "sounds/Crash/Crash_1.wav";
        else if (number == 2)
            directory = "sounds/Hat/close.wav";
        else if (number == 3)
            directory = "sounds/Hat/open.wav";
        else if (number == 4)
            directory = "sounds/Snare/b1_snare.wav";
        else if (number == 5)
            directory = "sounds/Tom/b1_tom_mi.wav";
        else if (number == 6)
            directory = "sounds/Tom/b1_tom_hi.wav";
        else if (number == 7)
            directory = "sounds/Kick/b1_kick.wav";
        else if (number == 8)
            directory = "sounds/Ride/b1_ride.wav";
        else if (number == 9)
            directory = "sounds/Clap/b1_clap.wav";
        else directory = "";
        return directory;
    }

    public void setAnimacao(boolean setAnimacao) {
        prefsEditor.putBoolean("setAnimacao", setAnimacao);
        prefsEditor.commit();
    }

    public void setVibra(boolean setVibra) {
        prefsEditor.putBoolean("setVibra", setVibra);
        prefsEditor.commit();
    }

    public void setNomes(boolean setNomes) {
        prefsEditor.putBoolean("setNomes", setNomes);
        prefsEditor.commit();
    }

    public boolean getAnimacao() {
        // Animation, vibration and names all read as false until a value is saved.
        return appSharedPrefs.getBoolean("setAnimacao", false);
    }

    public boolean getVibra() {
        return appSharedPrefs.getBoolean("setVibra", false);
    }

    public boolean getNomes() {
        return appSharedPrefs.getBoolean("setNomes", false);
    }

    public void setStyle(int style) {
        prefsEditor.putInt("style", style);
        prefsEditor.commit();
    }

    public int getStyle() {
        // With no stored style the table uses MesaView.STYLE_NEW, which matches the new-style
        // button the options dialog checks.
        return appSharedPrefs.getInt("style", MesaView.STYLE_NEW);
    }
}
