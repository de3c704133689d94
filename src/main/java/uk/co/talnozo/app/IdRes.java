/*
 * Maps view and menu item names to integer resource ids held in static fields. The private
 * constructor prevents instances, so every id is read through the class.
 */
package uk.co.talnozo.app;

/** View and menu item resource ids. */
public final class IdRes {

    private IdRes() {}

    public static int action_save_wishlist = 2131230787;
    public static int action_share = 2131230788;
    public static int appBarLayout = 2131230802;
    public static int bottomNav = 2131230817;
    public static int btnBrowseFromSaved = 2131230827;
    public static int btnCallShowroom = 2131230828;
    public static int btnCheckPostcode = 2131230829;
    public static int btnClearSaved = 2131230830;
    public static int btnDirections = 2131230831;
    public static int btnOpenEnquiry = 2131230832;
    public static int btnOpenPrivacy = 2131230833;
    public static int btnRetryOffline = 2131230834;
    public static int btnWhatsAppShowroom = 2131230835;
    /**
     * btnWishlistOpen, btnWishlistShare and btnWishlistRemove share their names with the
     * ItemWishlistBinding fields to which WishlistAdapter attaches its open, share and remove
     * listeners.
     */
    public static int btnWishlistOpen = 2131230836;
    public static int btnWishlistRemove = 2131230837;
    public static int btnWishlistShare = 2131230838;
    public static int inputPostcode = 2131230966;
    public static int nav_gallery = 2131231044;
    public static int nav_saved = 2131231045;
    public static int nav_shop = 2131231046;
    public static int nav_showroom = 2131231047;
    public static int nav_trade = 2131231048;
    public static int offlineView = 2131231068;
    public static int postcodeResultText = 2131231103;
    public static int progressBar = 2131231105;
    public static int rootContainer = 2131231117;
    public static int savedCountText = 2131231122;
    public static int savedEmptyState = 2131231123;
    public static int savedRecycler = 2131231124;
    public static int savedView = 2131231125;
    public static int showroomView = 2131231153;
    public static int swipeRefresh = 2131231187;
    public static int toolbar = 2131231223;
    public static int webView = 2131231252;
    /**
     * wishlistMeta and wishlistTitle share their names with the binding fields that
     * WishlistAdapter fills with the price, saved-date and address line and with the item's title.
     */
    public static int wishlistMeta = 2131231254;
    public static int wishlistTitle = 2131231255;
}
