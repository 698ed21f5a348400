package eightbitlab.com.blurview;

import android.content.Context;

/**
 * Stand-in for BlurView's RenderScriptBlur (eightbitlab.com.blurview, not on Maven Central): the
 * blur algorithm, which the stand-in BlurView never runs.
 */
public class RenderScriptBlur {
    public RenderScriptBlur(Context context) {
    }
}
