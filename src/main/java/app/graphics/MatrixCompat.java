package app.graphics;

import android.graphics.Matrix;
import android.view.View;

public abstract class MatrixCompat {

  /**
   * Transforms the matrix into the target view's local coordinates.
   *
   * @param localMatrix - This matrix will be modified and will contain transformation into
   *                    target view's local coordinates.
   */
  public static void mapMatrixToLocal(Matrix localMatrix, View targetView) {
    // Modifies localMatrix in place. The result reflects the view's current position in its
    // hierarchy.
    targetView.transformMatrixToLocal(localMatrix);
  }

  /**
   * Transforms the matrix from the view's local coordinates into global coordinates.
   *
   * @param globalMatrix - This matrix will be modified and will contain transformation into global
   *                     coordinates.
   */
  public static void mapMatrixToGlobal(Matrix globalMatrix, View aboveView) {
    // Modifies globalMatrix in place. The result reflects the view's current position in its
    // hierarchy.
    aboveView.transformMatrixToGlobal(globalMatrix);
  }
}
