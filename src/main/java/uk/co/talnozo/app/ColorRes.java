/*
 * Maps color names to integer resource ids held in static fields. The private constructor prevents
 * instances, so the ids are read through the class.
 */
package uk.co.talnozo.app;

/** Color resource ids. */
public final class ColorRes {

    private ColorRes() {}

    public static int bottom_nav_selector = 2131034145;
    public static int brand_border = 2131034146;
    public static int brand_burgundy = 2131034147;
    public static int brand_cream_card = 2131034148;
    public static int brand_espresso = 2131034149;
    public static int brand_espresso_dark = 2131034150;
    public static int brand_gold = 2131034151;
    public static int brand_gold_dark = 2131034152;
    public static int brand_green = 2131034153;
    public static int brand_ivory = 2131034154;
    public static int brand_muted = 2131034155;
    public static int brand_warm_soft = 2131034156;
    public static int nav_inactive = 2131034877;
}
