/*
 * Holds two layout resource ids as static fields; the class cannot be instantiated.
 */
package uk.co.talnozo.app;

/** Layout resource ids. */
public final class LayoutRes {

    private LayoutRes() {}

    public static int activity_main = 2131427356;
    public static int item_wishlist = 2131427377;
}
