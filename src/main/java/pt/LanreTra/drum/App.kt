/*
 * Stores the running Application in a static slot at creation so adMob() can build one AdMobUtils
 * from its base context and reuse it; adMob() needs onCreate to have run.
 */
package pt.LanreTra.drum

import android.app.Application
import pt.LanreTra.drum.utils.AdMobUtils

class App : Application() {

    companion object {
        private var instance: App? = null

        @JvmStatic
        fun adMob() =
            instance!!.admob ?: AdMobUtils(instance!!.baseContext).also { instance!!.admob = it }
    }

    var admob: AdMobUtils? = null

    val app: App?
        get() = instance

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    override fun onTerminate() {
        super.onTerminate()
    }
}
