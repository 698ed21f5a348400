/*
 * Static helpers that wrap platform accessibility factories with fewer arguments: collections and
 * their items are always built with the extra flag set to false, and an action name is read from a
 * bundle.
 */
package app.compat;

import android.os.PersistableBundle;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Helpers for:
 * - {@link AccessibilityNodeInfo.CollectionInfo}
 * - {@link AccessibilityNodeInfo.CollectionItemInfo}
 */
public abstract class AccessibilityCompat {
  public static AccessibilityNodeInfo.CollectionInfo obtainCollectionInfo(int rowCount,
                                                                          int columnCount,
                                                                          int selectionMode) {
    // The false third argument is the hierarchical flag, so every collection built here is
    // reported as flat.
    return AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode);
  }

  public static AccessibilityNodeInfo.CollectionItemInfo obtainCollectionItemInfo(int rowIndex,
                                                                                  int rowSpan,
                                                                                  int columnIndex,
                                                                                  int columnSpan,
                                                                                  boolean selected) {
    // The false fifth argument is the heading flag, so no item built here is marked as a heading.
    return AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected);
  }

  public static String getActionString(PersistableBundle actionBundle) {
    // A bundle without an "action" string yields null; a null bundle throws NullPointerException.
    return actionBundle.getString("action");
  }
}
