/*
 * A saved wishlist entry: its page address, title, price and save time.
 */
package uk.co.talnozo.app

data class WishlistItem(
    val url: String,
    val title: String,
    val price: String,
    val savedAt: Long,
)
