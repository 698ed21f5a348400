package eightbitlab.com.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for BlurView (eightbitlab.com.blurview, not on Maven Central): a plain FrameLayout that
 * draws its children and no blur at all; the settings are accepted and ignored.
 */
public class BlurView extends FrameLayout {
    private final BlurViewFacade facade = new BlurViewFacade();

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurViewFacade setupWith(ViewGroup rootView) {
        return facade;
    }

    public BlurViewFacade setBlurEnabled(boolean enabled) {
        return facade;
    }
}
