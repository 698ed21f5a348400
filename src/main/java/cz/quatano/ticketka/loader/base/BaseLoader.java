package cz.quatano.ticketka.loader.base;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.AsyncTaskLoader;

/**
 * Base for loaders created with a FragmentActivity context; it adds nothing else.
 */
public abstract class BaseLoader<D> extends AsyncTaskLoader<D> {

	public BaseLoader(FragmentActivity context) {
		super(context);
	}

}
