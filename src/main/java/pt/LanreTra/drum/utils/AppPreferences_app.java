/*
 * Keeps a click counter that persists in its own private preferences file.
 */
package pt.LanreTra.drum.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences_app {

	private static final String APP_SHARED_PREFS = "com.example.drum_kit.pref_app";
	private SharedPreferences appSharedPrefs; 
	private SharedPreferences.Editor prefsEditor;

	public AppPreferences_app(Context context){
		this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
		this.prefsEditor = appSharedPrefs.edit();
	}

	public void addClick()
	{
		// Reads the current count, which starts at 0, and commits count plus one, so the first
		// call stores 1.
		prefsEditor.putInt("click", getClick()+1);
		prefsEditor.commit();
	}

	public int getClick()
	{
		return appSharedPrefs.getInt("click", 0);
	}
}
