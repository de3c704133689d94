/*
 * Keeps a wishlist as one JSON array string in private shared preferences. Every read parses the
 * whole string through list(). Every change reads the list, edits it in memory and rewrites the
 * whole array through saveAll. Entries are matched by normalized URL, so addresses that differ
 * only by fragment or trailing slash count as one item.
 */
package uk.co.talnozo.app

import android.content.Context
import android.content.SharedPreferences

import org.json.JSONArray
import org.json.JSONObject

class WishlistStore(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences("singleton_wishlist_v1", Context.MODE_PRIVATE)
    private val key = "items_json"

    fun list(): List<WishlistItem> {
        // A missing key reads as an empty array, so a fresh or cleared store lists nothing.
        val raw = prefs.getString(key, "[]") ?: "[]"
        val out = mutableListOf<WishlistItem>()
        try {
            val arr = JSONArray(raw)
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                val u = o.optString("url", "").trim()
                // Entries whose URL is blank after trimming are skipped.
                if (u.isNotEmpty()) {
                    out.add(
                        WishlistItem(
                            url = u,
                            title = o.optString("title", "Oakwood Home"),
                            price = o.optString("price", ""),
                            savedAt = o.optLong("savedAt", 0),
                        )
                    )
                }
            }
        } catch (_: Exception) {
        }
        // If parsing fails partway, the items gathered before the failure are still returned, and
        // an unparsable string gives an empty list.
        return out
    }

    fun isSaved(url: String): Boolean = list().any { normalizeUrl(it.url) == normalizeUrl(url) }

    /**
     * Returns true when the URL was added and false when an existing entry was removed.
     */
    fun toggle(url: String, title: String, price: String = ""): Boolean {
        val u = normalizeUrl(url)
        val items = list().toMutableList()
        val idx = items.indexOfFirst { normalizeUrl(it.url) == u }
        return if (idx >= 0) {
            items.removeAt(idx)
            saveAll(items)
            false
        } else {
            // Strips the site-name suffix from the title, and falls back to the site name if
            // nothing remains.
            val clean = title.replace(" | Oakwood Home", "").trim().ifEmpty { "Oakwood Home" }
            // New items go to the front, so the list runs newest first and stores the normalized
            // URL.
            items.add(0, WishlistItem(u, clean, price.trim(), System.currentTimeMillis()))
            saveAll(items)
            true
        }
    }

    fun remove(url: String) {
        val u = normalizeUrl(url)
        // Drops every matching entry, not only the first.
        saveAll(list().filterNot { normalizeUrl(it.url) == u })
    }

    fun clear() {
        // Removes the key itself, so list() then reads the "[]" default.
        prefs.edit().remove(key).apply()
    }

    private fun saveAll(items: List<WishlistItem>) {
        val arr = JSONArray()
        for (it in items) {
            arr.put(
                JSONObject().apply {
                    put("url", it.url)
                    put("title", it.title)
                    put("price", it.price)
                    put("savedAt", it.savedAt)
                }
            )
        }
        // apply() writes to disk later, but the in-memory preferences change at once, so a
        // following list() sees the update.
        prefs.edit().putString(key, arr.toString()).apply()
    }

    // Drops the fragment and trailing slashes; an empty result falls back to the home page.
    private fun normalizeUrl(url: String): String {
        return url.trim().substringBefore('#').trimEnd('/').ifEmpty { "https://oakwoodhome.example" }
    }
}
