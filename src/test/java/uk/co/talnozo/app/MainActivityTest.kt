/*
 * Drives MainActivity under Robolectric. Each test launches it through TestSupport and acts
 * through the bottom navigation, the toolbar, buttons or the WebView clients read from the shadow.
 * It then checks the toolbar, the visible panel, the shadow WebView's loads and the intents the
 * activity started. The web tabs share one WebView and differ in path and title, while Saved and
 * Showroom are native panels shown in its place. Wishlist tests seed and read WishlistStore
 * directly, since its data lives in the application the activity shares.
 */
package uk.co.talnozo.app

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.widget.ImageButton
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.progressindicator.LinearProgressIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import webview.WebViewProviderStub

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Setting selectedItemId goes through the bottom navigation's listener as a tap would, so the
     * activity switches panel; idle then runs whatever that posted.
     */
    private fun MainActivity.select(tab: Int) {
        nav.selectedItemId = tab
        idle()
    }

    /**
     * findItem gives null for an id missing from the toolbar menu, which makes this throw instead
     * of answering false.
     */
    private fun MainActivity.menuVisible(id: Int) = toolbar.menu.findItem(id).isVisible

    private fun assertView(intent: Intent?, url: String, customTab: Boolean) {
        assertEquals(Intent.ACTION_VIEW, intent!!.action)
        assertEquals(url, intent.dataString)
        // CustomTabsIntent always puts the session extra on its intent, so the extra tells a
        // Custom Tab launch from a plain hand-off to another app.
        assertEquals(customTab, intent.hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }

    private fun assertShared(intent: Intent?, title: String, url: String) {
        // Sharing goes through a chooser wrapping the SEND intent, so the subject and text are
        // read from the inner intent.
        assertEquals(Intent.ACTION_CHOOSER, intent!!.action)
        assertEquals("Share via", intent.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val send = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("$title — Acme Interiors\n$url", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    private fun MainActivity.rows(): RecyclerView {
        val list = findViewById<RecyclerView>(R.id.savedRecycler)
        // A list that was never measured and laid out has no child views. A fixed 1080 by 1920
        // pass makes the adapter create and bind the rows that getChildAt reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    /**
     * Each call makes a new store on the application, reading the same saved data the activity
     * writes, so tests can seed or inspect the wishlist from outside.
     */
    private fun saved() = WishlistStore(RuntimeEnvironment.getApplication())

    /** Two pieces saved, the lamp last, and the Saved tab open. */
    private fun launchSavedTab(): MainActivity {
        // Oak is saved with a price and the lamp without one; the lamp, saved last, is expected as
        // the first row.
        saved().toggle("$HOME/p/oak", "Oak Table", "£499")
        saved().toggle("$HOME/p/lamp", "Lamp")
        return launch().get().apply { select(R.id.nav_saved) }
    }

    @Test
    fun launchShowsShopHome() {
        val activity = launch().get()
        assertEquals("Acme Interiors", activity.toolbar.title)
        assertEquals(listOf("Shop", "Gallery", "Saved", "Trade", "Showroom"),
            (0 until activity.nav.menu.size()).map { activity.nav.menu.getItem(it).title.toString() })
        // Shop is the default tab and loads the bare home URL, with no path.
        assertEquals(HOME, activity.shadowWeb.lastLoadedUrl)
        assertFalse(activity.visible(R.id.offlineView))
    }

    @Test
    fun launchOfflineShowsOfflinePanel() {
        // The network is set offline before setup, so the activity's first check already finds no
        // internet and the WebView is never asked to load.
        val activity = launch(online = false).get()
        assertTrue(activity.visible(R.id.offlineView))
        assertNull(activity.shadowWeb.lastLoadedUrl)
    }

    @Test
    fun deepLinksLoadOnlyOwnDomain() {
        assertEquals("$HOME/p/oak", launch("$HOME/p/oak").get().shadowWeb.lastLoadedUrl)
        // A deep link to another host is not loaded; the activity falls back to home.
        assertEquals(HOME, launch("https://other.example/p/oak").get().shadowWeb.lastLoadedUrl)

        val controller = launch()
        val activity = controller.get()
        activity.select(R.id.nav_saved)
        // A foreign link arriving through newIntent leaves the Saved panel showing.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://other.example/x")))
        assertTrue(activity.visible(R.id.savedView))
        // The www form of the host counts as the shop's own: the link switches to Shop, loads as
        // given and shows the web panel.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.acme-interiors.example/sofa")))
        assertEquals(R.id.nav_shop, activity.nav.selectedItemId)
        assertEquals("https://www.acme-interiors.example/sofa", activity.shadowWeb.lastLoadedUrl)
        assertTrue(activity.visible(R.id.swipeRefresh))
    }

    @Test
    fun webTabsLoadTheirPages() {
        val activity = launch().get()
        // Each row gives a tab, the path added to HOME and the expected title. Shop comes last, so
        // its empty path is reached from another web tab.
        for ((tab, path, title) in listOf(Triple(R.id.nav_gallery, "/gallery", "Gallery"),
                Triple(R.id.nav_trade, "/trade", "Trade Portal"), Triple(R.id.nav_shop, "", "Acme Interiors"))) {
            activity.select(tab)
            assertEquals(HOME + path, activity.shadowWeb.lastLoadedUrl)
            assertEquals(title, activity.toolbar.title)
            // Save and Share stay in the toolbar on every web tab; the Saved tab hides both.
            assertTrue(activity.menuVisible(R.id.action_save_wishlist) && activity.menuVisible(R.id.action_share))
        }
    }

    @Test
    fun linksRouteByScheme() {
        val activity = launch().get()
        val client = activity.shadowWeb.webViewClient
        // Calls the client directly with a main-frame request. True means the app handled the URL
        // and the WebView must not load it.
        fun route(url: String): Boolean = client.shouldOverrideUrlLoading(activity.web, request(url))
        // Expected routes: tel links and the maps host go to other apps. The payment checkout host
        // and any foreign host open in a Custom Tab. The shop's own pages return false, stay in
        // the WebView and start nothing.
        assertTrue(route("tel:01632960000"))
        assertView(activity.nextStarted(), "tel:01632960000", customTab = false)
        assertTrue(route("https://maps.google.co.uk/?q=x"))
        assertView(activity.nextStarted(), "https://maps.google.co.uk/?q=x", customTab = false)
        assertTrue(route("https://checkout.stripe.com/pay"))
        assertView(activity.nextStarted(), "https://checkout.stripe.com/pay", customTab = true)
        assertFalse(route("https://www.acme-interiors.example/sofa"))
        assertNull(activity.nextStarted())
        assertTrue(route("https://other.example/x"))
        assertView(activity.nextStarted(), "https://other.example/x", customTab = true)
    }

    @Test
    fun linkWithNoAppShowsSnackbar() {
        val activity = launch().get()
        // With checkActivities on, Robolectric throws ActivityNotFoundException when nothing
        // resolves the intent, so the mailto link takes the activity's no-app path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        activity.shadowWeb.webViewClient.shouldOverrideUrlLoading(activity.web, request("mailto:shop@example.com"))
        assertEquals("No app installed to open this link.", activity.snackbar())
    }

    @Test
    fun pageCallbacksDriveProgressAndOfflinePanel() {
        val activity = launch().get()
        val chrome = activity.shadowWeb.webChromeClient
        val bar = activity.findViewById<LinearProgressIndicator>(R.id.progressBar)
        // Progress below 100 shows the bar at that value and 100 hides it; going to 1 and then 0
        // must also end hidden.
        chrome.onProgressChanged(activity.web, 40)
        assertTrue(activity.visible(R.id.progressBar))
        assertEquals(40, bar.progress)
        chrome.onProgressChanged(activity.web, 100)
        assertFalse(activity.visible(R.id.progressBar))
        chrome.onProgressChanged(activity.web, 1)
        chrome.onProgressChanged(activity.web, 0)
        assertFalse(activity.visible(R.id.progressBar))

        val client = activity.shadowWeb.webViewClient
        // The WebResourceError argument is null throughout, so the request alone decides: an error
        // on a resource outside the main frame leaves the page in place. A main-frame error shows
        // the offline panel, and starting any page hides it again.
        client.onReceivedError(activity.web, request("$HOME/img.png", mainFrame = false), null)
        assertFalse(activity.visible(R.id.offlineView))
        client.onReceivedError(activity.web, request(HOME), null)
        assertTrue(activity.visible(R.id.offlineView))
        client.onPageStarted(activity.web, "$HOME/p/oak", null)
        assertFalse(activity.visible(R.id.offlineView))
    }

    @Test
    fun retryAndPullToRefreshFollowTheNetwork() {
        val activity = launch(online = false).get()
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // SwipeRefreshLayout offers no getter for its listener, so the one the activity registered
        // is read from the private mListener field.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener
        activity.click(R.id.btnRetryOffline)
        assertEquals("Still offline — please check Wi-Fi or mobile data.", activity.snackbar())
        // The spinner is switched on by hand so the test can see that a refresh without network
        // turns it off again.
        swipe.isRefreshing = true
        refresh.onRefresh()
        assertFalse(swipe.isRefreshing)
        assertTrue(activity.visible(R.id.offlineView))

        // The running activity reads the new network state on its next check. Retry then hides the
        // offline panel and loads home, and a later pull reloads rather than loading a URL again.
        setOnline(true)
        activity.click(R.id.btnRetryOffline)
        assertFalse(activity.visible(R.id.offlineView))
        assertEquals(HOME, activity.shadowWeb.lastLoadedUrl)
        refresh.onRefresh()
        assertEquals(1, activity.shadowWeb.reloadInvocations)
    }

    @Test
    fun heartSavesThenRemovesThePage() {
        val activity = launch().get()
        // The page URL ends in a slash; the saved item is expected without it.
        activity.shadowWeb.webViewClient.onPageStarted(activity.web, "$HOME/p/oak/", null)
        // Reads which drawable resource the heart icon was made from, as the shadow recorded it.
        val heart = { shadowOf(activity.toolbar.menu.findItem(R.id.action_save_wishlist).icon).createdFromResId }
        assertEquals(R.drawable.ic_heart_outline, heart())
        activity.menu(R.id.action_save_wishlist)
        // evaluateJavascript delivers its result JSON-encoded, so the page's object arrives as a
        // quoted string with escaped quotes; t becomes the title and p the price.
        activity.shadowWeb.lastEvaluatedJavascriptCallback.onReceiveValue("\"{\\\"t\\\":\\\"Oak Table\\\",\\\"p\\\":\\\"£499\\\"}\"")
        assertEquals("Saved to your Wishlist", activity.snackbar())
        val item = saved().list().single()
        // savedAt is taken from the stored item, since it depends on the clock.
        assertEquals(WishlistItem("$HOME/p/oak", "Oak Table", "£499", item.savedAt), item)
        assertEquals(R.drawable.ic_nav_saved, heart())

        activity.menu(R.id.action_save_wishlist)
        // A second tap removes the page; the script answers with JSON null here.
        activity.shadowWeb.lastEvaluatedJavascriptCallback.onReceiveValue("null")
        assertEquals("Removed from Wishlist", activity.snackbar())
        assertTrue(saved().list().isEmpty())
        assertEquals(R.drawable.ic_heart_outline, heart())
    }

    @Test
    fun shareSendsCleanTitleAndUrl() {
        val activity = launch().get()
        activity.shadowWeb.webViewClient.onPageStarted(activity.web, "$HOME/p/oak", null)
        // The part of the title after the bar is dropped from the shared subject.
        activity.shadowWeb.webChromeClient.onReceivedTitle(activity.web, "Oak Table | Acme Interiors")
        activity.menu(R.id.action_share)
        assertShared(activity.nextStarted(), "Oak Table", "$HOME/p/oak")
    }

    @Test
    fun savedTabListsItemsOrEmptyState() {
        val activity = launchSavedTab()
        // The Saved panel has its own title and hides Save and Share.
        assertEquals("Saved Wishlist", activity.toolbar.title)
        assertFalse(activity.menuVisible(R.id.action_save_wishlist) || activity.menuVisible(R.id.action_share))
        // Two items give the plural count and one gives the singular, while none shows a storage
        // note instead.
        assertEquals("2 pieces saved · available offline", activity.text(R.id.savedCountText))
        assertTrue(activity.visible(R.id.btnClearSaved) && !activity.visible(R.id.savedEmptyState))
        val first = activity.rows().getChildAt(0)
        assertEquals("Lamp", first.findViewById<android.widget.TextView>(R.id.wishlistTitle).text.toString())

        // The store is changed behind the activity; selecting the tab again rebinds the panel from
        // it.
        saved().remove("$HOME/p/lamp")
        activity.select(R.id.nav_saved)
        assertEquals("1 piece saved · available offline", activity.text(R.id.savedCountText))
        saved().clear()
        activity.select(R.id.nav_saved)
        assertEquals("Stored locally on your device", activity.text(R.id.savedCountText))
        assertTrue(activity.visible(R.id.savedEmptyState) && !activity.visible(R.id.btnClearSaved))
    }

    @Test
    fun savedRowActions() {
        val activity = launchSavedTab()
        // Child 0 is fetched afresh each time, because removing an item rebinds the list.
        val row = { activity.rows().getChildAt(0) }
        row().findViewById<View>(R.id.btnWishlistShare).performClick()
        assertShared(activity.nextStarted(), "Lamp", "$HOME/p/lamp")
        row().findViewById<View>(R.id.btnWishlistRemove).performClick()
        assertEquals("Removed from Wishlist", activity.snackbar())
        assertEquals(listOf("$HOME/p/oak"), saved().list().map { it.url })
        assertEquals(1, activity.rows().childCount)
        // The row is clicked directly rather than through click, so idle runs the posted work by
        // hand; opening a row switches to Shop and loads its URL.
        row().performClick()
        idle()
        assertEquals(R.id.nav_shop, activity.nav.selectedItemId)
        assertEquals("$HOME/p/oak", activity.shadowWeb.lastLoadedUrl)

        activity.select(R.id.nav_saved)
        // Clear empties the wishlist and shows the empty state, whose browse button returns to
        // Shop home with the web panel.
        activity.click(R.id.btnClearSaved)
        assertEquals("Wishlist cleared", activity.snackbar())
        assertTrue(activity.visible(R.id.savedEmptyState))
        activity.click(R.id.btnBrowseFromSaved)
        assertEquals(R.id.nav_shop, activity.nav.selectedItemId)
        assertEquals(HOME, activity.shadowWeb.lastLoadedUrl)
        assertTrue(activity.visible(R.id.swipeRefresh) && !activity.visible(R.id.savedView))
    }

    @Test
    fun showroomContacts() {
        val activity = launch().get()
        activity.select(R.id.nav_showroom)
        assertEquals("Manchester Showroom", activity.toolbar.title)
        // The call and chat buttons hand their links to other apps, not Custom Tabs.
        activity.click(R.id.btnCallShowroom)
        assertView(activity.nextStarted(), "tel:01632960000", customTab = false)
        activity.click(R.id.btnWhatsAppShowroom)
        assertView(activity.nextStarted(), "https://wa.me/447700900000", customTab = false)
        // With nothing resolving a geo intent, directions fall back to a map search page in a
        // Custom Tab.
        activity.click(R.id.btnDirections)
        assertView(activity.nextStarted(),
            "https://www.google.com/maps/search/?api=1&query=Acme+Interiors+1+Example+Street+Manchester+AB1+2CD", customTab = true)
        val geo = "geo:0,0?q=Acme+Interiors,+1+Example+Street,+Manchester+AB1+2CD"
        // Registering an app for this exact geo intent makes directions start that app instead,
        // outside a Custom Tab.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(geo)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "maps"; name = "Maps" } })
        activity.click(R.id.btnDirections)
        assertView(activity.nextStarted(), geo, customTab = false)

        // Enquiry and privacy open site pages in Shop; Showroom is selected again each round
        // because the previous click left it.
        for ((button, path) in listOf(R.id.btnOpenEnquiry to "/contact", R.id.btnOpenPrivacy to "/privacy")) {
            activity.select(R.id.nav_showroom)
            activity.click(button)
            assertEquals(R.id.nav_shop, activity.nav.selectedItemId)
            assertEquals(HOME + path, activity.shadowWeb.lastLoadedUrl)
            assertFalse(activity.visible(R.id.showroomView))
        }
    }

    @Test
    fun backLeavesNativeTabsThenWebHistoryThenApp() {
        val activity = launch().get()
        // Shop home has no navigation icon, while a native tab such as Showroom shows one and back
        // from it returns to Shop.
        assertNull(activity.toolbar.navigationIcon)
        activity.select(R.id.nav_showroom)
        assertNotNull(activity.toolbar.navigationIcon)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(R.id.nav_shop, activity.nav.selectedItemId)
        assertTrue(activity.visible(R.id.swipeRefresh))

        // With web history and a finished page, the toolbar gains a navigation icon. It is the
        // toolbar's only ImageButton, and clicking it calls goBack once.
        activity.shadowWeb.setCanGoBack(true)
        activity.shadowWeb.webViewClient.onPageFinished(activity.web, "$HOME/p/oak")
        (0 until activity.toolbar.childCount).map { activity.toolbar.getChildAt(it) }
            .filterIsInstance<ImageButton>().single().performClick()
        // Back then uses the web history too, making two goBack calls, and the activity stays.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(2, activity.shadowWeb.goBackInvocations)
        assertFalse(activity.isFinishing)

        activity.shadowWeb.setCanGoBack(false)
        // Without web history, back finishes the activity. Once history is reported again, back
        // still calls goBack, a third time.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
        activity.shadowWeb.setCanGoBack(true)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(3, activity.shadowWeb.goBackInvocations)
    }

    @Test
    fun fileChooserAnswersThePageOnce() {
        WebViewProviderStub.install()
        val activity = launch().get()
        val chrome = activity.shadowWeb.webChromeClient
        val first = mutableListOf<List<Uri>?>()
        val second = mutableListOf<List<Uri>?>()
        // A second chooser request while one is pending answers the first callback with null,
        // ending the page's earlier request.
        assertTrue(chrome.onShowFileChooser(activity.web, ValueCallback { first.add(it?.toList()) }, null))
        assertTrue(chrome.onShowFileChooser(activity.web, ValueCallback { second.add(it?.toList()) }, null))
        assertEquals(listOf<List<Uri>?>(null), first)

        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        val file = Uri.parse("content://files/1")
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(file))
        // The same result is delivered twice, but the second callback must be answered only once.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(file))
        assertEquals(listOf(listOf(file)), second)
    }

    @Test
    fun insetsPadAppBarAndBottomNav() {
        val activity = launch().get()
        // System bar insets of 24 at the top and 48 at the bottom are dispatched from the root.
        // They become the app bar's top padding and the navigation bar's bottom padding.
        val insets = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 24, 0, 48)).build()
        ViewCompat.dispatchApplyWindowInsets(activity.findViewById(R.id.rootContainer), insets)
        assertEquals(24, activity.findViewById<View>(R.id.appBarLayout).paddingTop)
        assertEquals(48, activity.nav.paddingBottom)
    }
}
