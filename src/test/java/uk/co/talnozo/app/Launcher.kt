/*
 * Launches MainActivity online through the shared helper, then prints the toolbar title, the
 * visible panel and the WebView's last loaded URL.
 */
package uk.co.talnozo.app

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start (README): runs the app in its host, Robolectric, as the launcher would, with the
 * deep link given as -Durl=..., and prints what the screen then shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun start() {
        // A missing or blank url property gives null, so the launch carries no deep link.
        val activity = launch(System.getProperty("url")?.ifBlank { null }).get()
        val panels = listOf(R.id.offlineView to "offline panel", R.id.savedView to "saved list",
            R.id.showroomView to "showroom", R.id.swipeRefresh to "web page")
        println("Toolbar title: ${activity.toolbar.title}")
        println("Panel shown:   ${panels.first { activity.visible(it.first) }.second}")
        println("WebView URL:   ${activity.shadowWeb.lastLoadedUrl}")
    }
}
