package uk.co.talnozo.app;

import M.F0_2;
import M.w_2;

import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import j.a1_2;

/**
 * One object serves several callback interfaces. Only b() looks at kind.
 */
public final class MainActivityCallbacks implements j0.j_2, J0.l_2, w_2, a1_2, ActivityResultCallback, e1.l_2 {
    public final int kind;
    public final MainActivity activity;

    public MainActivityCallbacks(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        // Anything other than an ActivityResult fails the cast.
        MainActivity.onFileChooserResult(this.activity, (ActivityResult) obj);
    }

    @Override
    public final Object b(Object obj) {
        MainActivity mainActivity = this.activity;
        WishlistItem wishlistItem = (WishlistItem) obj;
        // Kind 5 opens and 6 shares. Every other kind removes the item, so a new kind needs its
        // own case.
        switch (this.kind) {
            case 5:
                return MainActivity.openWishlistItem(mainActivity, wishlistItem);
            case 6:
                return MainActivity.shareWishlistItem(mainActivity, wishlistItem);
            default:
                return MainActivity.removeWishlistItem(mainActivity, wishlistItem);
        }
    }

    @Override
    public final F0_2 u(View view, F0_2 insets) {
        return MainActivity.applyWindowInsets(this.activity, view, insets);
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        return MainActivity.onToolbarMenuItemClick(this.activity, menuItem);
    }
}
