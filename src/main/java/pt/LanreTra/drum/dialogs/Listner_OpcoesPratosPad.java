/*
 * Callbacks that Dialog_OpcoesPratosPad calls for edit mode, full reset and saving options.
 */
package pt.LanreTra.drum.dialogs;

public interface Listner_OpcoesPratosPad {
	void editMode();
	void resetAll();
	void save(boolean setAnimacao, boolean setVibra, boolean setNomes, int style);
	
}
