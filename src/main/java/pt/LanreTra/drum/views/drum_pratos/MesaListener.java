/*
 * Callback contract for opening options for a given integer position.
 */
package pt.LanreTra.drum.views.drum_pratos;

public interface MesaListener {

    void openOptions(int pos);

}
