package cz.quatano.ticketka.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import butterknife.BindView;

import cz.quatano.ticketka.R;
import cz.quatano.ticketka.adapter.ShopsListAdapter;
import cz.quatano.ticketka.fragment.base.BaseShopsContentFragment;
import cz.quatano.ticketka.fragment.shop.model.ShopsContainerViewModel;
import cz.quatano.ticketka.logic.HuraDoRestaurace;
import cz.quatano.ticketka.model.api.StoreTO;

public class ShopsAsListContentFragment extends BaseShopsContentFragment {

	public interface OnStoreListItemSelectedListener {
	}

	@BindView(R.id.list)
	ListView mList;
	public ShopsContainerViewModel containerViewModel;
	/**
	 * Shops shown in the list.
	 */
	public StoreTO[] stores;

	@Override
	public final int getContentLayoutId() {
		return R.layout.fragment_shops_as_list;
	}

	@Override
	public final int getTitleResId() {
		return R.string.title_shops;
	}

	@Override
	public final boolean usesDrawer() {
		// Returns the "standalone" boolean stored in the arguments.
		return getArguments().getBoolean("standalone");
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewModelStoreOwner owner = requireActivity();
		// A ViewModelProvider on the same owner returns the same instance, so the stores and
		// search model are shared with other fragments using that owner.
		ShopsContainerViewModel viewModel = new ViewModelProvider(owner)
				.get(ShopsContainerViewModel.class);
		containerViewModel = viewModel;

		/*
		 * If there are no shops directly passed get them from the shared
		 * view model
		 */
		if (null != getArguments() && getArguments().containsKey("shops")) {
			// The elements are copied one by one because a Parcelable[] cannot be cast to
			// StoreTO[] as a whole.
			Parcelable[] parcelableShops = getArguments().getParcelableArray("shops");
			if (null != parcelableShops) {
				stores = new StoreTO[parcelableShops.length];
				for (int i = 0; i < stores.length; i++) {
					stores[i] = (StoreTO) parcelableShops[i];
				}
			}
		}
		// Shops passed in arguments win. Otherwise the shared view model's array is used, which
		// after process death stays empty until the search has run again.
		if (null == stores) {
			stores = null != containerViewModel.stores ? containerViewModel.stores : new StoreTO[0];
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		FragmentActivity activity = getActivity();
		// Without an activity the list gets no adapter and no click listener.
		if (null != activity) {
			StoreTO[] storeTOArray = stores;
			boolean isBenefitsSearch = containerViewModel.shopsOnMapModel.isBenefitsSearch();
			Boolean hdrConsent = HuraDoRestaurace.getHdrConsent();
			ShopsListAdapter adapter = new ShopsListAdapter(activity, storeTOArray, isBenefitsSearch, hdrConsent);
			mList.setAdapter(adapter);
			mList.setOnItemClickListener(new ShopItemClickListener(this));
		}
	}
	
}
