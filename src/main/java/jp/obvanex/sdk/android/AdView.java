/*
 * Video side of the ad: setup builds a VideoView for the media file, sized by AdLayoutHelper, and
 * reports completion or error to the page through the bridge. show then starts playback.
 */
package jp.obvanex.sdk.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * There is no (Context, AttributeSet) constructor, so lint's inflation warning is silenced.
 */
@SuppressLint("ViewConstructor")
public class AdView extends FrameLayout {
  private final WebBridge bridge;
  private VideoView videoView;

  public AdView(Context context, WebBridge bridge) {
    super(context);
    this.bridge = bridge;
  }

  public void setup(AdLayoutHelper layout, MediaSize mediaSize, AdZone zone, AdCreative creative, AdCampaign campaign, AdMedia media) {
    this.videoView = new VideoView(getContext());
    this.videoView.setVideoPath(media.getFile().getPath());
    this.videoView.setOnCompletionListener(mp -> this.bridge.send("videoend"));
    this.videoView.setOnErrorListener((mp, what, extra) -> {
      AdEventTracker.trackFailure(FailNotificationReason.VIDEO, zone.getId());
      this.bridge.send("videoerror");
      // Returning true marks the error handled, so VideoView shows no error dialog and does not
      // also call the completion listener.
      return true;
    });
    addView(this.videoView, layout.getLayoutParams(mediaSize));
  }

  /**
   * Requires setup first, since videoView is null until then.
   */
  public void show() {
    this.videoView.start();
  }
}
