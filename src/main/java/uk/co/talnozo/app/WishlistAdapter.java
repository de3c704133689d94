/*
 * Shows WishlistItem rows in a RecyclerView. submit swaps in a new list and redraws every row,
 * onCreateViewHolder inflates an ItemWishlistBinding per row, and onBindViewHolder fills the title
 * and a meta line and attaches four WishlistItemClickListener objects. Clicks come back through
 * the static helpers to the three Function1 callbacks given at construction, with both the row and
 * its open button using onOpen.
 */
package uk.co.talnozo.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;

import app.binding.ItemWishlistBinding;

public final class WishlistAdapter extends RecyclerView.Adapter<WishlistAdapter.WishlistViewHolder> {
    private final Function1 onOpen;
    private final Function1 onShare;
    private final Function1 onRemove;
    private List<WishlistItem> items;
    /**
     * UK locale with an unpadded day number and an abbreviated month name.
     */
    private final SimpleDateFormat fmt;

    public WishlistAdapter(Function1 onOpen, Function1 onShare, Function1 onRemove) {
        this.onOpen = onOpen;
        this.onShare = onShare;
        this.onRemove = onRemove;
        // Starts empty, so getItemCount returns 0 before the first submit.
        this.items = EmptyList.INSTANCE;
        this.fmt = new SimpleDateFormat("d MMM yyyy", Locale.UK);
    }

    static final void openRowClick(WishlistAdapter wishlistAdapter, WishlistItem wishlistItem, View view) {
        wishlistAdapter.onOpen.invoke(wishlistItem);
    }

    static final void openButtonClick(WishlistAdapter wishlistAdapter, WishlistItem wishlistItem, View view) {
        wishlistAdapter.onOpen.invoke(wishlistItem);
    }

    static final void shareItemClick(WishlistAdapter wishlistAdapter, WishlistItem wishlistItem, View view) {
        wishlistAdapter.onShare.invoke(wishlistItem);
    }

    static final void removeItemClick(WishlistAdapter wishlistAdapter, WishlistItem wishlistItem, View view) {
        wishlistAdapter.onRemove.invoke(wishlistItem);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public final void submit(List<WishlistItem> newItems) {
        // The list reference is kept as given, and notifyDataSetChanged makes the view rebind
        // every row.
        this.items = newItems;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(WishlistViewHolder holder, int position) {
        WishlistItem wishlistItem = this.items.get(position);
        holder.getBinding().wishlistTitle.setText(wishlistItem.getTitle());
        // A savedAt of 0 or less shows plain "Saved"; a positive value is read as epoch
        // milliseconds by Date.
        String savedText = wishlistItem.getSavedAt() > 0 ? "Saved " + this.fmt.format(new Date(wishlistItem.getSavedAt())) : "Saved";
        String priceText = wishlistItem.getPrice().length() > 0 ? wishlistItem.getPrice() + " \u00b7 " : "";
        String url = wishlistItem.getUrl();
        // Show the address without its scheme
        if (url.startsWith("https://")) {
            url = url.substring(8);
        }
        holder.getBinding().wishlistMeta.setText(priceText + savedText + " \u00b7 " + url);
        // Listeners are replaced on every bind, so a recycled holder always acts on the item now
        // at its position.
        holder.getBinding().getRoot().setOnClickListener(new WishlistItemClickListener(this, wishlistItem, 0));
        holder.getBinding().btnWishlistOpen.setOnClickListener(new WishlistItemClickListener(this, wishlistItem, 1));
        holder.getBinding().btnWishlistShare.setOnClickListener(new WishlistItemClickListener(this, wishlistItem, 2));
        holder.getBinding().btnWishlistRemove.setOnClickListener(new WishlistItemClickListener(this, wishlistItem, 3));
    }

    @Override
    public WishlistAdapter.WishlistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        ItemWishlistBinding binding = ItemWishlistBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new WishlistViewHolder(binding);
    }

    public final class WishlistViewHolder extends RecyclerView.ViewHolder {
        private final ItemWishlistBinding binding;

        public WishlistViewHolder(ItemWishlistBinding itemWishlistBinding) {
            super(itemWishlistBinding.getRoot());
            this.binding = itemWishlistBinding;
        }

        public final ItemWishlistBinding getBinding() {
            return this.binding;
        }
    }
}
