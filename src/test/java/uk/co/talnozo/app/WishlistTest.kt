/*
 * Checks WishlistStore and WishlistAdapter directly: how toggle normalises URLs, titles and
 * prices, how list reads stored JSON with bad entries, and how a row's meta line is built. The
 * store's data sits in the application's shared preferences, so each new store, or a new activity,
 * reads what an earlier one wrote.
 */
package uk.co.talnozo.app

import android.content.Context
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WishlistTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun wishlistSurvivesANewActivity() {
        val first = launch()
        WishlistStore(first.get()).toggle("$HOME/p/oak#reviews", "Oak Table", "£499")
        // The first activity is destroyed before the second starts, so only the stored data
        // carries the item.
        first.pause().stop().destroy()
        val second = launch().get()
        assertTrue(WishlistStore(second).isSaved("$HOME/p/oak/"))
        second.nav.selectedItemId = R.id.nav_saved
        assertEquals("1 piece saved · available offline", second.text(R.id.savedCountText))
    }

    @Test
    fun toggleNormalisesUrlsAndPutsNewItemsFirst() {
        val store = WishlistStore(app)
        // The fragment and trailing slash are dropped from the URL, the title is cut at the bar
        // and the price is trimmed.
        assertTrue(store.toggle("$HOME/a/#top", "Armchair | Oakwood Home", " £90 "))
        // A blank title is replaced by a default name, and the newer item comes first.
        assertTrue(store.toggle("$HOME/b", "  "))
        assertEquals(listOf("$HOME/b" to "Oakwood Home", "$HOME/a" to "Armchair"), store.list().map { it.url to it.title })
        assertEquals("£90", store.list()[1].price)
        assertTrue(store.isSaved("$HOME/a#x"))
        // Toggling a saved URL again, even with a doubled slash, removes it and returns false.
        assertFalse(store.toggle("$HOME/a//", "Armchair"))
        store.remove("$HOME/b#")
        assertTrue(store.list().isEmpty())
    }

    @Test
    fun listSkipsBlankUrlsAndKeepsWhatWasReadBeforeAFault() {
        app.getSharedPreferences("singleton_wishlist_v1", Context.MODE_PRIVATE).edit().putString("items_json",
            """[{"url":"$HOME/a","title":"A"},{"url":"  "},{"url":"$HOME/b","savedAt":5},7,{"url":"$HOME/c"}]""").commit()
        // Reading stops at the bare number 7, so c is lost while a and b stay. The blank-URL entry
        // is skipped, a missing title or price gets a default, and a missing savedAt gives 0.
        assertEquals(listOf(WishlistItem("$HOME/a", "A", "", 0), WishlistItem("$HOME/b", "Oakwood Home", "", 5)),
            WishlistStore(app).list())
    }

    @Test
    fun rowMetaShowsPriceSavedDateAndAddress() {
        val adapter = WishlistAdapter({ _: Any? -> }, { _: Any? -> }, { _: Any? -> })
        // 3 Mar 2025 at noon UTC: the same day in every time zone within twelve hours.
        adapter.submit(listOf(WishlistItem("$HOME/p/oak", "Oak", "£499", 1741003200000), WishlistItem("http://x.example/p", "X", "", 0)))
        val parent = FrameLayout(ContextThemeWrapper(app, R.style.Theme_AcmeInteriors))
        val meta = (0..1).map { position ->
            adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, position) }.binding.wishlistMeta.text.toString()
        }
        // With no price and savedAt 0, the meta line holds only Saved and the whole URL, scheme
        // included.
        assertEquals(listOf("£499 · Saved 3 Mar 2025 · acme-interiors.example/p/oak", "Saved · http://x.example/p"), meta)
    }
}
