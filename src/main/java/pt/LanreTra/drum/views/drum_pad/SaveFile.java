/*
 * A serializable snapshot of a drum pad: a boolean step grid indexed tab[row][column], plus each
 * row's active flag, name, pitch and volume, and the tempo.
 */
package pt.LanreTra.drum.views.drum_pad;

import java.io.Serializable;
import java.lang.reflect.Array;

public class SaveFile implements Serializable
{
	private static final long serialVersionUID = 1L;


	public int linhas = 7, colunas = 16;	//linhas do drum_pad.
	public boolean[][] tab = new boolean[linhas][colunas];
	public boolean[] activas = new boolean[linhas];
	public String[] name = new String[linhas];
	public float[] pitch = new float[linhas];
	public float[] volume = new float[linhas];
	public int BPM = 120;

	/**
	 * Rebuilds every array to the given sizes instead of the 7 by 16 defaults; BPM stays 120 and
	 * names start null.
	 */
	public SaveFile(int linhas,int colunas) {
		this.linhas = linhas;
		this.colunas = colunas;
		tab = new boolean[linhas][colunas];
		activas = new boolean[linhas];
		name = new String[linhas];
		pitch = new float[linhas];
		volume = new float[linhas];
	}
}
