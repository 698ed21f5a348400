package cz.quatano.ticketka.fragment.base;

import cz.quatano.ticketka.fragment.ShopsContainerFragment;

/**
 * Base fragment for showing an shop content
 */
public abstract class BaseShopsContentFragment extends BaseHomeAsUpFragment
{
	/**
	 * The search button of the content asks the hosting {@link ShopsContainerFragment} through its bus.
	 */
	public void showSearch()
	{
		ShopsContainerFragment.getBus().post(new ShopsContainerFragment.ShowSearchEvent());
	}
}
