package app.text;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.widget.TextView;

public abstract class TextLayoutCompat {

  /**
   * Sets the default paragraph alignment of the layout, e.g.,
   * {@link Layout.Alignment#ALIGN_CENTER}.
   */
  public static void setLayoutAlignment(StaticLayout.Builder builder, Layout.Alignment alignment) {
    // Changes the builder in place and affects only layouts built from it afterwards.
    builder.setAlignment(alignment);
  }

  /**
   * Sets whether the layout includes extra top and bottom padding.
   */
  public static void setLayoutIncludePad(StaticLayout.Builder builder, boolean includePad) {
    builder.setIncludePad(includePad);
  }

  /**
   * Set the text ellipsize mode.
   *
   * @param ellipsize {@code TextUtils.TruncateAt.END} if the text should be truncated at the end.
   */
  public static void setLayoutEllipsize(StaticLayout.Builder builder, TextUtils.TruncateAt ellipsize) {
    // Passing null turns ellipsizing off.
    builder.setEllipsize(ellipsize);
  }

  /**
   * Sets a text appearance for this TextView.  This will replace the current text
   * size, text color, typeface and styling.
   *
   * @param resId the resource identifier of the text appearance
   */
  public static void applyTextAppearance(int resId, TextView textView) {
    // Replaces size, color, typeface and style, so apply it before any per-view text overrides.
    textView.setTextAppearance(resId);
  }
}
