package cz.quatano.ticketka.loader.base;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.AsyncTaskLoader;

/**
 * Base for loaders created with a FragmentActivity context. Each start runs load() in the
 * background with the application context.
 */
public abstract class BaseLoader<D> extends AsyncTaskLoader<D> {

	public final Context context;

	public BaseLoader(FragmentActivity context) {
		super(context);
		this.context = getContext();
	}

	public abstract D load();

	@Override
	public final D loadInBackground() {
		return load();
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}

}
