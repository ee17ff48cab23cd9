/*
 * Builds the launch intent the tests reuse and runs one ad under Robolectric. It prints each
 * listener event, the loaded page URL and the ad data, then closes through the page callback and
 * prints whether the activity is finishing.
 */
package jp.obvanex.sdk.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The start: shows a sample ad under Robolectric, as an app would launch it.
// Run with: mvn -q test -Dtest=ShowAdExample
@RunWith(RobolectricTestRunner.class)
public class ShowAdExample {
  /**
   * "file" names the files-map key of the page; the tests read duration 5 as seconds before the
   * close button appears.
   */
  static final String JSON = "{\"file\":\"page\",\"duration\":5}";

  // The intent an app launches: the ad's page is the creative's file under the JSON's "file" key.
  static Intent adIntent(String json) throws Exception {
    // A new temp file per call, so each built activity loads a page that exists.
    File page = File.createTempFile("page", ".html");
    Files.writeString(page.toPath(), "<html><body>Ad</body></html>");
    HashMap<String, File> files = new HashMap<>();
    // The key matches the JSON's "file" value; a JSON naming another key finds no page.
    files.put("page", page);
    // Each extra is Serializable, so it survives the intent; the video is named ad.mp4 beside the
    // page.
    return new Intent(RuntimeEnvironment.getApplication(), HtmlBasedAdActivity.class)
        .putExtra("zone", new AdZone("zone-1"))
        .putExtra("campaign", new AdCampaign("campaign-1"))
        .putExtra("creative", new AdCreative("creative-1", json, files))
        .putExtra("media", new AdMedia(new File(page.getParent(), "ad.mp4"), MediaSize.create(1280, 720)));
  }

  @Test
  public void showAd() throws Exception {
    // Prints events instead of collecting them, so the run shows their order.
    AdDelegate.listener = (event, id) -> System.out.println("event: " + event + " " + id);
    HtmlBasedAdActivity activity = Robolectric.buildActivity(HtmlBasedAdActivity.class, adIntent(JSON)).setup().get();
    System.out.println("page url: " + shadowOf(activity.webView).getLastLoadedUrl());
    System.out.println("ad data: " + ((AdPresenter) shadowOf(activity.webView).getJavascriptInterface("adData")).getAdData());
    ((HtmlWebView.PageCallbacks) shadowOf(activity.webView).getJavascriptInterface("ad")).close();
    // close was posted to the main looper, so idling runs it before finishing is printed.
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("finishing: " + activity.isFinishing());
  }
}
