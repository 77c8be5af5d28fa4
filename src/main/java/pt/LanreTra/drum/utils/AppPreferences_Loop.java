/*
 * Stores loop-grid settings in a private SharedPreferences file: per-line sample path, pitch and
 * volume, plus grid size, tempo and a rated flag. Per-line keys are the name plus the line index,
 * for example pitch3. One editor is created in the constructor and reused, and each setter writes
 * one key and commits it synchronously before returning. Getters fall back to defaults when a key
 * is missing, and sample paths fall back to a built-in asset for each line.
 */
package pt.LanreTra.drum.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences_Loop {

	private static final String APP_SHARED_PREFS = "com.example.drum_kit.pref_loop";
	private SharedPreferences appSharedPrefs; 
	private SharedPreferences.Editor prefsEditor;

	public AppPreferences_Loop(Context context){
		this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
		this.prefsEditor = appSharedPrefs.edit();
	}
	public String getPrato(int pratoNum)
	{
		// The default path is worked out on every call, even when a stored value exists.
		return appSharedPrefs.getString("prato"+pratoNum, getDefaultSond(pratoNum));
	}

	public void setPrato(int pratoNum, String directory)
	{
		prefsEditor.putString("prato"+pratoNum, directory);
		prefsEditor.commit();
	}

	public void setPratoDefault(int pratoNum)
	{
		prefsEditor.putString("prato"+pratoNum, getDefaultSond(pratoNum));
		prefsEditor.commit();
	}

	public boolean avaliado()
	{
		return appSharedPrefs.getBoolean("avaliadoo", false);
	}

	public void setAvaliado()
	{
		prefsEditor.putBoolean("avaliadoo", true);
		prefsEditor.commit();
	}

	/**
	 * Maps a zero-based line to a bundled asset path: index 0 gives the kick, indexes 2 and 6 both
	 * give Bass.wav, and any index from 9 upward, or a negative one, gets the last path.
	 */
	String getDefaultSond(int pratoNum)
	{
		int number = pratoNum +1;
		String directory;
		if 	   (number == 1 )	directory= "sounds/Kick/b1_kick.wav";
		else if(number == 2 )	directory= "sounds/Clap/b1_clap.wav";
		else if(number == 3 )	directory= "sounds/Others/Bass.wav";
		else if(number == 4 )	directory= "sounds/Snare/b1_snare.wav";
		else if(number == 5 )	directory= "sounds/Tom/b1_tom_hi.wav";
		else if(number == 6 )	directory= "sounds/Tom/b1_tom_lo.wav";
		else if(number == 7 )	directory= "sounds/Others/Bass.wav";
		else if(number == 8 )	directory= "sounds/Ride/Ride.wav";
		else if(number == 9 )	directory= "sounds/Block/XE8 Block 1 ext_14.wav";
		else 					directory= "sounds/Others/XE8 ElectroTom int_4.wav";
		return directory;
	}

	public float getPitch(int idPrato)
	{
		// A missing pitch reads as 1.0, the same value setPitchDefault writes.
		return appSharedPrefs.getFloat("pitch"+idPrato, 1.0f);
	}

	public void setPitch(int idPrato, float pitch)
	{
		prefsEditor.putFloat("pitch"+idPrato, pitch);
		prefsEditor.commit();
	}

	public void setPitchDefault(int idPrato)
	{
		prefsEditor.putFloat("pitch"+idPrato, 1.0f);
		prefsEditor.commit();
	}

	public float getVolume(int idPrato)
	{
		return appSharedPrefs.getFloat("volume"+idPrato, 1f);
	}

	public void setVolume(int idPrato, float volume)
	{
		prefsEditor.putFloat("volume"+idPrato, volume);
		prefsEditor.commit();
	}

	public void setVolumeDefault(int idPrato)
	{
		prefsEditor.putFloat("volume"+idPrato, 1f);
		prefsEditor.commit();
	}

	public void setLinhas(int linhas)
	{
		prefsEditor.putInt("linhas", linhas);
		prefsEditor.commit();
	}

	public int getLinhas()
	{
		// With nothing stored, the grid is 6 lines by 16 columns at 120 bpm.
		return appSharedPrefs.getInt("linhas", 6);
	}

	public void setColunas(int colunas)
	{
		prefsEditor.putInt("colunas", colunas);
		prefsEditor.commit();
	}

	public int getColunas()
	{
		return appSharedPrefs.getInt("colunas", 16);
	}

	public void setBMP_default(int bmp)
	{
		prefsEditor.putInt("bpm", bmp);
		prefsEditor.commit();
	}

	public int getBMP_default()
	{
		return appSharedPrefs.getInt("bpm", 120);
	}
}
