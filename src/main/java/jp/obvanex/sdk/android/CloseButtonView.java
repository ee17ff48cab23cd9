/*
 * A "Close" button with white text on a dark fill that lightens while pressed. Its layout params
 * pin it to the top end corner of a FrameLayout parent.
 */
package jp.obvanex.sdk.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

public class CloseButtonView extends Button {
  public CloseButtonView(Context context) {
    super(context);
    setText("Close");
    setTextColor(Color.WHITE);
    StateListDrawable background = new StateListDrawable();
    // StateListDrawable picks the first matching entry, so the pressed state must come before the
    // empty catch-all set.
    background.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(0xFF666666));
    background.addState(new int[0], new ColorDrawable(0xFF222222));
    setBackground(background);
    setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
  }
}
