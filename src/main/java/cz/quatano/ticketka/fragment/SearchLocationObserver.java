/*
 * Feeds a SearchFragment from two sources. As a location listener it stores a received location,
 * then runs a ViewTaskRunnable on the app executor that writes a string into a new LiveData, which
 * a second instance in mode 2 observes. As a LiveData observer, mode 0 turns a card list into the
 * static savedCityName of card numbers. Any other mode puts the string into the address field if
 * that field is still empty.
 */
package cz.quatano.ticketka.fragment;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.model.api.WalletType;
import cz.quatano.ticketka.model.vo.CardVO;
import cz.quatano.ticketka.ui.ViewTaskRunnable;
import cz.quatano.ticketka.util.LocationUtil;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

public final class SearchLocationObserver implements Observer, LocationUtil.LocationListener {

    /**
     * Selects the onChanged branch: 0 expects a List of CardVO, and any other value expects a
     * String.
     */
    public final int mode;
    public final SearchFragment fragment;

    public SearchLocationObserver(SearchFragment fragment, int mode)
    {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onLocationReceived(Location location) {
        SearchFragment searchFragment = this.fragment;

        // A null location only hides the progress indicator; the address location and the address
        // field stay as they were.
        if(location == null)
        {
            searchFragment.setProgressVisible(false);
        }
        else
        {
            searchFragment.addressLocation.setLocation(location);
            searchFragment.setProgressVisible(false);

            Context activity = searchFragment.getContext();
            App app = App.instance;
            Executor executor = app.executor;

            // The observer is added after the task is queued, but LiveData still hands a value set
            // before observe to the observer once the view's lifecycle is active, and it stops
            // delivering when that view is destroyed.
            LiveData<String> liveLocation = new MutableLiveData<String>();
            executor.execute(new ViewTaskRunnable(activity, location, (MutableLiveData<String>)liveLocation, 1));
            liveLocation.observe(searchFragment.getViewLifecycleOwner(), new SearchLocationObserver(searchFragment, 2));
        }
    }

    @Override
    public final void onChanged(Object data) {

        SearchFragment searchFragment;

        switch (mode)
        {
            case 0:

                List<CardVO> cards = (List<CardVO>)data;

                searchFragment = this.fragment;

                if (cards != null) {

                    // Static flag on SearchFragment; when it is false the list is ignored and
                    // savedCityName keeps its previous value.
                    boolean isLocationSearch = SearchFragment.isLocationSearch;

                    // Builds a comma-separated list of card numbers. Empty numbers,
                    // HURA_DO_RESTAURACE cards and numbers already in the list are
                    // skipped. E.g. "123", "", "123", "456" gives "123, 456". The check is by
                    // whole number, so "12" is still added after "123".
                    if (isLocationSearch) {
                        StringBuilder builder = new StringBuilder();

                        Iterator iterator = cards.iterator();

                        while (iterator.hasNext()) {
                            CardVO card = (CardVO) iterator.next();
                            if ((! TextUtils.isEmpty(card.number)) && (card.type != WalletType.HURA_DO_RESTAURACE) && !Arrays.asList(builder.toString().split(", ")).contains(card.number)) {
                                if (builder.length() != 0) {
                                    builder.append(", ");
                                }
                                builder.append(card.number);
                            }
                        }

                        SearchFragment.savedCityName = builder.toString();
                    }
                }
                break;
            default:

                String city = (String) data;

                searchFragment = this.fragment;

                if (city != null) {

                    // Text the user has already typed is not overwritten by the received string.
                    if (TextUtils.isEmpty(searchFragment.mEditAddress.getText())) {
                        searchFragment.mEditAddress.setText(city);
                    }
                }
                break;
        }
    }
}
