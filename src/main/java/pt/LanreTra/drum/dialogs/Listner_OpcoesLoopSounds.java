/*
 * Callback that Dialog_OpcoesLoopSounds calls with the line index to request a sample.
 */
package pt.LanreTra.drum.dialogs;

public interface Listner_OpcoesLoopSounds {
	void onClickSelectSound(int idPrato);
}
