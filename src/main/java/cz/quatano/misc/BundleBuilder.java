package cz.quatano.misc;

import android.os.Bundle;

/**
 * Utility for passing data into arguments.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class BundleBuilder {
    // Each builder owns its own Bundle, which is created with the instance and exposed directly.
    public final Bundle bundle = new Bundle();
}
