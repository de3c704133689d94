/*
 * Forwards each callback it receives to a static MainActivity method, passing the stored activity
 * first. This lets one class serve as the insets listener, the toolbar menu listener, the
 * activity-result callback and the one-argument function handed to the wishlist adapter.
 */
package uk.co.talnozo.app;

import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.functions.Function1;

/**
 * One object serves several callback interfaces. Only invoke() looks at kind.
 */
public final class MainActivityCallbacks implements OnApplyWindowInsetsListener, Toolbar.OnMenuItemClickListener, ActivityResultCallback<ActivityResult>, Function1 {
    /**
     * Read only by invoke: 5 calls openWishlistItem, 6 calls shareWishlistItem, and any other
     * value, such as 7, calls removeWishlistItem.
     */
    public final int kind;
    public final MainActivity activity;

    public MainActivityCallbacks(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        // Every activity result goes to onFileChooserResult, whatever kind holds.
        MainActivity.onFileChooserResult(this.activity, result);
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a WishlistItem or the cast throws ClassCastException; the value
        // returned is whatever the chosen MainActivity method returns.
        WishlistItem wishlistItem = (WishlistItem) obj;
        switch (this.kind) {
            case 5:
                return MainActivity.openWishlistItem(this.activity, wishlistItem);
            case 6:
                return MainActivity.shareWishlistItem(this.activity, wishlistItem);
            default:
                return MainActivity.removeWishlistItem(this.activity, wishlistItem);
        }
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // The insets returned by applyWindowInsets are what the view system receives from this
        // listener.
        return MainActivity.applyWindowInsets(this.activity, view, insets);
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        return MainActivity.onToolbarMenuItemClick(this.activity, menuItem);
    }
}
