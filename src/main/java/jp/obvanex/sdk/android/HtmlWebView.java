package jp.obvanex.sdk.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

// The ad's HTML page. The page reads its ad through "adData" and drives the activity through "ad".
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "ViewConstructor"})
public class HtmlWebView extends WebView {
  public HtmlWebView(Context context, AdPresenter presenter, AdWebViewClient client, AdActivityCallbacks callbacks) {
    super(context);
    getSettings().setJavaScriptEnabled(true);
    getSettings().setAllowFileAccess(true);
    setWebViewClient(client);
    addJavascriptInterface(presenter, "adData");
    addJavascriptInterface(new PageCallbacks(callbacks), "ad");
    presenter.attach(this);
    loadUrl(client.getUrl());
  }

  // The page calls these on a background thread; all but openUrl, which goes to the network,
  // are handed to the UI thread.
  static class PageCallbacks {
    private final AdActivityCallbacks callbacks;
    private final Handler ui = new Handler(Looper.getMainLooper());

    PageCallbacks(AdActivityCallbacks callbacks) {
      this.callbacks = callbacks;
    }

    @JavascriptInterface
    public void close() {
      this.ui.post(this.callbacks::close);
    }

    @JavascriptInterface
    public void openUrl(String url) {
      this.callbacks.openUrl(url);
    }

    @JavascriptInterface
    public void showAdView() {
      this.ui.post(this.callbacks::showAdView);
    }

    @JavascriptInterface
    public void showHtml() {
      this.ui.post(this.callbacks::showHtml);
    }

    @JavascriptInterface
    public void setOrientation(String name) {
      this.ui.post(() -> this.callbacks.setOrientation(AdOrientation.valueOf(name)));
    }
  }
}
