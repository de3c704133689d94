/*
 * Binds the wishlist item card's layout into typed references to its title, meta text and three
 * action buttons, following the same inflate-then-bind path as the main screen binding: inflate
 * builds the card and bind resolves each child, throwing on the first one absent.
 */
package app.binding;

import util.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import uk.co.talnozo.app.R;

public final class ItemWishlistBinding {

  /**
   * The card root; unlike the main binding there is no public field for it, only getRoot.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnWishlistOpen;

  @NonNull
  public final MaterialButton btnWishlistRemove;

  @NonNull
  public final MaterialButton btnWishlistShare;

  @NonNull
  public final TextView wishlistMeta;

  @NonNull
  public final TextView wishlistTitle;

  private ItemWishlistBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnWishlistOpen, @NonNull MaterialButton btnWishlistRemove,
      @NonNull MaterialButton btnWishlistShare, @NonNull TextView wishlistMeta,
      @NonNull TextView wishlistTitle) {
    this.rootView = rootView;
    this.btnWishlistOpen = btnWishlistOpen;
    this.btnWishlistRemove = btnWishlistRemove;
    this.btnWishlistShare = btnWishlistShare;
    this.wishlistMeta = wishlistMeta;
    this.wishlistTitle = wishlistTitle;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWishlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWishlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is never passed to the inflater; the card is added to parent by hand below only when
    // requested, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_wishlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWishlistBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked in declaration order (open, remove, share, meta, title); id always holds the id of
      // the lookup that just ran, so a break reports that one.
      id = R.id.btnWishlistOpen;
      MaterialButton btnWishlistOpen = ViewFinder.findViewById(rootView, id);
      if (btnWishlistOpen == null) {
        break missingId;
      }

      id = R.id.btnWishlistRemove;
      MaterialButton btnWishlistRemove = ViewFinder.findViewById(rootView, id);
      if (btnWishlistRemove == null) {
        break missingId;
      }

      id = R.id.btnWishlistShare;
      MaterialButton btnWishlistShare = ViewFinder.findViewById(rootView, id);
      if (btnWishlistShare == null) {
        break missingId;
      }

      id = R.id.wishlistMeta;
      TextView wishlistMeta = ViewFinder.findViewById(rootView, id);
      if (wishlistMeta == null) {
        break missingId;
      }

      id = R.id.wishlistTitle;
      TextView wishlistTitle = ViewFinder.findViewById(rootView, id);
      if (wishlistTitle == null) {
        break missingId;
      }

      // The root must be a MaterialCardView; any other root passes all five lookups and then fails
      // this cast with ClassCastException.
      return new ItemWishlistBinding((MaterialCardView) rootView, btnWishlistOpen,
          btnWishlistRemove, btnWishlistShare, wishlistMeta, wishlistTitle);
    }
    // Reached only by a break, since the success path returns inside the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
