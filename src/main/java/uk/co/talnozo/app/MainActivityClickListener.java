/*
 * Routes a view click to one of ten static MainActivity handlers chosen by kind, passing the
 * activity and the clicked view.
 */
package uk.co.talnozo.app;

import android.view.View;

public final class MainActivityClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; 0 to 8 each select their own handler, and any other value, whether 9,
     * negative or larger, falls through to onClearSavedClick.
     */
    public final int kind;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MainActivity.onBackClick(this.activity, view);
                return;
            case 1:
                MainActivity.onRetryOfflineClick(this.activity, view);
                return;
            case 2:
                MainActivity.onCallShowroomClick(this.activity, view);
                return;
            case 3:
                MainActivity.onWhatsAppShowroomClick(this.activity, view);
                return;
            case 4:
                MainActivity.onDirectionsClick(this.activity, view);
                return;
            case 5:
                MainActivity.onOpenEnquiryClick(this.activity, view);
                return;
            case 6:
                MainActivity.onCheckPostcodeClick(this.activity, view);
                return;
            case 7:
                MainActivity.onOpenPrivacyClick(this.activity, view);
                return;
            case 8:
                MainActivity.onBrowseFromSavedClick(this.activity, view);
                return;
            // An unmatched kind reaches onClearSavedClick rather than being ignored or throwing.
            default:
                MainActivity.onClearSavedClick(this.activity, view);
                return;
        }
    }
}
