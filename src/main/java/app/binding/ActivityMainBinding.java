/*
 * Wraps the main screen's inflated view tree so callers get typed, non-null references to each
 * named child view instead of looking each one up. Callers either inflate the layout through one
 * of the two inflate methods, which both end in bind, or call bind directly on a view tree they
 * already hold. bind resolves every reference once, in a fixed order, and either returns a fully
 * populated instance or throws, naming the first view it could not find. The instance holds no
 * state beyond these references, which never change after construction.
 */
package app.binding;

import util.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import uk.co.talnozo.app.R;

public final class ActivityMainBinding {

  /**
   * Same object as rootContainer; kept private so the root is exposed only through getRoot, typed
   * as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final MaterialButton btnBrowseFromSaved;

  @NonNull
  public final MaterialButton btnCallShowroom;

  @NonNull
  public final MaterialButton btnCheckPostcode;

  @NonNull
  public final MaterialButton btnClearSaved;

  @NonNull
  public final MaterialButton btnDirections;

  @NonNull
  public final MaterialButton btnOpenEnquiry;

  @NonNull
  public final MaterialButton btnOpenPrivacy;

  @NonNull
  public final MaterialButton btnRetryOffline;

  @NonNull
  public final MaterialButton btnWhatsAppShowroom;

  @NonNull
  public final EditText inputPostcode;

  @NonNull
  public final LinearLayout offlineView;

  @NonNull
  public final TextView postcodeResultText;

  @NonNull
  public final LinearProgressIndicator progressBar;

  /**
   * Not a looked-up child: bind fills it with the root view itself, so this field and getRoot
   * return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final TextView savedCountText;

  @NonNull
  public final LinearLayout savedEmptyState;

  @NonNull
  public final RecyclerView savedRecycler;

  @NonNull
  public final LinearLayout savedView;

  @NonNull
  public final ScrollView showroomView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final WebView webView;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no argument is null here.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull BottomNavigationView bottomNav, @NonNull MaterialButton btnBrowseFromSaved,
      @NonNull MaterialButton btnCallShowroom, @NonNull MaterialButton btnCheckPostcode,
      @NonNull MaterialButton btnClearSaved, @NonNull MaterialButton btnDirections,
      @NonNull MaterialButton btnOpenEnquiry, @NonNull MaterialButton btnOpenPrivacy,
      @NonNull MaterialButton btnRetryOffline, @NonNull MaterialButton btnWhatsAppShowroom,
      @NonNull EditText inputPostcode, @NonNull LinearLayout offlineView,
      @NonNull TextView postcodeResultText, @NonNull LinearProgressIndicator progressBar,
      @NonNull LinearLayout rootContainer, @NonNull TextView savedCountText,
      @NonNull LinearLayout savedEmptyState, @NonNull RecyclerView savedRecycler,
      @NonNull LinearLayout savedView, @NonNull ScrollView showroomView,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull MaterialToolbar toolbar,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bottomNav = bottomNav;
    this.btnBrowseFromSaved = btnBrowseFromSaved;
    this.btnCallShowroom = btnCallShowroom;
    this.btnCheckPostcode = btnCheckPostcode;
    this.btnClearSaved = btnClearSaved;
    this.btnDirections = btnDirections;
    this.btnOpenEnquiry = btnOpenEnquiry;
    this.btnOpenPrivacy = btnOpenPrivacy;
    this.btnRetryOffline = btnRetryOffline;
    this.btnWhatsAppShowroom = btnWhatsAppShowroom;
    this.inputPostcode = inputPostcode;
    this.offlineView = offlineView;
    this.postcodeResultText = postcodeResultText;
    this.progressBar = progressBar;
    this.rootContainer = rootContainer;
    this.savedCountText = savedCountText;
    this.savedEmptyState = savedEmptyState;
    this.savedRecycler = savedRecycler;
    this.savedView = savedView;
    this.showroomView = showroomView;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root is inflated standalone and the caller decides
    // where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true, so parent is
    // used only to resolve layout parameters and the add happens explicitly below; with a null
    // parent the root's XML layout parameters are not resolved against any container.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true; a null parent here throws
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    // bind runs after the add, so a missing child view still throws even though the root has
    // already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, when a lookup fails and the block is left, it still holds
    // the id of the view that was missing.
    int id;
    // Labeled block used as a jump target: each null check breaks out to the error path below,
    // while the success path returns from inside the block, so falling out of the block always
    // means a view was missing.
    missingId: {
      id = R.id.appBarLayout;
      // Lookups run in this fixed order and stop at the first null, so if both appBarLayout and
      // webView were absent the error names appBarLayout only.
      AppBarLayout appBarLayout = ViewFinder.findViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.bottomNav;
      BottomNavigationView bottomNav = ViewFinder.findViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.btnBrowseFromSaved;
      MaterialButton btnBrowseFromSaved = ViewFinder.findViewById(rootView, id);
      if (btnBrowseFromSaved == null) {
        break missingId;
      }

      id = R.id.btnCallShowroom;
      MaterialButton btnCallShowroom = ViewFinder.findViewById(rootView, id);
      if (btnCallShowroom == null) {
        break missingId;
      }

      id = R.id.btnCheckPostcode;
      MaterialButton btnCheckPostcode = ViewFinder.findViewById(rootView, id);
      if (btnCheckPostcode == null) {
        break missingId;
      }

      id = R.id.btnClearSaved;
      MaterialButton btnClearSaved = ViewFinder.findViewById(rootView, id);
      if (btnClearSaved == null) {
        break missingId;
      }

      id = R.id.btnDirections;
      MaterialButton btnDirections = ViewFinder.findViewById(rootView, id);
      if (btnDirections == null) {
        break missingId;
      }

      id = R.id.btnOpenEnquiry;
      MaterialButton btnOpenEnquiry = ViewFinder.findViewById(rootView, id);
      if (btnOpenEnquiry == null) {
        break missingId;
      }

      id = R.id.btnOpenPrivacy;
      MaterialButton btnOpenPrivacy = ViewFinder.findViewById(rootView, id);
      if (btnOpenPrivacy == null) {
        break missingId;
      }

      id = R.id.btnRetryOffline;
      MaterialButton btnRetryOffline = ViewFinder.findViewById(rootView, id);
      if (btnRetryOffline == null) {
        break missingId;
      }

      id = R.id.btnWhatsAppShowroom;
      MaterialButton btnWhatsAppShowroom = ViewFinder.findViewById(rootView, id);
      if (btnWhatsAppShowroom == null) {
        break missingId;
      }

      id = R.id.inputPostcode;
      EditText inputPostcode = ViewFinder.findViewById(rootView, id);
      if (inputPostcode == null) {
        break missingId;
      }

      id = R.id.offlineView;
      LinearLayout offlineView = ViewFinder.findViewById(rootView, id);
      if (offlineView == null) {
        break missingId;
      }

      id = R.id.postcodeResultText;
      TextView postcodeResultText = ViewFinder.findViewById(rootView, id);
      if (postcodeResultText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      LinearProgressIndicator progressBar = ViewFinder.findViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root itself serves as rootContainer with no id lookup; if the root is not a
      // LinearLayout this cast throws ClassCastException rather than the missing-view error, and
      // only after the lookups above have passed.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.savedCountText;
      TextView savedCountText = ViewFinder.findViewById(rootView, id);
      if (savedCountText == null) {
        break missingId;
      }

      id = R.id.savedEmptyState;
      LinearLayout savedEmptyState = ViewFinder.findViewById(rootView, id);
      if (savedEmptyState == null) {
        break missingId;
      }

      id = R.id.savedRecycler;
      RecyclerView savedRecycler = ViewFinder.findViewById(rootView, id);
      if (savedRecycler == null) {
        break missingId;
      }

      id = R.id.savedView;
      LinearLayout savedView = ViewFinder.findViewById(rootView, id);
      if (savedView == null) {
        break missingId;
      }

      id = R.id.showroomView;
      ScrollView showroomView = ViewFinder.findViewById(rootView, id);
      if (showroomView == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewFinder.findViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewFinder.findViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewFinder.findViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast a second time for the private rootView field, so rootView and
      // rootContainer end up holding the same object.
      return new ActivityMainBinding((LinearLayout) rootView, appBarLayout, bottomNav,
          btnBrowseFromSaved, btnCallShowroom, btnCheckPostcode, btnClearSaved, btnDirections,
          btnOpenEnquiry, btnOpenPrivacy, btnRetryOffline, btnWhatsAppShowroom, inputPostcode,
          offlineView, postcodeResultText, progressBar, rootContainer, savedCountText,
          savedEmptyState, savedRecycler, savedView, showroomView, swipeRefresh, toolbar, webView);
    }
    // Turns the numeric id into its resource name, in package:type/entry form, so the message
    // identifies the view by its layout id rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's @NonNull contract: callers either get every
    // view or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
