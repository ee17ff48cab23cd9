/*
 * Robolectric tests drive the ad activity from the sample intent and record every listener event
 * as "event id" text. They act through the page's "ad" callbacks and the shadow WebView. Most page
 * callbacks are posted to the main looper, so tests idle its virtual clock before checking. A
 * local HTTP server checks that clicks follow redirects before an intent opens the final URL.
 */
package jp.obvanex.sdk.android;

import static jp.obvanex.sdk.android.ShowAdExample.JSON;
import static jp.obvanex.sdk.android.ShowAdExample.adIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HtmlBasedAdActivityTest {
  /**
   * Collects events in arrival order; JUnit makes a new instance, and so a new list, for each
   * test.
   */
  private final List<String> events = new ArrayList<>();
  private ActivityController<HtmlBasedAdActivity> controller;
  private HtmlBasedAdActivity activity;
  private ShadowWebView web;

  @Before
  public void showAd() throws Exception {
    // The listener is static, so it is replaced before building, or the impression and show events
    // would land in a previous test's list.
    AdDelegate.listener = (event, id) -> events.add(event + " " + id);
    // setup runs create, start and resume, so the views, page load and first two events exist
    // before each test body.
    controller = Robolectric.buildActivity(HtmlBasedAdActivity.class, adIntent(JSON)).setup();
    activity = controller.get();
    web = shadowOf(activity.webView);
  }

  // The events after impression and show.
  private void assertEvents(String... expected) {
    // Activities built inside a test append after the two events from the @Before activity, so
    // their events are checked here too.
    assertEquals(List.of(expected), events.subList(2, events.size()));
  }

  private HtmlWebView.PageCallbacks page() {
    return (HtmlWebView.PageCallbacks) web.getJavascriptInterface("ad");
  }

  /**
   * Runs posted tasks and timers due within the span; idle(0) runs only those already due.
   */
  private static void idle(int seconds) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
  }

  /**
   * Shown means the button is currently a child of the container.
   */
  private boolean closeButtonShown() {
    return activity.container.indexOfChild(activity.closeButton) >= 0;
  }

  @Test
  public void showsAd() throws Exception {
    // Checks a window flag bit, the requested orientation value and that the page came from a
    // local .html file.
    assertTrue((activity.getWindow().getAttributes().flags & 1024) != 0);
    assertEquals(2, activity.getRequestedOrientation());
    assertTrue(web.getLastLoadedUrl().matches("file:///.*html"));
    // The width and height come from the media extra's 1280x720 size.
    assertEquals("{\"zoneId\":\"zone-1\",\"campaignId\":\"campaign-1\",\"creative\":" + JSON + ",\"width\":1280,\"height\":720}",
        ((AdPresenter) web.getJavascriptInterface("adData")).getAdData());
    assertTrue(shadowOf((VideoView) activity.adView.getChildAt(0)).getVideoPath().endsWith("ad.mp4"));
    assertEquals(4, activity.adView.getVisibility());
    assertEquals(List.of("impression zone-1", "show zone-1"), events);
  }

  @Test
  public void refusesBrokenAd() throws Exception {
    // Two broken intents: a null media extra and unparsable creative JSON. Each must finish during
    // create, log the extra error and add no events.
    for (Intent intent : List.of(adIntent(JSON).putExtra("media", (String) null), adIntent("{"))) {
      // Cleared so get(0) reads this intent's first log entry.
      ShadowLog.clear();
      assertTrue(Robolectric.buildActivity(HtmlBasedAdActivity.class, intent).create().get().isFinishing());
      assertTrue(ShadowLog.getLogsForTag("AdHtmlActivity").get(0).msg.startsWith("unable to find extra: "));
    }
    assertEvents();
    // A "file" key missing from the files map must still finish, this time with a VIDEO failure
    // and the creative's end.
    assertTrue(Robolectric.buildActivity(HtmlBasedAdActivity.class, adIntent("{\"file\":\"none\"}")).create().get().isFinishing());
    assertEvents("failure VIDEO zone-1", "end creative-1");
  }

  @Test
  public void showsCloseButtonAfterDuration() {
    // JSON's duration is 5, so the button must be hidden at 4 seconds and shown at 5.
    idle(4);
    assertTrue(!closeButtonShown());
    idle(1);
    assertTrue(closeButtonShown());
    activity.closeButton.performClick();
    // The click must leave closing to the page by calling closeAd(true) there.
    assertTrue(web.getLastEvaluatedJavascript().contains("closeAd(true)"));
  }

  @Test
  public void timerAfterDestroyFinishes() {
    // Destroy comes before the 5-second timer. Passing that time must leave the activity
    // finishing, closeButton null and exactly one close event.
    controller.destroy();
    idle(5);
    assertTrue(activity.isFinishing() && activity.closeButton == null);
    assertEvents("close zone-1");
  }

  @Test
  public void closesOnce() throws Exception {
    page().close();
    // close is posted, so the looper must run before finishing shows.
    idle(0);
    assertTrue(activity.isFinishing());
    controller.destroy();
    // Destroying after the page's close must not add a second event. A second activity with a null
    // zone is expected to track close with an empty id, as "close ".
    Robolectric.buildActivity(HtmlBasedAdActivity.class, adIntent(JSON).putExtra("zone", (String) null)).create().destroy();
    assertEvents("close zone-1", "close ");
  }

  @Test
  public void dismissEndsAndCloses() {
    // The creative's end must be reported before the zone's close.
    activity.onDismiss();
    assertEvents("end creative-1", "close zone-1");
    assertTrue(activity.isFinishing());
  }

  @Test
  public void clickFollowsRedirects() throws Exception {
    // Answers 301 on /301, else 302, to the URL in the query (to itself on ?loop); 200 without one.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      String to = exchange.getRequestURI().getQuery();
      if ("loop".equals(to)) {
        // Location repeats this very URL from the Host header, so the redirects never end.
        to = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI();
      }
      if (to != null) {
        exchange.getResponseHeaders().set("Location", to);
      }
      // Length -1 sends headers with no body.
      exchange.sendResponseHeaders(to == null ? 200 : exchange.getRequestURI().getPath().equals("/301") ? 301 : 302, -1);
      exchange.close();
    });
    server.start();
    // Port 0 let the system choose a free port, read back here.
    String base = "http://127.0.0.1:" + server.getAddress().getPort();
    // openUrl is not posted to the UI looper, so results are checked without idling. Here a 301
    // then a 302 must end at the market: URL with flags 0.
    page().openUrl(base + "/301?" + base + "/302?market://details?id=app");
    assertStarted("market://details?id=app", 0);
    page().openUrl(base + "/302?" + base + "/final");
    // An http target is expected with a different flag value than a market: target.
    assertStarted(base + "/final", 268435456);
    page().openUrl(base + "/302?loop");
    // A redirect loop must end by opening the looping URL itself.
    assertStarted(base + "/302?loop", 268435456);
    server.stop(0);
    // With the server stopped, the failed request must still open the given URL.
    page().openUrl(base + "/gone");
    assertStarted(base + "/gone", 268435456);
    // Each openUrl tracks one click, whatever the redirect outcome.
    assertEvents("click zone-1", "click zone-1", "click zone-1", "click zone-1");
  }

  private static void assertStarted(String url, int flags) {
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    // One concatenated string makes a single assertion report action, data and flags together.
    assertEquals(Intent.ACTION_VIEW + url + flags, started.getAction() + started.getDataString() + started.getFlags());
  }

  @Test
  public void switchesToVideoAndBack() {
    // Waits past the button time so the switch to video can be seen to hide it.
    idle(5);
    page().showAdView();
    idle(0);
    VideoView video = (VideoView) activity.adView.getChildAt(0);
    assertTrue(!closeButtonShown());
    // Robolectric's screen is 320x470 px: 1280x720 fits at 320x180.
    assertEquals(List.of(4, 0, ShadowVideoView.START, 320, 180), List.of(activity.webView.getVisibility(), activity.adView.getVisibility(),
        shadowOf(video).getCurrentVideoState(), video.getLayoutParams().width, video.getLayoutParams().height));
    // Listeners are fired by hand. Each must reach the page as a window event, and only the error
    // is tracked.
    shadowOf(video).getOnCompletionListener().onCompletion(null);
    assertTrue(web.getLastEvaluatedJavascript().contains("'videoend'"));
    shadowOf(video).getOnErrorListener().onError(null, 1, 0);
    assertTrue(web.getLastEvaluatedJavascript().contains("'videoerror'"));
    assertEvents("failure VIDEO zone-1");
    page().showHtml();
    idle(0);
    // Back on HTML, the page must be reloaded exactly once.
    assertEquals(List.of(0, 4, 1), List.of(activity.webView.getVisibility(), activity.adView.getVisibility(), web.getReloadInvocations()));
    // A fresh 5 seconds must bring the close button back.
    idle(5);
    assertTrue(closeButtonShown());
  }

  @Test
  public void fitsTallMediaToHeight() {
    // 720*470 = 338400 is not above 1280*320 = 409600, so the full height 470 stays and width is
    // 264.
    ViewGroup.LayoutParams size = new AdLayoutHelper(activity, null, activity).getLayoutParams(MediaSize.create(720, 1280));
    assertEquals(List.of(264, 470), List.of(size.width, size.height));
  }

  /**
   * Lets the posted call run, then reads the requested orientation.
   */
  private int orient(String name) {
    page().setOrientation(name);
    idle(0);
    return activity.getRequestedOrientation();
  }

  @Test
  public void setsOrientationFromPage() {
    assertEquals(1, orient("PORTRAIT"));
    assertEquals(0, orient("LANDSCAPE"));
    // With auto-rotate on in system settings, LANDSCAPE must map to another value.
    Settings.System.putInt(activity.getContentResolver(), "accelerometer_rotation", 1);
    assertEquals(6, orient("LANDSCAPE"));
    assertEquals(2, orient("USER"));
  }

  @Test
  public void pageFailureEndsAd() {
    // Simulates a main-frame load error, which must end the creative and finish the activity.
    web.getWebViewClient().onReceivedError(activity.webView, -2, "net error", "file:///gone.html");
    assertEvents("end creative-1");
    assertTrue(activity.isFinishing());
  }
}
