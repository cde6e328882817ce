/*
 * Checks that webActivity takes its title and page from the "title" and "url" extras. It is
 * reached once through the consent dialog's first link and once through an intent built by hand
 * that carries only a title.
 */
package com.caldavia.union_app

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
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
class WebActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so its views and page load are
     * ready.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(webActivity::class.java, intent).setup().get()

    @Test
    fun showsPolicyPageFromLink() {
        val start = launchApp()
        val content = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content)
        val text = content.text as Spanned
        // The earliest link in the text leads to the user-agreement page.
        text.getSpans(0, text.length, ClickableSpan::class.java).minBy { text.getSpanStart(it) }.onClick(content)
        val activity = open(shadowOf(start).nextStartedActivity)

        assertEquals("用户协议", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        val wv = activity.findViewById<WebView>(R.id.wv)
        assertEquals(Constants.URL_YHXY, shadowOf(wv).lastLoadedUrl)
        // The page may load from the network and has JavaScript, DOM storage, file access and
        // content access turned on.
        with(wv.settings) {
            assertFalse(blockNetworkLoads)
            assertTrue(allowContentAccess && domStorageEnabled && javaScriptEnabled && allowFileAccess)
            assertTrue(javaScriptCanOpenWindowsAutomatically && loadsImagesAutomatically)
        }
        // The back image finishes the activity.
        activity.findViewById<ImageView>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutUrlOnlyTitleShows() {
        val intent = Intent(RuntimeEnvironment.getApplication(), webActivity::class.java).putExtra("title", "隐私政策")
        val activity = open(intent)
        assertEquals("隐私政策", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        // With no url extra, the WebView loads nothing.
        assertNull(shadowOf(activity.findViewById<WebView>(R.id.wv)).lastLoadedUrl)
    }
}
