/*
 * Turns a click on one control of a wishlist row into a call to the adapter's static helper chosen
 * by kind, carrying the item the row was bound with.
 */
package uk.co.talnozo.app;

import android.view.View;

public final class WishlistItemClickListener implements View.OnClickListener {
    /**
     * 0 is the row, 1 the open button, 2 share, and any other value remove, matching the values
     * WishlistAdapter.onBindViewHolder passes.
     */
    public final int kind;
    public final WishlistAdapter adapter;
    public final WishlistItem item;

    public WishlistItemClickListener(WishlistAdapter wishlistAdapter, WishlistItem wishlistItem, int kind) {
        this.kind = kind;
        this.adapter = wishlistAdapter;
        this.item = wishlistItem;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                WishlistAdapter.openRowClick(this.adapter, this.item, view);
                return;
            case 1:
                WishlistAdapter.openButtonClick(this.adapter, this.item, view);
                return;
            case 2:
                WishlistAdapter.shareItemClick(this.adapter, this.item, view);
                return;
            default:
                WishlistAdapter.removeItemClick(this.adapter, this.item, view);
                return;
        }
    }
}
