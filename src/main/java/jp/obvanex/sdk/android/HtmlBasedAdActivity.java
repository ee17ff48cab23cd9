/*
 * Shows an HTML ad full screen in a web view, with a second native ad view stacked in the same
 * container and a close button that fades in after the creative's duration. onCreate reads the
 * zone, campaign, creative and media from the intent, builds both views and a presenter, then
 * schedules the close timer and tracks impression and show. The web page and presenter drive it
 * through the AdActivityCallbacks methods: switching between HTML and ad view, closing, changing
 * orientation and opening click URLs through a manual redirect walk. The closed flag is shared by
 * close() and onDestroy so the close event is tracked at most once between them.
 */
package jp.obvanex.sdk.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HtmlBasedAdActivity extends Activity implements AdActivityCallbacks {
  HtmlWebView webView;
  View closeButton;
  AdView adView;
  private AdZone zone;
  private AdCreative creative;
  private AdMedia media;
  private AdCampaign campaign;
  private final String tag = "AdHtmlActivity";
  FrameLayout container;
  private final WebBridge bridge = new JsBridge();
  /**
   * Set once the close event has been tracked; both close() and onDestroy check it first.
   */
  private boolean closed = false;
  /**
   * Runs the delayed close-button task; showHtml clears every pending callback on it before
   * posting a new one.
   */
  private final Handler handler = new Handler();

  /**
   * Used when the creative has no file under its file key: records a failure for the zone and
   * notifies the delegate with the creative id before onCreate finishes.
   */
  private void reportFailure() {
    AdEventTracker.trackFailure(FailNotificationReason.VIDEO, this.zone.getId());
    AdDelegate.notifyAdEvent(this.creative.getId());
  }

  // Shows the close button once the HTML part is on screen; finishes if the views are already gone.
  private Runnable createCloseTimer(final HtmlBasedAdActivity activity) {
    return new Runnable() {
      @Override // java.lang.Runnable
      public void run() {
        // webView becomes null once destroyWebView has run, so a timer firing late only tries to
        // finish, and any exception from that is dropped.
        if (adView == null || webView == null) {
          try {
            finish();
          } catch (Exception ex) {
          }
        } else if (adView.getVisibility() == View.VISIBLE || webView.getVisibility() == View.INVISIBLE) {
        } else {
          // Reached only while the ad view is not visible and the web view is not invisible; in
          // the other cases the timer does nothing.
          closeButton = new CloseButtonView(activity);
          closeButton.bringToFront();
          closeButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
              // The button does not call close() itself but asks the page's script to close;
              // evaluateJavascript needs API 19, below that the same script goes through loadUrl.
              if (Build.VERSION.SDK_INT >= 19) {
                webView.evaluateJavascript("javascript:setTimeout(Maio.closeAd(true), 0);", null);
              } else {
                webView.loadUrl("javascript:setTimeout(Maio.closeAd(true), 0);", null);
              }
            }
          });
          // The button fades from fully transparent to opaque over 1000 ms once it is in the
          // container.
          AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
          aa.setDuration(1000L);
          container.addView(closeButton);
          closeButton.startAnimation(aa);
        }
      }
    };
  }

  /**
   * Nulling the field afterwards is what the close timer and onDestroy check to see the web view
   * is gone.
   */
  private void destroyWebView() {
    this.webView.removeAllViews();
    this.webView.destroyDrawingCache();
    this.webView.destroy();
    this.webView = null;
  }

  // Follows 301/302 redirects by hand until a store link or a final URL is reached.
  private void followRedirects(String clickUrl, int hops) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(clickUrl).openConnection();
    // Automatic redirects are off so each Location header can be checked for a store link before
    // the next request.
    connection.setInstanceFollowRedirects(false);
    connection.connect();
    int responseCode = connection.getResponseCode();
    connection.disconnect();
    if (responseCode == 301 || responseCode == 302) {
      // hops starts at 0 from openUrl, so up to 20 redirects are followed; a 301 or 302 at hops 20
      // throws, and openUrl then opens the original URL instead.
      if (hops == 20) {
        throw new IOException("too many redirects");
      }
      clickUrl = connection.getHeaderField("Location");
      // A store link in the Location header is opened at once with ACTION_VIEW, with no further
      // request.
      if (clickUrl.startsWith("market://") || clickUrl.startsWith("http://play.google.com") || clickUrl.startsWith("https://play.google.com")) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)));
        return;
      } else {
        // This recurses once per 301 or 302 response until a non-redirect answer, a store URL or
        // the hop limit is reached.
        followRedirects(clickUrl, hops + 1);
        return;
      }
    }
    if (clickUrl.startsWith("market://")) {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)));
    } else {
      openClickUrl(clickUrl);
    }
  }

  private void openClickUrl(String clickUrl) {
    DebugLog.log("AdHtmlActivity#openClickUrl", "clickUrl=" + clickUrl, "", null);
    IntentLauncher.launch(getBaseContext(), Uri.parse(clickUrl), 268435456);
  }

  @Override // android.app.Activity
  @TargetApi(19)
  @SuppressLint({"SetJavaScriptEnabled"})
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(1024);
    requestWindowFeature(1);
    final View decorView = getWindow().getDecorView();
    // All setup happens inside this branch; below API 19 the activity only sets the window flags
    // and finishes.
    if (Build.VERSION.SDK_INT >= 19) {
      decorView.setSystemUiVisibility(5894);
      decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
        @Override // android.view.View.OnSystemUiVisibilityChangeListener
        @TargetApi(19)
        public void onSystemUiVisibilityChange(int visibility) {
          Log.d("DEBUG", String.format("Visibility changed to: %d", visibility));
          // When visibility returns to 0 the same UI flags are applied again.
          if (visibility == 0) {
            decorView.setSystemUiVisibility(5894);
          }
        }
      });
      setOrientation(AdOrientation.USER);
      // Each of zone, campaign, creative and media must be present; a missing one throws with its
      // name, which is logged before finishing. The creative's JSON string is parsed here too, so
      // bad JSON ends the same way.
      try {
        this.zone = (AdZone) getIntent().getSerializableExtra("zone");
        if (this.zone == null) {
          throw new Exception("zone");
        }
        SessionTracker.track(this);
        this.campaign = (AdCampaign) getIntent().getSerializableExtra("campaign");
        if (this.campaign == null) {
          throw new Exception("campaign");
        }
        this.creative = (AdCreative) getIntent().getSerializableExtra("creative");
        if (this.creative == null) {
          throw new Exception("creative");
        }
        this.creative.setJson(new JSONObject(this.creative.getJsonString()));
        this.media = (AdMedia) getIntent().getSerializableExtra("media");
        if (this.media == null) {
          throw new Exception("media");
        }
      } catch (Exception e) {
        DebugLog.log("AdHtmlActivity", "", "unable to find extra: " + e.getMessage(), null);
        finish();
        return;
      }
      this.container = new FrameLayout(this);
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
      this.container.setLayoutParams(lp);
      setContentView(this.container);
      this.adView = new AdView(this, this.bridge);
      this.container.addView(this.adView);
      MediaSize mediaSize = MediaSize.create(this.media.getSize().getWidth(), this.media.getSize().getHeight());
      AdLayoutHelper layout = new AdLayoutHelper(this, this.zone, getBaseContext());
      this.adView.setup(layout, mediaSize, this.zone, this.creative, this.campaign, this.media);
      // The ad view starts hidden under the web view; showAdView and showHtml switch which of the
      // two is visible.
      this.adView.setVisibility(View.INVISIBLE);
      AdPresenter presenter = new AdPresenter(this, this.bridge, mediaSize, this.media, this.creative, this.zone, this.campaign);
      // Without a file there is nothing to load, so the failure path runs before any impression is
      // tracked.
      if (this.creative.getFile(this.creative.getFileKey()) == null) {
        reportFailure();
        finish();
        return;
      }
      String url = this.creative.getFile(this.creative.getFileKey()).getPath();
      AdWebViewClient webViewClient = new AdWebViewClient(this, url, this.creative.getId());
      this.webView = new HtmlWebView(this, presenter, webViewClient, this);
      this.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
      // Brings back web view state that onSaveInstanceState stored when the activity is recreated.
      if (savedInstanceState != null) {
        this.webView.restoreState(savedInstanceState);
      }
      this.container.addView(this.webView);
      // The delay is the creative's duration in milliseconds, e.g. 5 seconds gives 5000 ms.
      this.handler.postDelayed(createCloseTimer(this), this.creative.getDurationSeconds() * 1000);
      AdEventTracker.trackImpression(this.zone.getId());
      AdEventTracker.trackShow(this.zone.getId());
      return;
    }
    finish();
  }

  @Override // android.app.Activity
  protected void onSaveInstanceState(Bundle outState) {
    this.webView.saveState(outState);
  }

  @Override // android.app.Activity
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override // android.app.Activity
  public void onConfigurationChanged(Configuration configuration) {
    super.onConfigurationChanged(configuration);
  }

  @Override // android.app.Activity
  protected void onDestroy() {
    // The zone id is used when possible; if that throws, for example because onCreate finished
    // before zone was set, the close is sent with an empty id instead. closed is set on every
    // path, even if the fallback throws.
    if (!this.closed) {
      try {
        try {
          AdEventTracker.trackClose(this.zone.getId());
          this.closed = true;
        } catch (Exception e) {
          AdEventTracker.trackClose("");
          this.closed = true;
        }
      } catch (Throwable th) {
        this.closed = true;
        throw th;
      }
    }
    // Teardown errors are ignored so the remaining steps and super.onDestroy still run when setup
    // stopped partway.
    if (this.container != null) {
      try {
        this.container.removeAllViews();
      } catch (Exception ex) {
      }
    }
    if (this.webView != null) {
      try {
        destroyWebView();
      } catch (Exception e2) {
      }
    }
    super.onDestroy();
  }

  @Override // android.app.Activity
  public void onPause() {
    super.onPause();
    this.webView.onPause();
  }

  @Override // android.app.Activity
  public void onResume() {
    super.onResume();
    this.webView.onResume();
  }

  /**
   * Left empty, so the back key does not finish the activity.
   */
  @Override // android.app.Activity
  public void onBackPressed() {
  }

  public void onDismiss() {
    // The delegate is notified only when a listener is registered; closing then proceeds as in
    // close().
    if (AdDelegate.listener != null) {
      AdDelegate.notifyAdEvent(this.creative.getId());
    }
    close();
  }

  @Override // jp.obvanex.sdk.android.AdActivityCallbacks
  public void close() {
    if (!this.closed) {
      AdEventTracker.trackClose(this.zone.getId());
      this.closed = true;
    }
    finish();
  }

  @Override // jp.obvanex.sdk.android.AdActivityCallbacks
  public void openUrl(String url) {
    // The click is tracked before the redirect walk, whose HTTP calls block the calling thread;
    // any failure there falls back to opening the original URL as given.
    AdEventTracker.trackClick(this.zone.getId());
    try {
      followRedirects(url, 0);
    } catch (Exception ex) {
      openClickUrl(url);
    }
  }

  @Override // jp.obvanex.sdk.android.AdActivityCallbacks
  public void showAdView() {
    // Removes the button the timer added; the web view is hidden rather than destroyed so showHtml
    // can bring it back.
    this.container.removeView(this.closeButton);
    this.webView.setVisibility(View.INVISIBLE);
    this.adView.setVisibility(View.VISIBLE);
    this.adView.show();
  }

  @Override // jp.obvanex.sdk.android.AdActivityCallbacks
  public void showHtml() {
    this.webView.setVisibility(View.VISIBLE);
    this.adView.setVisibility(View.INVISIBLE);
    // The page is reloaded from its URL each time HTML is shown again.
    this.webView.reload();
    // Every switch back to HTML replaces the pending timer, and showAdView has removed the earlier
    // button.
    this.handler.removeCallbacksAndMessages(null);
    this.handler.postDelayed(createCloseTimer(this), this.creative.getDurationSeconds() * 1000);
  }

  @Override // jp.obvanex.sdk.android.AdActivityCallbacks
  public void setOrientation(AdOrientation ort) {
    switch (ort) {
      case PORTRAIT:
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return;
      case LANDSCAPE:
        // Landscape follows the sensor between both landscape sides only when the system
        // auto-rotate setting is 1; otherwise it is fixed, and a missing setting counts as 0.
        int rotationSetting = Settings.System.getInt(getContentResolver(), "accelerometer_rotation", 0);
        if (rotationSetting == 1) {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
          return;
        } else {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
          return;
        }
      case USER:
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        return;
      // Any other value leaves the requested orientation unchanged.
      default:
        return;
    }
  }
}
