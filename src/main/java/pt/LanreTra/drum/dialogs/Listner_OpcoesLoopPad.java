/*
 * Callback receiving a line id, idPantetiVertical and bpm once options are set.
 */
package pt.LanreTra.drum.dialogs;

public interface Listner_OpcoesLoopPad {
	void onOpcoesLoopPadSetted(int idLine, int idPantetiVertical, int bpm);
}
