/*
 * Maps drawable names to integer resource ids held in static fields. The private constructor
 * prevents instances, so the ids are read through the class.
 */
package uk.co.talnozo.app;

/** Drawable resource ids. */
public final class DrawableRes {

    private DrawableRes() {}

    public static int ic_back = 2131165321;
    public static int ic_delete = 2131165330;
    public static int ic_heart_outline = 2131165331;
    public static int ic_nav_gallery = 2131165340;
    public static int ic_nav_saved = 2131165341;
    public static int ic_nav_shop = 2131165342;
    public static int ic_nav_showroom = 2131165343;
    public static int ic_nav_trade = 2131165344;
    public static int ic_open = 2131165345;
    public static int ic_phone = 2131165346;
    public static int ic_share = 2131165348;
    public static int ic_splash_logo = 2131165349;
}
