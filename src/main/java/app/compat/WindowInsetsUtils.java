package app.compat;

import android.view.View;
import android.view.WindowInsets;

public abstract class WindowInsetsUtils {

  /**
   * Calls {@link WindowInsets#replaceSystemWindowInsets(int, int, int, int)} with zero "right".
   */
  public static WindowInsets replaceInsetsLeftTopBottom(WindowInsets windowInsets,
                                                        final int systemWindowInsetLeft,
                                                        final int systemWindowInsetTop,
                                                        final int systemWindowInsetBottom) {
    // Returns new insets and leaves windowInsets unchanged. For example, left 10, top 24 and
    // bottom 48 give (10, 24, 0, 48).
    return windowInsets.replaceSystemWindowInsets(
      systemWindowInsetLeft,
      systemWindowInsetTop,
      0,
      systemWindowInsetBottom);
  }

  /**
   * Dispatches {@link WindowInsets} to the given view.
   */
  public static void dispatchInsets(View aboveView, WindowInsets insets) {
    // The view and its children may consume the insets, and the result is discarded.
    aboveView.dispatchApplyWindowInsets(insets);
  }

  /**
   * Calls {@link WindowInsets#replaceSystemWindowInsets(int, int, int, int)} with zero "left".
   */
  public static WindowInsets replaceInsetsTopRightBottom(WindowInsets windowInsets,
                                                         int top,
                                                         int right,
                                                         int bottom) {
    // The left inset is dropped. For example, top 24, right 16 and bottom 48 give (0, 24, 16, 48).
    return windowInsets.replaceSystemWindowInsets(
      0,
      top,
      right,
      bottom);
  }

  /**
   * Clears insets applying listener if any.
   */
  public static void clearApplyInsetsListener(View view) {
    // Null removes the listener, so the view falls back to its own inset handling.
    view.setOnApplyWindowInsetsListener(null);
  }
}
