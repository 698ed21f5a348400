/*
 * Lists stores with name, address, distance and a marker icon, followed by one blank spacer row.
 * The spacer's height comes from a dimension resource, and it exists only when there is at least
 * one store. Spacer and store rows share one recycled layout, so each branch resets text
 * visibility and row height. The marker icon is chosen by MapUtils from the two flags given at
 * construction and the store's offers.
 */
package cz.quatano.ticketka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import cz.quatano.ticketka.R;
import cz.quatano.ticketka.model.api.StoreTO;
import cz.quatano.ticketka.util.MapUtils;

/**
 * Adapter for list of shops.
 *
 */
public class ShopsListAdapter extends ArrayAdapter {
    public final StoreTO[] stores;
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Spacer height in pixels, read once from the resource.
     */
    public final int lastRowHeight;
    public final boolean highlightOffers;
    /**
     * Passed unchanged to MapUtils.getMarkerIcon for every store row.
     */
    public  final Boolean useOfferIcons;

    public ShopsListAdapter(FragmentActivity activity, StoreTO[] stores,boolean highlightOffers, Boolean useOfferIcons) {
        super(activity, 0, stores);
        this.context = activity;
        this.stores = stores;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.highlightOffers = highlightOffers;
        this.useOfferIcons = useOfferIcons;

        this.lastRowHeight = activity.getResources().getDimensionPixelSize(R.dimen.fab_size_with_margins);
    }

    @Override
    public final int getCount() {
        // one extra item is a dummy spacer row
        return stores.length == 0 ? 0 : stores.length + 1 ;
    }

    @Override
    public final Object getItem(int position) {
        // last item is dummy, everything else is store
        return (position == getCount() -1) ? null : stores[position];
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();

        } else {
            convertView = inflater.inflate(R.layout.row_list_of_shops, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // The spacer gets an alternating background too, matching the row above it.
        holder.mLayoutRow.setBackgroundColor(context.getResources()
                .getColor(position % 2 == 0 ? R.color.alternate_row_background_0
                            : R.color.alternate_row_background_1));

        // check for dummy item
        if (position == getCount() -1) {
            // INVISIBLE, unlike GONE, keeps the texts' space while hiding them.
            holder.mTxtTitle.setVisibility(View.INVISIBLE);
            holder.mTxtAddress.setVisibility(View.INVISIBLE);
            holder.mTxtDistance.setVisibility(View.INVISIBLE);

            // use preloaded measurement
            holder.mLayoutRow.getLayoutParams().height = lastRowHeight;
            return convertView;

        } else {
            // A recycled spacer view may arrive here with hidden texts, so they are shown again.
            holder.mTxtTitle.setVisibility(View.VISIBLE);
            holder.mTxtAddress.setVisibility(View.VISIBLE);
            holder.mTxtDistance.setVisibility(View.VISIBLE);
            // wrap content
            holder.mLayoutRow.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // for real store
        holder.mTxtTitle.setText(stores[position].getEscapedName());
        holder.mTxtAddress.setText(stores[position].address);

        StoreTO store = stores[position];
        // The marker icon is drawn above the distance text as its top compound drawable.
        holder.mTxtDistance.setCompoundDrawablesWithIntrinsicBounds(0, MapUtils.getMarkerIcon(highlightOffers,useOfferIcons, store.hasOffers(), false), 0, 0);
        // The distance is unwrapped to a double and formatted by MapUtils.
        holder.mTxtDistance.setText(MapUtils.formatDistance(stores[position].distance.doubleValue()));

        return convertView;
    }

    public static class ViewHolder {
        @BindView(R.id.txt_title)
        TextView mTxtTitle;
        @BindView(R.id.txt_address)
        TextView mTxtAddress;
        @BindView(R.id.txt_distance)
        TextView mTxtDistance;
        @BindView(R.id.layout_row)
        RelativeLayout mLayoutRow;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
