/*
 * A host callback that opens the options menu for the drum pad row given by line_id.
 */
package pt.LanreTra.drum.views.drum_pad;

public interface DrumPad_Listner
{
	public void openOptionsMenu(int line_id);
}
