package cz.quatano.ticketka.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.nineoldandroids.view.ViewHelper;

import cz.quatano.misc.BundleBuilder;
import cz.quatano.ticketka.App;
import cz.quatano.ticketka.R;
import cz.quatano.ticketka.activity.base.BaseActivity;
import cz.quatano.ticketka.data.viewmodel.CardsViewModel;
import cz.quatano.ticketka.fragment.base.BaseHomeAsUpFragment;
import cz.quatano.ticketka.model.AddressLocationModel;
import cz.quatano.ticketka.model.ShopsOnMapModel;
import cz.quatano.ticketka.util.LocationUtil;
import cz.quatano.ticketka.util.Utils;

import app.ui.SearchToggleListener;

public class SearchFragment extends BaseHomeAsUpFragment {
	
	public static String savedCityName = null;
	
	public static boolean isLocationSearch = false;
	
	@BindView(R.id.edit_address)
	EditText mEditAddress;
	@BindView(R.id.edit_key_word)
	EditText mEditKeyWord;
	@BindView(R.id.trc_image)
	ImageView mTRCCardImage;
	@BindView(R.id.ebc_image)
	ImageView mEBCCardImage;
	
	@BindView(R.id.trc_label)
	TextView mTRCCardLabel;
	@BindView(R.id.ebc_label)
	TextView mEBCCardLabel;
	
	/** User's address and location. */
	public final AddressLocationModel addressLocation = new AddressLocationModel((String) null);
	
	/** ID of currently selected card. Type is specified by {@link #cardType}. */
	public int cardIndex;
	
	/** Type of currently selected card. Indicating currently selected card ID. */
	public String cardType;
	
	@Override
	public final int getContentLayoutId() {
		return R.layout.fragment_search;
	}
	
	@Override
	public final int getTitleResId() {
		return R.string.title_searching;
	}
	
	// /////////////////////////////////////////////////////////////////////////
	// Fragment overrides
	// /////////////////////////////////////////////////////////////////////////
	
	@Override
	public final void onPause() {
		// Input is saved to preferences each time onPause() runs, so keywords and the card choice
		// survive into the next onViewCreated() call. The address is stored under KEY_ADDRESS, but
		// only KEY_KEYWORDS and KEY_CARD_INDEX are read back in onViewCreated().
		super.onPause();
		final String keyWords = mEditKeyWord.getText().toString();
		final String address = mEditAddress.getText().toString();
		final SharedPreferences.Editor editor = App.getPreferences().edit();
		editor.putString("KEY_KEYWORDS", keyWords);
		editor.putString("KEY_ADDRESS", address);
		editor.putInt("KEY_CARD_INDEX", cardIndex);
		editor.apply();
	}
	
	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		/* Observe the user's cards. */
		new ViewModelProvider(requireActivity()).get(CardsViewModel.class).getCards()
				.observe(getViewLifecycleOwner(), new SearchLocationObserver(this, 0));
		
		String savedKeywords = App.getPreferences().getString("KEY_KEYWORDS", null);
		if (!TextUtils.isEmpty(savedKeywords)) {
			mEditKeyWord.setText(savedKeywords);
		}
		
		// With nothing saved, index 0 selects the TRC card. Any value other than 1 yields cardType
		// "TRC".
		updateCardSelection(App.getPreferences().getInt("KEY_CARD_INDEX", 0));
		
		if (Utils.isLocationEnabled(getBaseActivity())) {
			BaseActivity activity = getBaseActivity();
			// A result of 0 means the permission is granted. Both fine and coarse location must be
			// granted before the last location is requested.
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				// Progress is shown before the request so the observer has something to hide once
				// a location arrives.
				setProgressVisible(true);
				LocationUtil.getLastLocation(getActivity(), new SearchLocationObserver(this, 1));
			}
		}
		
		// A tap on a card's image selects that card: kind 0 selects index 1 (EBC), any other kind 0.
		mTRCCardImage.setOnClickListener(new SearchToggleListener(this, 1));
		mEBCCardImage.setOnClickListener(new SearchToggleListener(this, 0));
	}
	
	@Override
	public final boolean areChildFragmentsReady() {
		// The result is set to cancelled before deferring to super on every call, so the caller
		// sees cancelled unless a later step sets another result.
		getBaseActivity().setResult(Activity.RESULT_CANCELED);
		
		return super.areChildFragmentsReady();
	}
	
	
	// /////////////////////////////////////////////////////////////////////////
	// Public methods
	// /////////////////////////////////////////////////////////////////////////
	
	/**
	 * Updates view representing currently selected card
	 *
	 * @param cardIndex
	 *   ID of currently selected card of specified type {@link #cardType}
	 */
	public final void updateCardSelection(final int cardIndex) {
		this.cardIndex = cardIndex;
		// Only index 1 maps to "TBC". For example, index 2 gives "TRC", yet neither label is
		// enabled and both images stay at 0.35 alpha.
		cardType = cardIndex == 1 ? "TBC" : "TRC";
		
		/* Alpha goes through an animator proxy where the platform needs one. */
		float trcAlpha = cardIndex == 0 ? 1f : 0.35f;
		ViewHelper.setAlpha(mTRCCardImage, trcAlpha);
		float ebcAlpha = cardIndex == 1 ? 1f : 0.35f;
		ViewHelper.setAlpha(mEBCCardImage, ebcAlpha);
		mTRCCardLabel.setEnabled(cardIndex == 0);
		mEBCCardLabel.setEnabled(cardIndex == 1);
	}
	
	
	// /////////////////////////////////////////////////////////////////////////
	// Events
	// /////////////////////////////////////////////////////////////////////////
	
	@OnClick
	public void clearKeyword() {
		mEditKeyWord.setText(null);
	}
	
	@OnClick
	public void clearAddress() {
		mEditAddress.setText(null);
	}
	
	@OnClick
	public void search() {
		Location userLocation = null;
		String userAddress = null;
		
		//Set address from edit address
		if(!TextUtils.isEmpty(mEditAddress.getText().toString())) {
			userAddress = mEditAddress.getText().toString();
		} else {
			//Not address from edit address
			String address = addressLocation.getAddress();
			// The stored address is used together with its location only when the address is
			// non-empty.
			if (!TextUtils.isEmpty(address)) {
				//If exists any address and location save them
				userLocation = addressLocation.getLocation();
				userAddress = address;
			}
		}
		
		//Set keyword from field
		String keyword = null;
		if (!TextUtils.isEmpty(mEditKeyWord.getText().toString())) {
			keyword = mEditKeyWord.getText().toString();
		}

		//Set selected card type
		String card = null;
		if (!TextUtils.isEmpty(cardType)) {
			card = cardType;
		}

		//Set selected (last location) city
		String city = null;
		if (!TextUtils.isEmpty(savedCityName)) {
			city = savedCityName;
		}

        // The card and city arrays always hold exactly one element, which is null when no card
        // type or city is set.
        ShopsOnMapModel shopsOnMap = new ShopsOnMapModel(userAddress, userLocation, keyword, new String[]{card}, new String[]{city});
        // The flag is set only when the location came from addressLocation, never when the typed
        // address is used.
        if (null != userLocation) {
        	shopsOnMap.setSearchedLocationIsFromUserPosition(true);
        }
        BaseActivity activity = getBaseActivity();
        // Opened by ShopsContainerFragment (request 9846): the new search goes back to it.
        if (getArguments() != null && getArguments().getBoolean("ARG_RETURN_SEARCH_RESULT")) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_SEARCH_SHOPS_ON_MAP_MODEL", shopsOnMap));
            activity.finish();
            return;
        }
        ShopsContainerFragment fragment = new ShopsContainerFragment();
        Bundle arguments = new BundleBuilder().bundle;
        arguments.putParcelable("ARG_SHOPS_ON_LOCATION", shopsOnMap);
        fragment.setArguments(arguments);
        activity.addFragment(fragment, true);
	}
	
}
