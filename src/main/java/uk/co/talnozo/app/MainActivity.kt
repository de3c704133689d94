/*
 * Shows the shop website in a WebView and swaps it with two native panels, a wishlist stored on
 * the device and a showroom contact panel, as the bottom navigation changes. activeTabId,
 * currentWebUrl and currentWebTitle are the shared state: navigation handlers write them, the
 * WebView callbacks keep the URL and title current, and updateToolbarState reads all three to set
 * the title, back icon and save/share items. shouldOverrideUrlLoading keeps own-domain pages in
 * the WebView and sends every other link to another app or a Custom Tab. Listener objects built
 * with the activity forward events to the companion's static functions, which work on the
 * activity's members. Postcode checks post JSON on one background thread and apply the result with
 * runOnUiThread.
 */
package uk.co.talnozo.app

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import app.binding.ActivityMainBinding
import java.net.HttpURLConnection
import java.net.URL
import java.io.OutputStreamWriter
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONObject

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var wishlistStore: WishlistStore
    private lateinit var wishlistAdapter: WishlistAdapter

    /**
     * The page's pending file-input callback. onShowFileChooser sets it and onFileChooserResult
     * answers and clears it, so at most one request is outstanding at a time.
     */
    private var fileUploadCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Registered in a property initializer, so registration happens while the activity is being
     * constructed, before it starts, as the Activity Result API requires.
     */
    private val fileChooserLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MainActivityCallbacks(this, 0))

    /**
     * One thread, so postcode checks run one at a time in the order they were asked. onDestroy
     * shuts it down, which interrupts a check still running.
     */
    private val ioExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Starts on the shop tab, so the first updateToolbarState shows the web toolbar with save and
     * share visible.
     */
    private var activeTabId: Int = R.id.nav_shop
    private var currentWebUrl: String = BASE_URL
    private var currentWebTitle: String = "Acme Interiors"

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen library needs this before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(binding.rootContainer, MainActivityCallbacks(this, 0))

        // Must be created before setupToolbar: its updateToolbarState call reads
        // wishlistStore.isSaved while the shop tab is active, and an uninitialised lateinit would
        // throw.
        wishlistStore = WishlistStore(this)
        setupToolbar()
        setupWebView()
        setupWishlistView()
        setupShowroomView()
        setupBottomNav()
        setupBackNavigation()

        val initialUrl = intent?.data?.toString()
        loadUrlInWeb(if (initialUrl.isNullOrBlank() || !isOwnDomain(initialUrl)) BASE_URL else initialUrl)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Third-party cookies are enabled only for this WebView, for embedded content served from
        // other hosts.
        cookieManager.setAcceptThirdPartyCookies(binding.webView, true)

        binding.webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = false
            displayZoomControls = false
            setSupportMultipleWindows(false)
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            // The server receives the WebView's default agent string with an app token appended.
            userAgentString = "$userAgentString AcmeInteriorsApp/1.0"
        }

        binding.swipeRefresh.setColorSchemeColors(
            ContextCompat.getColor(this, R.color.brand_espresso),
            ContextCompat.getColor(this, R.color.brand_gold_dark)
        )
        // Offline, the spinner is stopped at once and the offline panel shown instead of starting
        // a reload that would fail.
        binding.swipeRefresh.setOnRefreshListener {
            if (isNetworkAvailable()) {
                binding.offlineView.visibility = View.GONE
                reloadCurrentPage()
            } else {
                binding.swipeRefresh.isRefreshing = false
                binding.offlineView.visibility = View.VISIBLE
            }
        }

        binding.btnRetryOffline.setOnClickListener(MainActivityClickListener(this, 1))

        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Values 0 and 100 hide the bar and end the pull-to-refresh spinner. For example,
                // 45 shows the bar at 45 and 100 hides it.
                if (newProgress in 1..99) {
                    binding.progressBar.visibility = View.VISIBLE
                    binding.progressBar.progress = newProgress
                } else {
                    binding.progressBar.visibility = View.GONE
                    binding.swipeRefresh.isRefreshing = false
                }
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                // Blank titles are ignored, so the last real title stays available for sharing.
                if (!title.isNullOrBlank()) {
                    currentWebTitle = title
                    updateToolbarState()
                }
            }

            override fun onShowFileChooser(
                view: WebView,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Any earlier request still waiting is answered with null, so that page's input is
                // not left hanging before the new callback replaces it.
                fileUploadCallback?.onReceiveValue(null)
                fileUploadCallback = filePathCallback
                val intent = try {
                    // The page's own chooser intent is used when given. Otherwise a generic picker
                    // for openable content of any type is built.
                    fileChooserParams?.createIntent() ?: Intent(Intent.ACTION_GET_CONTENT).apply {
                        addCategory(Intent.CATEGORY_OPENABLE)
                        type = "*/*"
                    }
                } catch (_: Exception) {
                    // If the intent cannot be built, the callback is dropped and false tells the
                    // WebView that no chooser was shown.
                    fileUploadCallback = null
                    return false
                }
                return try {
                    fileChooserLauncher.launch(intent)
                    true
                } catch (_: Exception) {
                    // A launch failure, such as no app to handle the intent, is also reported as
                    // not handled.
                    fileUploadCallback = null
                    false
                }
            }
        }

        binding.webView.webViewClient = object : WebViewClient() {
            // The URL is recorded as soon as loading starts, so save and share act on the new page
            // even before it finishes loading.
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                if (!url.isNullOrBlank()) currentWebUrl = url
                binding.offlineView.visibility = View.GONE
                updateToolbarState()
            }

            override fun onPageFinished(view: WebView, url: String?) {
                binding.swipeRefresh.isRefreshing = false
                binding.progressBar.visibility = View.GONE
                if (!url.isNullOrBlank()) currentWebUrl = url
                updateToolbarState()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest?, error: WebResourceError?) {
                // Only a main-frame failure shows the offline panel. Failed images, scripts and
                // other subresources leave the page as it is.
                if (request?.isForMainFrame == true) {
                    binding.swipeRefresh.isRefreshing = false
                    binding.progressBar.visibility = View.GONE
                    binding.offlineView.visibility = View.VISIBLE
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
                val requestUri = request?.url ?: return false
                val rawUrl = requestUri.toString()
                // The scheme is lower-cased so that a link such as "MAILTO:…" still matches.
                val scheme = requestUri.scheme?.lowercase(Locale.ROOT).orEmpty()

                if (scheme in listOf("tel", "mailto", "sms", "geo", "whatsapp")) {
                    openExternalUri(requestUri)
                    return true
                }

                val host = requestUri.host?.lowercase(Locale.ROOT).orEmpty()
                // Hosts are matched by substring, so subdomains of these hosts match too.
                val isWhatsApp = host.contains("wa.me") || host.contains("api.whatsapp.com")
                val isMaps = host.contains("maps.google.")
                if (isWhatsApp || isMaps) {
                    openExternalUri(requestUri)
                    return true
                }

                // Payment hosts are checked before the own-domain test, so checkout pages on these
                // hosts always open in a Custom Tab and never inside the WebView.
                val isPaymentGateway = host.contains("stripe.com")
                        || host.contains("klarna.com")
                        || host.contains("clearpay")
                        || host.contains("afterpay")
                if (isPaymentGateway) {
                    openCustomTab(requestUri)
                    return true
                }

                if (isOwnDomain(rawUrl)) return false

                openCustomTab(requestUri)
                return true
            }
        }
    }

    private fun setupWishlistView() {
        // The adapter receives three callback objects, each built with this activity, to forward
        // row events to it.
        wishlistAdapter = WishlistAdapter(
            MainActivityCallbacks(this, 5),
            MainActivityCallbacks(this, 6),
            MainActivityCallbacks(this, 7)
        )
        binding.savedRecycler.layoutManager = LinearLayoutManager(this)
        binding.savedRecycler.adapter = wishlistAdapter
        binding.btnClearSaved.setOnClickListener(MainActivityClickListener(this, 9))
        binding.btnBrowseFromSaved.setOnClickListener(MainActivityClickListener(this, 8))
    }

    private fun setupShowroomView() {
        binding.btnCallShowroom.setOnClickListener(MainActivityClickListener(this, 2))
        binding.btnWhatsAppShowroom.setOnClickListener(MainActivityClickListener(this, 3))
        binding.btnDirections.setOnClickListener(MainActivityClickListener(this, 4))
        binding.btnOpenEnquiry.setOnClickListener(MainActivityClickListener(this, 5))
        binding.btnOpenPrivacy.setOnClickListener(MainActivityClickListener(this, 7))
        binding.btnCheckPostcode.setOnClickListener(MainActivityClickListener(this, 6))
    }

    private fun setupBottomNav() {
        // activeTabId is updated before the switch so that the updateToolbarState calls inside the
        // show*Mode functions already see the new tab. Returning false for an unknown item leaves
        // the selection unchanged.
        binding.bottomNav.setOnItemSelectedListener { item ->
            activeTabId = item.itemId
            when (item.itemId) {
                R.id.nav_shop -> {
                    // Choosing the shop tab always loads the home page, even when another shop
                    // page is open.
                    showWebMode()
                    loadUrlInWeb(BASE_URL)
                    true
                }
                R.id.nav_gallery -> {
                    showWebMode()
                    loadUrlInWeb("$BASE_URL/gallery")
                    true
                }
                R.id.nav_saved -> {
                    showSavedMode()
                    true
                }
                R.id.nav_trade -> {
                    showWebMode()
                    loadUrlInWeb("$BASE_URL/trade")
                    true
                }
                R.id.nav_showroom -> {
                    showShowroomMode()
                    true
                }
                else -> false
            }
        }
    }

    private fun setupToolbar() {
        binding.toolbar.setNavigationOnClickListener(MainActivityClickListener(this, 0))
        binding.toolbar.setOnMenuItemClickListener(MainActivityCallbacks(this, 0))
        updateToolbarState()
    }

    private fun setupBackNavigation() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                when {
                    // From a native tab, back returns to the shop: setting selectedItemId acts
                    // like a tap and runs the item listener.
                    activeTabId == R.id.nav_saved || activeTabId == R.id.nav_showroom -> {
                        binding.bottomNav.selectedItemId = R.id.nav_shop
                    }
                    binding.webView.canGoBack() -> binding.webView.goBack()
                    else -> {
                        // Disabled first so re-dispatching reaches the default behaviour instead
                        // of calling this callback again; enabled again for when the task, moved
                        // to the background, returns.
                        isEnabled = false
                        onBackPressedDispatcher.onBackPressed()
                        isEnabled = true
                    }
                }
            }
        })
    }

    /**
     * Does the same as the back button except that it never leaves the activity. When neither case
     * applies it does nothing, and updateToolbarState hides the icon in that state.
     */
    private fun onNavigationClick() {
        when {
            activeTabId == R.id.nav_saved || activeTabId == R.id.nav_showroom -> {
                binding.bottomNav.selectedItemId = R.id.nav_shop
            }
            binding.webView.canGoBack() -> binding.webView.goBack()
        }
    }

    private fun loadUrlInWeb(url: String) {
        // The URL is stored even when offline, so pull-to-refresh or Retry can load it once a
        // connection exists.
        currentWebUrl = url
        if (!isNetworkAvailable()) {
            binding.offlineView.visibility = View.VISIBLE
        } else {
            binding.offlineView.visibility = View.GONE
            binding.webView.loadUrl(url)
        }
        updateToolbarState()
    }

    private fun reloadCurrentPage() {
        // A page asked for while offline was never loaded, so it is loaded now.
        if (binding.webView.url == currentWebUrl) binding.webView.reload() else binding.webView.loadUrl(currentWebUrl)
    }

    /**
     * The offline panel is left as it is here. The loadUrlInWeb call that follows decides whether
     * it shows.
     */
    private fun showWebMode() {
        binding.swipeRefresh.visibility = View.VISIBLE
        binding.savedView.visibility = View.GONE
        binding.showroomView.visibility = View.GONE
        updateToolbarState()
    }

    /**
     * The list is reloaded from the store each time the tab opens, so it reflects saves made on
     * the web side.
     */
    private fun showSavedMode() {
        binding.swipeRefresh.visibility = View.GONE
        binding.offlineView.visibility = View.GONE
        binding.showroomView.visibility = View.GONE
        binding.savedView.visibility = View.VISIBLE
        refreshWishlistUi()
        updateToolbarState()
    }

    private fun showShowroomMode() {
        binding.swipeRefresh.visibility = View.GONE
        binding.offlineView.visibility = View.GONE
        binding.savedView.visibility = View.GONE
        binding.showroomView.visibility = View.VISIBLE
        updateToolbarState()
    }

    private fun refreshWishlistUi() {
        val items = wishlistStore.list()
        wishlistAdapter.submit(items)
        if (items.isEmpty()) {
            binding.savedRecycler.visibility = View.GONE
            binding.savedEmptyState.visibility = View.VISIBLE
            binding.btnClearSaved.visibility = View.GONE
            binding.savedCountText.text = "Stored locally on your device"
        } else {
            binding.savedRecycler.visibility = View.VISIBLE
            binding.savedEmptyState.visibility = View.GONE
            binding.btnClearSaved.visibility = View.VISIBLE
            // Singular only for exactly one item. For example, 1 gives "1 piece saved · available
            // offline" and 3 gives "3 pieces saved · available offline".
            val label = if (items.size == 1) "piece saved" else "pieces saved"
            binding.savedCountText.text = "${items.size} $label · available offline"
        }
    }

    private fun saveOrToggleCurrentPage() {
        // The URL is captured before the asynchronous script runs, so the saved entry belongs to
        // the page that was open when the user tapped, even if navigation happens first.
        val currentUrl = currentWebUrl
        // The script returns a JSON string holding the document title and the text of the first
        // matching price element, cut to 24 characters, or empty when no price element matches.
        val script = "(function(){var p=document.querySelector('.price,[data-price],.p-price');return JSON.stringify({t:document.title||'',p:p?p.innerText.trim().slice(0,24):''});})()"
        binding.webView.evaluateJavascript(script, StringValueCallback(currentUrl, this))
    }

    private fun updateToolbarState() {
        // The saved and showroom tabs are the native panels. Every other tab shows the WebView.
        val nativeTab = activeTabId == R.id.nav_saved || activeTabId == R.id.nav_showroom
        binding.toolbar.title = when (activeTabId) {
            R.id.nav_saved -> "Saved Wishlist"
            R.id.nav_showroom -> "Manchester Showroom"
            R.id.nav_gallery -> "Gallery"
            R.id.nav_trade -> "Trade Portal"
            else -> "Acme Interiors"
        }
        // The back icon shows on native tabs or when the WebView has history. This matches when
        // onNavigationClick has something to do.
        if (nativeTab || binding.webView.canGoBack()) {
            binding.toolbar.setNavigationIcon(R.drawable.ic_back)
        } else {
            binding.toolbar.navigationIcon = null
        }
        // findItem may return null before the menu is inflated, so both items are handled
        // null-safely.
        val saveItem = binding.toolbar.menu.findItem(R.id.action_save_wishlist)
        val shareItem = binding.toolbar.menu.findItem(R.id.action_share)
        saveItem?.isVisible = !nativeTab
        shareItem?.isVisible = !nativeTab
        if (!nativeTab && saveItem != null) {
            // The heart is filled and gold when the current URL is already in the store, and an
            // ivory outline when it is not.
            val saved = wishlistStore.isSaved(currentWebUrl)
            saveItem.setIcon(if (saved) R.drawable.ic_nav_saved else R.drawable.ic_heart_outline)
            saveItem.icon?.setTint(
                ContextCompat.getColor(
                    this,
                    if (saved) R.color.brand_gold else R.color.brand_ivory
                )
            )
        }
    }

    /**
     * Goes through openExternalUri, so a device without a dialer gets a snackbar instead of a
     * crash.
     */
    private fun callShowroom() = openExternalUri(Uri.parse("tel:01632960000"))

    private fun openWhatsApp() = openExternalUri(Uri.parse("https://wa.me/447700900000"))

    private fun openDirections() {
        val uri = Uri.parse("geo:0,0?q=Acme+Interiors,+1+Example+Street,+Manchester+AB1+2CD")
        val mapsIntent = Intent(Intent.ACTION_VIEW, uri)
        // The geo intent is used when some app can resolve it. Otherwise the same search opens as
        // a web map in a Custom Tab.
        if (mapsIntent.resolveActivity(packageManager) != null) {
            startActivity(mapsIntent)
        } else {
            openCustomTab(Uri.parse("https://www.google.com/maps/search/?api=1&query=Acme+Interiors+1+Example+Street+Manchester+AB1+2CD"))
        }
    }

    private fun openContactPage() {
        // Setting selectedItemId runs the tab listener, which loads BASE_URL. The loadUrlInWeb
        // call below then replaces it with the contact page.
        binding.bottomNav.selectedItemId = R.id.nav_shop
        showWebMode()
        loadUrlInWeb("$BASE_URL/contact")
    }

    private fun openPrivacyPage() {
        binding.bottomNav.selectedItemId = R.id.nav_shop
        showWebMode()
        loadUrlInWeb("$BASE_URL/privacy")
    }

    private fun checkDeliveryPostcode(postcode: String) {
        // The interim status is set on the UI thread before the request is queued, so the user
        // sees feedback at once.
        binding.postcodeResultText.visibility = View.VISIBLE
        binding.postcodeResultText.setTextColor(ContextCompat.getColor(this, R.color.brand_muted))
        binding.postcodeResultText.text = "Checking delivery zone..."

        ioExecutor.execute {
            try {
                val apiUrl = URL("$BASE_URL/api/checkout/quote-delivery")
                val connection = (apiUrl.openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    // Connect and read each have their own 8-second limit. A timeout throws and
                    // ends in the catch below.
                    connectTimeout = 8_000
                    readTimeout = 8_000
                    doOutput = true
                    setRequestProperty("Content-Type", "application/json")
                }
                val payload = JSONObject().put("postcode", postcode).toString()
                OutputStreamWriter(connection.outputStream).use { it.write(payload) }

                val statusCode = connection.responseCode
                // Non-2xx responses are read from the error stream. When that stream is null the
                // body becomes "{}", so ok is false and the default error text shows. For example,
                // a 422 reply whose JSON carries "error" shows that message.
                val stream = if (statusCode in 200..299) connection.inputStream else connection.errorStream
                val responseText = stream?.bufferedReader()?.use { it.readText() } ?: "{}"
                connection.disconnect()
                // A body that is not a JSON object throws here and also ends in the catch, which
                // shows the offline message.
                val json = JSONObject(responseText)
                val ok = json.optBoolean("ok", false)
                val label = json.optString("label", "")
                val free = json.optBoolean("free", false)
                val error = json.optString("error", "Could not check postcode.")

                // Views may only be changed on the UI thread, so the parsed result is posted back
                // to it.
                runOnUiThread {
                    if (ok) {
                        // Free delivery shows green with a check mark. A paid zone shows espresso
                        // with a bullet before the server's label.
                        val colorRes = if (free) R.color.brand_green else R.color.brand_espresso
                        binding.postcodeResultText.setTextColor(ContextCompat.getColor(this, colorRes))
                        val icon = if (free) "✓ " else "• "
                        binding.postcodeResultText.text = "$icon$label"
                    } else {
                        binding.postcodeResultText.setTextColor(ContextCompat.getColor(this, R.color.brand_burgundy))
                        binding.postcodeResultText.text = error
                    }
                }
            } catch (exception: Exception) {
                runOnUiThread { showOfflinePostcodeError() }
            }
        }
    }

    private fun showOfflinePostcodeError() {
        binding.postcodeResultText.setTextColor(ContextCompat.getColor(this, R.color.brand_burgundy))
        binding.postcodeResultText.text = "Offline — connect to internet to check UK postcodes."
    }

    private fun openCustomTab(uri: Uri) {
        // The Custom Tab uses the brand toolbar colour and shows the page title. If it cannot
        // launch, the link falls back to a plain ACTION_VIEW.
        try {
            val colorScheme = CustomTabColorSchemeParams.Builder()
                .setToolbarColor(ContextCompat.getColor(this, R.color.brand_espresso))
                .build()
            val customTabsIntent = CustomTabsIntent.Builder()
                .setDefaultColorSchemeParams(colorScheme)
                .setShowTitle(true)
                .build()
            customTabsIntent.launchUrl(this, uri)
        } catch (_: Exception) {
            openExternalUri(uri)
        }
    }

    private fun openExternalUri(uri: Uri) {
        try {
            // With no app to handle the intent, startActivity throws and a snackbar is shown
            // instead.
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (_: Exception) {
            Snackbar.make(binding.root, "No app installed to open this link.", Snackbar.LENGTH_LONG).show()
        }
    }

    private fun isOwnDomain(url: String): Boolean {
        val host = Uri.parse(url).host?.lowercase(Locale.ROOT)
        return host == "acme-interiors.example" || host == "www.acme-interiors.example"
    }

    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Needs an active network that reports internet capability. Whether that network actually
        // reaches the server is not checked.
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    private fun openWishlistItem(item: WishlistItem) {
        binding.bottomNav.selectedItemId = R.id.nav_shop
        showWebMode()
        loadUrlInWeb(item.url)
    }

    private fun browseShopFromSaved() {
        binding.bottomNav.selectedItemId = R.id.nav_shop
        showWebMode()
        loadUrlInWeb(BASE_URL)
    }

    private fun removeWishlistItem(item: WishlistItem) {
        wishlistStore.remove(item.url)
        refreshWishlistUi()
        // The toolbar is refreshed because the removed URL may be the page open on the web tab,
        // whose heart must change back to an outline.
        updateToolbarState()
        Snackbar.make(binding.root, "Removed from Wishlist", Snackbar.LENGTH_LONG).show()
    }

    private fun clearWishlist() {
        wishlistStore.clear()
        refreshWishlistUi()
        updateToolbarState()
        Snackbar.make(binding.root, "Wishlist cleared", Snackbar.LENGTH_LONG).show()
    }

    private fun shareLink(title: String, url: String) {
        // Drops the site-name suffix that page titles carry. For example, "Oak Table | Acme
        // Interiors" becomes "Oak Table", and a title that becomes empty falls back to the site
        // name.
        val cleanTitle = title.replace(" | Acme Interiors", "").trim()
            .ifEmpty { "Acme Interiors" }
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, cleanTitle)
            putExtra(Intent.EXTRA_TEXT, "$cleanTitle — Acme Interiors\n$url")
        }
        startActivity(Intent.createChooser(shareIntent, "Share via"))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val deepLink = intent.data?.toString()
        // Unlike onCreate, a missing or foreign link is ignored here and the current page stays as
        // it is.
        if (!deepLink.isNullOrBlank() && isOwnDomain(deepLink)) {
            binding.bottomNav.selectedItemId = R.id.nav_shop
            showWebMode()
            loadUrlInWeb(deepLink)
        }
    }

    override fun onDestroy() {
        // Interrupts any postcode request still running before the views are torn down.
        ioExecutor.shutdownNow()
        super.onDestroy()
    }

    companion object {
        private const val BASE_URL = "https://acme-interiors.example"

        // The listener classes call these; each hands the event to the activity it was given.
        @JvmStatic
        fun onFileChooserResult(activity: MainActivity, activityResult: ActivityResult) = with(activity) {
            // parseResult returns null when the picker is cancelled. Passing null tells the page
            // nothing was chosen, and clearing the field lets the next chooser start fresh.
            val results = WebChromeClient.FileChooserParams.parseResult(
                activityResult.resultCode, activityResult.data
            )
            fileUploadCallback?.onReceiveValue(results)
            fileUploadCallback = null
        }

        @JvmStatic
        fun applyWindowInsets(activity: MainActivity, view: View, insets: WindowInsetsCompat): WindowInsetsCompat = with(activity) {
            // The status-bar inset pads the top of the app bar and the navigation-bar inset pads
            // the bottom nav. The insets are returned unconsumed, so child views still receive
            // them.
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.appBarLayout.setPadding(0, bars.top, 0, 0)
            binding.bottomNav.setPadding(0, 0, 0, bars.bottom)
            insets
        }

        @JvmStatic
        fun onRetryOfflineClick(activity: MainActivity, view: View) = with(activity) {
            // Retry reloads only when a network is present. Otherwise the offline panel stays and
            // a snackbar explains why.
            if (isNetworkAvailable()) {
                binding.offlineView.visibility = View.GONE
                reloadCurrentPage()
            } else {
                Snackbar.make(binding.root, "Still offline — please check Wi-Fi or mobile data.", Snackbar.LENGTH_LONG).show()
            }
        }

        @JvmStatic
        fun openWishlistItem(activity: MainActivity, item: WishlistItem): Any = activity.openWishlistItem(item)

        @JvmStatic
        fun shareWishlistItem(activity: MainActivity, item: WishlistItem): Any = activity.shareLink(item.title, item.url)

        @JvmStatic
        fun removeWishlistItem(activity: MainActivity, item: WishlistItem): Any = activity.removeWishlistItem(item)

        @JvmStatic
        fun onBackClick(activity: MainActivity, view: View) = activity.onNavigationClick()

        @JvmStatic
        fun onCallShowroomClick(activity: MainActivity, view: View) = activity.callShowroom()

        @JvmStatic
        fun onWhatsAppShowroomClick(activity: MainActivity, view: View) = activity.openWhatsApp()

        @JvmStatic
        fun onDirectionsClick(activity: MainActivity, view: View) = activity.openDirections()

        @JvmStatic
        fun onOpenEnquiryClick(activity: MainActivity, view: View) = activity.openContactPage()

        @JvmStatic
        fun onOpenPrivacyClick(activity: MainActivity, view: View) = activity.openPrivacyPage()

        @JvmStatic
        fun onBrowseFromSavedClick(activity: MainActivity, view: View) = activity.browseShopFromSaved()

        @JvmStatic
        fun onClearSavedClick(activity: MainActivity, view: View) = activity.clearWishlist()

        @JvmStatic
        fun onCheckPostcodeClick(activity: MainActivity, view: View) = with(activity) {
            // The input is trimmed, so a postcode made only of spaces counts as empty and shows
            // the prompt without sending any request.
            val postcode = binding.inputPostcode.text?.toString()?.trim().orEmpty()
            if (postcode.isEmpty()) {
                binding.postcodeResultText.visibility = View.VISIBLE
                binding.postcodeResultText.setTextColor(ContextCompat.getColor(this, R.color.brand_burgundy))
                binding.postcodeResultText.text = "Please enter a UK postcode (e.g. AB1 2CD)."
                return@with
            }
            checkDeliveryPostcode(postcode)
        }

        @JvmStatic
        fun onToolbarMenuItemClick(activity: MainActivity, item: MenuItem): Boolean = with(activity) {
            when (item.itemId) {
                R.id.action_save_wishlist -> {
                    saveOrToggleCurrentPage()
                    true
                }
                R.id.action_share -> {
                    shareLink(currentWebTitle, currentWebUrl)
                    true
                }
                else -> false
            }
        }

        @JvmStatic
        fun onPageInfoReceived(activity: MainActivity, currentUrl: String, result: String?) = with(activity) {
            // Defaults are the current page title and an empty price. They are kept when the
            // script result is missing or fails to parse, which the empty catch allows.
            var title = currentWebTitle
            var price = ""
            try {
                // evaluateJavascript yields the text "null" when the script produces no value, so
                // that case is skipped like a blank result.
                if (!result.isNullOrBlank() && result != "null") {
                    // The script result arrives JSON-encoded; unwrap it before parsing the payload.
                    val wrapped = JSONObject("{\"v\":$result}").optString("v", "")
                    val payload = JSONObject(wrapped)
                    title = payload.optString("t", "").trim().ifEmpty { title }
                    price = payload.optString("p", "").trim()
                }
            } catch (_: Exception) {
            }
            // toggle returns true when the URL was added and false when it was removed. The
            // toolbar heart and the snackbar text both follow that result.
            val added = wishlistStore.toggle(currentUrl, title, price)
            updateToolbarState()
            val message = if (added) "Saved to your Wishlist" else "Removed from Wishlist"
            Snackbar.make(binding.root, message, Snackbar.LENGTH_LONG).show()
        }
    }
}
