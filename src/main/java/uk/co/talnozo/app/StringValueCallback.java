package uk.co.talnozo.app;

import android.webkit.ValueCallback;

public final class StringValueCallback implements ValueCallback {
    public final MainActivity activity;
    public final String value;

    public StringValueCallback(String str, MainActivity mainActivity) {
        this.activity = mainActivity;
        this.value = str;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The WebView's result is cast to String and handed on with the stored value.
        String result = (String) obj;
        MainActivity.onPageInfoReceived(this.activity, this.value, result);
    }
}
