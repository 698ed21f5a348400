/*
 * Wires the shops fragment's search button to its handler: the constructor finds the required view
 * with id fab_search inside the given root view. Its clicks go through a debouncing listener to
 * the fragment's showSearch method.
 */
package cz.quatano.ticketka.fragment.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.quatano.ticketka.R;

/**
 * @see BaseShopsContentFragment
 **/
public class BaseShopsContentFragment_ViewBinding implements Unbinder
{
	private BaseShopsContentFragment fragment_;

	private View fabSearchView;

	public BaseShopsContentFragment_ViewBinding(final BaseShopsContentFragment fragment, View view)
	{
		this.fragment_ = fragment;

		// findRequiredView fails with an error when fab_search is missing from the layout, and the
		// text names the bound method for that message.
		this.fabSearchView = Utils.findRequiredView(view, R.id.fab_search, "method 'showSearch'");
		this.fabSearchView.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public final void doClick(View view)
			{
				fragment.showSearch();
			}
		});
	}

	@Override
	public void unbind()
	{
	}
}
