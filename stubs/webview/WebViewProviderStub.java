/*
 * Stand-in for the device's WebView provider, which Robolectric (the app's host here) does not
 * have: it answers WebChromeClient.FileChooserParams.parseResult as a WebView does (the picked
 * file's URI on RESULT_OK, else null) and nothing else.
 */
package webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

public final class WebViewProviderStub {

    private WebViewProviderStub() {}

    public static void install() throws ReflectiveOperationException {
        ClassLoader loader = WebViewFactoryProvider.class.getClassLoader();
        Object statics = Proxy.newProxyInstance(loader, new Class<?>[] {WebViewFactoryProvider.Statics.class},
                (proxy, method, args) -> "parseFileChooserResult".equals(method.getName())
                        ? parseFileChooserResult((Integer) args[0], (Intent) args[1]) : null);
        // Every provider method but getStatics returns null, unlike a device's WebView provider; a
        // method returning a primitive would throw NullPointerException from this proxy.
        Object provider = Proxy.newProxyInstance(loader, new Class<?>[] {WebViewFactoryProvider.class},
                (proxy, method, args) -> "getStatics".equals(method.getName()) ? statics : null);
        Field instance = WebViewFactory.class.getDeclaredField("sProviderInstance");
        instance.setAccessible(true);
        instance.set(null, provider);
    }

    private static Uri[] parseFileChooserResult(int resultCode, Intent data) {
        Uri picked = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        return picked == null ? null : new Uri[] {picked};
    }
}
