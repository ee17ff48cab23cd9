/*
 * Gives the video view its frame from the display size of the context passed to the constructor.
 */
package jp.obvanex.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;

public class AdLayoutHelper {
  private final Context context;

  public AdLayoutHelper(Activity activity, AdZone zone, Context context) {
    this.context = context;
  }

  // The largest size of the media's aspect ratio that fits the display, centred.
  public FrameLayout.LayoutParams getLayoutParams(MediaSize size) {
    DisplayMetrics display = this.context.getResources().getDisplayMetrics();
    int width = display.widthPixels;
    int height = display.heightPixels;
    // Compares aspect ratios by cross-multiplying in long, so there is no division and no int
    // overflow. E.g. 1280x720 media on a 320x470 screen: 601600 > 230400, so it keeps width 320
    // and height = 320*720/1280 = 180.
    if ((long) size.getWidth() * height > (long) size.getHeight() * width) {
      height = (int) ((long) width * size.getHeight() / size.getWidth());
    } else {
      // Truncates the result, e.g. 720x1280 on 320x470 gives 470*720/1280 = 264.375, stored as
      // 264.
      width = (int) ((long) height * size.getWidth() / size.getHeight());
    }
    return new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
  }
}
