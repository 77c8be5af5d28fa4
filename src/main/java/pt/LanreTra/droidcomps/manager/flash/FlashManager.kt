package pt.lanretra.droidcomps.manager.flash

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Manager that handles phone's flashlight functionality.
 *
 * @param context The context needed to access camera and system services.
 */
open class FlashManager(val context: Context) {

    private var mCamera: Camera? = null
    private var cameraId: String? = null
    private var mParams: Camera.Parameters? = null
    private var mManager: CameraManager? = null

    /**
     * Initializes the flashlight manager.
     *
     * @param lifecycleOwner Optional lifecycle owner to automatically stop flashlight on lifecycle events.
     */
    fun init(lifecycleOwner: LifecycleOwner? = null) {
        // Set up lifecycle observer
        lifecycleOwner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            // Turning off on both pause and stop means the torch goes dark as soon as the owner
            // leaves the foreground, not only when it is fully stopped.
            override fun onPause(owner: LifecycleOwner) {
                stop()
            }

            override fun onStop(owner: LifecycleOwner) {
                stop()
            }
        })

        // Initialize camera manager
        mManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager

        // Get camera ID for API 23+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This must run after mManager is set, because getCameraInstanceV2 dereferences it
            // with !!. Below API 23 cameraId stays null, so the on and off calls do nothing.
            cameraId = getCameraInstanceV2()
        }
    }

    /**
     * Sets the flashlight state.
     *
     * @param on True to turn on, false to turn off.
     */
    fun setFlashLight(on: Boolean) {
        if (on) turnOnFlashLight()
        else turnOffFlashLight()
    }

    /**
     * Turns the flashlight on.
     */
    fun turnOnFlashLight() {
        Log.v("FlashManager","turnOnFlashLight")

        try {
            // This is a no-op below API 23, or when no camera with a flash was found in init.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Use Camera2 API for API 23+
                cameraId?.let { id ->
                    mManager?.setTorchMode(id, true)
                }
            }
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * Turns the flashlight off.
     */
    fun turnOffFlashLight() {
        Log.v("FlashManager","turnOffFlashLight")

        // The off path also catches any Exception, so stop() called from the lifecycle callbacks
        // does not throw.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Use Camera2 API for API 23+
                cameraId?.let { id ->
                    mManager?.setTorchMode(id, false)
                }
            }
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops the flashlight.
     */
    fun stop() {
        turnOffFlashLight()
    }

    /**
     * Gets the ID of the first camera with a flash unit, for API 23+.
     */
    private fun getCameraInstanceV2(): String? {
        // Returns the first id whose FLASH_INFO_AVAILABLE is true, and null when none has a flash
        // or the id list cannot be read.
        try {
            mManager!!.let { manager ->
                for (id in manager.cameraIdList) {
                    val characteristics = manager.getCameraCharacteristics(id)
                    if (characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)!!) {
                        return id
                    }
                }
            }
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Checks if camera permission is granted.
     */
    private fun hasCameraPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            android.Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }
}
