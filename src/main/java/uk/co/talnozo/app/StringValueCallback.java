package uk.co.talnozo.app;

import android.webkit.ValueCallback;

public final class StringValueCallback implements ValueCallback<String> {
    public final MainActivity activity;
    public final String url;

    public StringValueCallback(String url, MainActivity mainActivity) {
        this.activity = mainActivity;
        this.url = url;
    }

    @Override
    public final void onReceiveValue(String result) {
        // The WebView's result is handed on with the stored page URL.
        MainActivity.onPageInfoReceived(this.activity, this.url, result);
    }
}
