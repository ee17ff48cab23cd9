/*
 * Opens a URI through an ACTION_VIEW intent, adding the caller's flags before starting it.
 */
package jp.obvanex.sdk.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class IntentLauncher {
  public static void launch(Context context, Uri uri, int flags) {
    context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(flags));
  }
}
