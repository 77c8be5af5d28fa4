/*
 * Declares an empty class with no members or behaviour.
 */
package pt.LanreTra.drum.views.drum_pratos

class `MesaView$$ExternalSyntheticApiModelOutline0`
