package app.drawable;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.util.Property;

public abstract class ShapeOutlineCompat {

  /**
   * Creates an animator that moves the target's property along a Path.
   *
   * @return the created {@link ObjectAnimator}.
   */
  public static ObjectAnimator animateObjectAlongPath(Object target, Property property, Path path) {
    // With a null converter, the property must take PointF values, because the path is sampled as
    // points.
    return ObjectAnimator.ofObject(target, property, null, path);
  }

  /**
   * Sets the outline's alpha to zero.
   */
  public static void clearOutlineAlpha(Outline outline) {
    // With zero alpha, the outline casts no visible shadow but keeps its shape.
    outline.setAlpha(0);
  }

  /**
   * Sets the outline to a rounded rectangle starting at the origin.
   */
  public static void setOutlineRoundRect(Outline outline, int width, int height, float radius) {
    // For example, width 100 and height 40 give the rectangle (0, 0)-(100, 40).
    outline.setRoundRect(0, 0, width, height, radius);
  }

  /**
   * Tint drawable to white color.
   */
  public static void tintWhite(ShapeDrawable shape) {
    // The tint stays on the drawable until it is cleared.
    shape.setTint(Color.WHITE);
  }
}
