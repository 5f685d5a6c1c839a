// Stand-in for the B4A runtime's WebViewWrapper (not the real library): a WebView raising
// <event>_overrideurl for a tapped link and <event>_pagefinished.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import anywheresoftware.b4a.BA;

public class WebViewWrapper extends ViewWrapper<WebView> {
    @Override
    protected WebView createView(Context context) {
        return new WebView(context);
    }

    @Override
    public void Initialize(final BA ba, String eventName) {
        super.Initialize(ba, eventName);
        final String event = eventName.toLowerCase(BA.cul);
        object.getSettings().setJavaScriptEnabled(true);
        object.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return Boolean.TRUE.equals(ba.raiseEvent(WebViewWrapper.this, event + "_overrideurl", url));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ba.raiseEvent(WebViewWrapper.this, event + "_pagefinished", url);
            }
        });
    }

    public void LoadHtml(String html) {
        object.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }
}
