/*
 * Checks that FlashManager picks its camera by the FLASH_INFO_AVAILABLE flag and not by order.
 * Camera "0" has no flash and is registered first; the torch that switches is camera "1". The
 * manager is built and initialised with the same activity whose pause then turns the torch off.
 */
package pt.lanretra.droidcomps.manager.flash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

import pt.LanreTra.drum.Activity_Init;

/** droidcomps FlashManager: the torch of the first camera with a flash, off again on pause. */
@RunWith(RobolectricTestRunner.class)
public class FlashManagerTest {

    /**
     * Builds shadow camera characteristics with only the flash-available key set, which is all the
     * manager's camera choice is tested against.
     */
    static CameraCharacteristics camera(boolean flash) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        return characteristics;
    }

    @Test
    public void torchOfTheCameraWithAFlashFollowsTheCallsAndThePause() {
        ActivityController<Activity_Init> controller = Robolectric.buildActivity(Activity_Init.class).setup();
        ShadowCameraManager cameras = shadowOf(controller.get().getSystemService(CameraManager.class));
        cameras.addCamera("0", camera(false));
        cameras.addCamera("1", camera(true));

        FlashManager flash = new FlashManager(controller.get());
        flash.init(controller.get());
        flash.setFlashLight(true);
        assertTrue(cameras.getTorchMode("1"));
        flash.setFlashLight(false);
        assertFalse(cameras.getTorchMode("1"));

        // The torch is turned on with the other call. Pausing through the controller, with no
        // explicit off call, must leave it off.
        flash.turnOnFlashLight();
        controller.pause();
        assertFalse(cameras.getTorchMode("1"));
    }
}
