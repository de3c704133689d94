package uk.co.talnozo.app;

import android.webkit.ValueCallback;

public final class StringValueCallback implements ValueCallback<String> {
    public final MainActivity activity;
    public final String value;

    public StringValueCallback(String str, MainActivity mainActivity) {
        this.activity = mainActivity;
        this.value = str;
    }

    @Override
    public final void onReceiveValue(String obj) {
        // The WebView's result is handed on with the stored value.
        String result = (String) obj;
        MainActivity.onPageInfoReceived(this.activity, this.value, result);
    }
}
