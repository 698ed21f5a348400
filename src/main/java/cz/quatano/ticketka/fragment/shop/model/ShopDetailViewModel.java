/*
 * Holds one search result item in a lifecycle ViewModel, so the item outlives configuration
 * changes of its owner.
 */
package cz.quatano.ticketka.fragment.shop.model;

import androidx.lifecycle.ViewModel;

import cz.quatano.ticketka.model.MobileSearchResultItem;

/**
 * Model see {@link MobileSearchResultItem}
 */
public class ShopDetailViewModel extends ViewModel
{
	public MobileSearchResultItem item;
}
