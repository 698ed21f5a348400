/*
 * Renders payments as list rows. Each row shows an amount, an icon, a timestamp and an optional
 * shop name. The refund flag or the transaction state decides whether a state label appears and
 * whether the amount is struck through. Colors and icons are resolved once in the constructor and
 * shared by every row. Rows are recycled through a holder in the view tag, so each state branch
 * resets the label visibility and the strike flag that a recycled row may still carry.
 */
package cz.quatano.ticketka.adapter;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import cz.quatano.ticketka.R;
import cz.quatano.ticketka.mapper.ToTransactionStateVOMapper;
import cz.quatano.ticketka.model.api.PaymentTO;
import cz.quatano.ticketka.model.vo.TransactionStateVO;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import app.text.TextLayoutCompat;

public class PaymentHistoryAdapter extends ArrayAdapter<PaymentTO> {

    public final PaymentTO[] payments;
    public final ToTransactionStateVOMapper mapper = new ToTransactionStateVOMapper();
    public final int greenColor;
    public final int primaryTextColor;
    public final Drawable cashbackIcon;
    public final Drawable billIcon;

    public PaymentHistoryAdapter(FragmentActivity activity, PaymentTO[] payments) {
        super(activity, 0, payments);
        this.payments = payments;
        greenColor = activity.getResources().getColor(R.color.text_green);
        primaryTextColor = activity.getResources().getColor(R.color.text_color_primary);
        cashbackIcon = activity.getResources().getDrawable(R.drawable.ic_bill_2);
        billIcon = activity.getResources().getDrawable(R.drawable.ic_bill);
    }

    @Override
    public final int getCount() {
        return payments.length;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();

        } else {
            convertView = View.inflate(getContext(), R.layout.row_payment, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        holder.mLayoutRow.setBackgroundColor(getContext().getResources()
                .getColor(position % 2 == 0 ? R.color.alternate_row_background_0
                        : R.color.alternate_row_background_1));

        final PaymentTO payment = payments[position];
        // Cashback rows tint the amount, date and shop in green; other rows use the primary text
        // color.
        final int textColor = payment.isCashback ? greenColor : primaryTextColor;
        holder.mAmount.setTextColor(textColor);
        holder.mDate.setTextColor(textColor);
        holder.mShop.setTextColor(textColor);

        // Cashback amounts get a leading "+ ", e.g. a cashback of 120.5 shows "+ " followed by the
        // resource-formatted amount.
        holder.mAmount.setText((payment.isCashback ? "+ " : "")
                + String.format(getContext()
                .getString(R.string.currency_crowns_halere), Double.valueOf(payment.amount)));
        // The same two drawable instances are set on every row's icon.
        holder.mIcon.setImageDrawable(payment.isCashback ? cashbackIcon : billIcon);

        holder.mDate.setText(new SimpleDateFormat("d.M.yyyy, HH:mm")
                .format(payment.date));
        holder.mShop.setText(payment.storeName);
        // A null or empty store name hides the shop text entirely instead of leaving a blank line.
        holder.mShop.setVisibility(TextUtils.isEmpty(payment.storeName) ? View.GONE : View.VISIBLE);


        final String stringState = payment.state;// display state of transaction
        // Boolean.TRUE.equals treats a null refunded flag as not refunded, without unboxing.
        if (Boolean.TRUE.equals(payment.refunded)) {
            applyStateStyle(holder, R.style.Text_Small_Green, R.string.pay_history_reversed);
            // The flag is cleared here because a recycled row may still be struck through from a
            // rejected payment.
            holder.mAmount.setPaintFlags(holder.mAmount.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);// remove strike through

        } else {
            // look up the state by its string value, unknown states map to UNKNOWN
            TransactionStateVO stateVO = null;
            // Linear search over all enum values by their string form; a state string that matches
            // none falls back to UNKNOWN below.
            final List<TransactionStateVO> states = Arrays.asList(TransactionStateVO.values());
            for (TransactionStateVO candidate : states) {
                if (candidate.stringState.equals(stringState)) {
                    stateVO = candidate;
                    break;
                }
            }
            if (stateVO == null) {
                stateVO = TransactionStateVO.UNKNOWN;
            }

            // EXPIRED and REJECTED share the red rejected label and strike through the amount.
            switch (stateVO) {
                case EXPIRED:
                case REJECTED:
                    applyStateStyle(holder, R.style.Text_Small_Red, R.string.pay_history_rejected);
                    holder.mAmount.setPaintFlags(holder.mAmount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    break;

                default:
                    // The label is hidden explicitly because a recycled row may still show one
                    // from an earlier payment.
                    holder.mState.setVisibility(View.GONE);
                    holder.mAmount.setPaintFlags(holder.mAmount.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        return convertView;
    }

    /**
     * Shows the state label with the given text and applies the style. On API 23 and later it goes
     * through TextLayoutCompat; older versions use the context-taking setTextAppearance.
     */
    public static void applyStateStyle(ViewHolder holder, int style, int stateString) {
        holder.mState.setVisibility(View.VISIBLE);
        holder.mState.setText(stateString);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TextLayoutCompat.applyTextAppearance(style, holder.mState);
        } else {
            holder.mState.setTextAppearance(holder.mState.getContext(), style);
        }
    }

    public static class ViewHolder {

        @BindView(R.id.layout_row)
        ViewGroup mLayoutRow;
        @BindView(R.id.amount)
        TextView mAmount;
        @BindView(R.id.state)
        TextView mState;
        @BindView(R.id.date)
        TextView mDate;
        @BindView(R.id.shop)
        TextView mShop;
        @BindView(R.id.icon)
        ImageView mIcon;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
