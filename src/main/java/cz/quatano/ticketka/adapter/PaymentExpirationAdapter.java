/*
 * Renders an array of payment expirations as list rows on alternating background colors. Each row
 * shows the amount, formatted through a currency string resource, and the date after a label. Rows
 * are recycled through a ViewHolder that ButterKnife fills and that is stored in the row's tag.
 */
package cz.quatano.ticketka.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import cz.quatano.ticketka.R;
import cz.quatano.ticketka.model.api.ExpirationTO;

import java.text.SimpleDateFormat;

public class PaymentExpirationAdapter extends ArrayAdapter<ExpirationTO> {

    public final ExpirationTO[] expirations;

    public PaymentExpirationAdapter(FragmentActivity activity, ExpirationTO[] expirations) {
        super(activity, 0, expirations);
        this.expirations = expirations;
    }

    @Override
    public final int getCount() {
        // The count follows the array given to the constructor.
        return expirations.length;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView != null) {
            // A recycled row already carries the holder stored when it was first inflated, so no
            // lookups are repeated.
            holder = (ViewHolder) convertView.getTag();

        } else {
            convertView = View.inflate(getContext(), R.layout.row_expiration, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // Even positions use background 0 and odd positions use background 1, e.g. position 3 gets
        // background 1.
        holder.mLayoutRow.setBackgroundColor(getContext().getResources()
                .getColor(position % 2 == 0 ? R.color.alternate_row_background_0
                        : R.color.alternate_row_background_1));

        final ExpirationTO expiration = expirations[position];
        // The amount is boxed to Double because the resource pattern is applied with
        // String.format.
        holder.mAmount.setText(String.format(getContext()
                .getString(R.string.currency_crowns_halere), Double.valueOf(expiration.amount)));

        // The pattern prints day and month without zero padding, separated by dots and spaces.
        holder.mDate.setText(getContext().getString(R.string.pay_expiration) + new SimpleDateFormat("d. M. yyyy")
                .format(expiration.date));

        return convertView;
    }

    public static class ViewHolder {

        @BindView(R.id.layout_row)
        ViewGroup mLayoutRow;
        @BindView(R.id.amount)
        TextView mAmount;
        @BindView(R.id.date)
        TextView mDate;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
