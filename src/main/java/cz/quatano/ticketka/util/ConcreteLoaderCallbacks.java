/*
 * Base loader callbacks whose reset handler does nothing and cannot be overridden, so subclasses
 * supply only loader creation and the finished callback.
 */
package cz.quatano.ticketka.util;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public abstract class ConcreteLoaderCallbacks<T> implements LoaderManager.LoaderCallbacks<T> {

    @Override
    public final void onLoaderReset(Loader<T> loader) {}

}
