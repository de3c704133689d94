/*
 * Shared Robolectric helpers. launch sets the network state and brings MainActivity up as the
 * launcher would, and the extension members reach its WebView, toolbar and bottom navigation by
 * id. Actions that post to the main looper, such as click, menu and snackbar, run idle afterwards
 * so assertions see the settled screen. The network state lives in the application's shadow
 * ConnectivityManager, so it holds across launches in one test until setOnline runs again.
 */
package uk.co.talnozo.app

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWebView

const val HOME = "https://acme-interiors.example"

/** Online or offline as isNetworkAvailable reads it: the active network's INTERNET capability. */
fun setOnline(online: Boolean) {
    val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    // Offline keeps the active network but leaves it without the INTERNET capability.
    if (online) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
}

/** Builds, creates, starts and resumes MainActivity as the launcher would. */
fun launch(data: String? = null, online: Boolean = true): ActivityController<MainActivity> {
    setOnline(online)
    val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(RuntimeEnvironment.getApplication(), MainActivity::class.java.name)
    // A deep link switches the action to VIEW and adds the URI; the launcher category stays.
    if (data != null) intent.setAction(Intent.ACTION_VIEW).setData(android.net.Uri.parse(data))
    // setup drives create, start, postCreate and resume, and makes the activity visible.
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

val MainActivity.web: WebView get() = findViewById(R.id.webView)
val MainActivity.shadowWeb: ShadowWebView get() = shadowOf(web)
val MainActivity.toolbar: MaterialToolbar get() = findViewById(R.id.toolbar)
val MainActivity.nav: BottomNavigationView get() = findViewById(R.id.bottomNav)

fun MainActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
fun MainActivity.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}
fun MainActivity.menu(id: Int) {
    toolbar.menu.performIdentifierAction(id, 0)
    idle()
}

/** The text of the snackbar now shown, or null. */
fun MainActivity.snackbar(): String? {
    idle()
    // findViewById gives null when no snackbar is in the hierarchy.
    return findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
}

fun MainActivity.nextStarted(): Intent? = shadowOf(this).nextStartedActivity

/**
 * Only the URL and the main-frame flag vary; a false mainFrame lets tests report errors for
 * resources outside the main frame.
 */
fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
    override fun getUrl() = android.net.Uri.parse(url)
    override fun isForMainFrame() = mainFrame
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}
