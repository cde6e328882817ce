/*
 * Launches the app's start screen under Robolectric and checks the first-run consent flow: a
 * dialog whose text alternates colored plain segments with clickable links, agree and decline
 * buttons that decide whether the "usedBefore" flag is written to the "sp" preferences, and the
 * hand-off to MainActivity. Each test begins with that flag unset unless it writes it first, so a
 * launch shows the dialog by default. The helpers read the most recently shown dialog, so they
 * only work after launchApp() has run.
 */
package com.caldavia.union_app

import android.app.Activity
import android.content.Context
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Window
import android.widget.TextView
import com.caldavia.union_app.windows.PrivacyAuthDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {

    /**
     * The agree test finds the consent flag in these preferences, so tests use them to preset or
     * inspect it.
     */
    private val sp = RuntimeEnvironment.getApplication().getSharedPreferences("sp", Context.MODE_PRIVATE)

    /**
     * The cast throws if no dialog has been shown or if the latest one is of another type.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as PrivacyAuthDialog

    /**
     * The launcher passes only if it both started MainActivity and is finishing itself.
     */
    private fun assertOpensMain(activity: Activity) {
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    private fun content(): Spanned = dialog().findViewById<TextView>(R.id.tv_content).text as Spanned

    @Test
    fun firstLaunchShowsConsentDialog() {
        val activity = launchApp() as StartActivity
        val dialog = dialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.window!!.hasFeature(Window.FEATURE_NO_TITLE))
        // A back press must leave the dialog open, so only its buttons can close it.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside)
        val metrics = activity.resources.displayMetrics
        // The expected width is the screen width minus 50dp, rounded to pixels; for example, at
        // density 2.0 and width 720, 50 * 2 + 0.5 = 100.5 truncates to 100, giving 620.
        assertEquals(metrics.widthPixels - (50 * metrics.density + 0.5f).toInt(), dialog.window!!.attributes.width)

        // Plain and link segments alternate, in reading order, and cover the whole text.
        val text = content()
        val segments = (text.getSpans(0, text.length, ForegroundColorSpan::class.java).toList<Any>() +
                text.getSpans(0, text.length, ClickableSpan::class.java)).sortedBy { text.getSpanStart(it) }
        // Seven segments means four plain spans and three links, with plain text at both ends.
        assertEquals(7, segments.size)
        var end = 0
        segments.forEachIndexed { i, span ->
            assertEquals(end, text.getSpanStart(span))
            end = text.getSpanEnd(span)
            // Even indices must be plain colored spans and odd ones links, which the loop checks
            // by the color and underline they draw.
            if (i % 2 == 0) {
                assertEquals(activity.getColor(R.color.start_agreen_no), (span as ForegroundColorSpan).foregroundColor)
            } else {
                val paint = TextPaint()
                (span as ClickableSpan).updateDrawState(paint)
                assertEquals(activity.getColor(R.color.start_divide), paint.color)
                assertFalse(paint.isUnderlineText)
            }
        }
        assertEquals(text.length, end)
        // Indices 1 to 3 are the first link, the plain separator and the second link.
        assertEquals(listOf("《用户协议》", "&", "《隐私政策》"),
            segments.subList(1, 4).map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() })
        assertTrue(text.startsWith("感谢您") && text.endsWith("开始接受我们的服务。"))
    }

    @Test
    fun agreeStoresConsentAndOpensMain() {
        val activity = launchApp()
        val dialog = dialog()
        dialog.findViewById<TextView>(R.id.tv_agreen).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(sp.getBoolean("usedBefore", false))
        assertOpensMain(activity)
    }

    @Test
    fun declineStoresNothingAndAsksAgain() {
        val activity = launchApp()
        val dialog = dialog()
        dialog.findViewById<TextView>(R.id.tv_agreen_no).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(activity.isFinishing)
        // A decline starts no other screen.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(sp.contains("usedBefore"))

        launchApp()
        // A second launch builds a new dialog, which shows that declining stored nothing.
        assertTrue(dialog() !== dialog && dialog().isShowing)
    }

    @Test
    fun laterLaunchSkipsDialog() {
        // commit() writes synchronously, so the launch below already sees the flag.
        sp.edit().putBoolean("usedBefore", true).commit()
        val activity = launchApp()
        assertNull(ShadowDialog.getLatestDialog())
        assertOpensMain(activity)
    }

    @Test
    fun linksOpenPolicyPages() {
        val activity = launchApp()
        val text = content()
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        val opened = links.map {
            // nextStartedActivity removes the intent it returns, so each click's intent is read on
            // its own.
            it.onClick(dialog().findViewById(R.id.tv_content))
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(webActivity::class.java.name, intent.component!!.className)
            intent.getStringExtra("url") to intent.getStringExtra("title")
        }
        // The pairs are in reading order, and the third link uses a fixed address rather than a
        // constant.
        assertEquals(listOf(
            Constants.URL_YHXY to "用户协议",
            Constants.URL_YSZC to "隐私政策",
            "http://www.mob.com/about/policy" to "MobTech-隐私政策"
        ), opened)
    }

    @Test
    fun mainActivityOpensFlutterEntry() {
        sp.edit().putBoolean("usedBefore", true).commit()
        val intent = shadowOf(launchApp()).nextStartedActivity
        // The intent must resolve through the package manager, so the manifest has to declare its
        // target.
        assertTrue(RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0) != null)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertFalse(main.isFinishing)
    }
}
