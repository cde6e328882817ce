package com.caldavia.union_app

import android.app.Activity
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * The app's start on this machine, where Robolectric is the Android host: `mvn -q test -Dtest=LaunchApp`.
 * It launches the app as a phone's launcher does and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {
    @Test
    fun start() {
        val activity = launchApp()
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog == null) {
            println("${activity.javaClass.simpleName} showed no dialog and started the next screen")
            return
        }
        for (id in intArrayOf(R.id.tv_content, R.id.tv_agreen_no, R.id.tv_agreen)) {
            println(dialog.findViewById<TextView>(id).text)
        }
    }
}

/** Asks the package manager for the launch intent that the manifest names, and starts that activity. */
fun launchApp(): Activity {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
    return Robolectric.buildActivity(activityClass, intent).setup().get()
}
