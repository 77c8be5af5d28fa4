/*
 * Data holder pairing a bitmap with a float position.
 */
package pt.LanreTra.drum.views.drum_pratos;

import android.graphics.Bitmap;

public class Prato {

    Bitmap disco;
    float posX,posY,t=0;
    String som_dir="";
    boolean play=false;

    /**
     * Integer coordinates widen to floats; the bitmap reference is stored directly.
     */
    public Prato(int posX_, int posY_, Bitmap imgTam){
        posX = posX_;
        posY = posY_;
        disco = imgTam;
    }
}
