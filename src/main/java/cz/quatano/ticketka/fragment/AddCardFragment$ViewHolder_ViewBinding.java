/*
 * Binds one card row of the add-card screen to an AddCardFragment.ViewHolder when the holder calls
 * ButterKnife.bind. ButterKnife finds this class from the holder's binary name,
 * AddCardFragment$ViewHolder, with _ViewBinding appended. The two inputs and the card number text
 * are cast to their widget types. The three layouts that setDisplayMode switches, the add-card
 * button and the bottom padding stay plain Views. The two info icons get click listeners that call
 * the holder's help methods. Because each row inflated by addCardRow makes its own holder, this
 * runs once per row.
 */
package cz.quatano.ticketka.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.quatano.ticketka.R;

public class AddCardFragment$ViewHolder_ViewBinding implements Unbinder
{
    public AddCardFragment$ViewHolder_ViewBinding(final AddCardFragment.ViewHolder holder, View source)
    {
        // The literal names the field, so a missing id or wrong widget type yields an error that
        // points at mCardNumberInput.
        holder.mCardNumberInput = Utils.castView(Utils.findRequiredView(
                source, R.id.card_number_input, "field 'mCardNumberInput'"),
                R.id.card_number_input, "field 'mCardNumberInput'", EditText.class);
        holder.mCardPinInput = Utils.castView(Utils.findRequiredView(
                source, R.id.card_pin_input, "field 'mCardPinInput'"),
                R.id.card_pin_input, "field 'mCardPinInput'", EditText.class);
        holder.mCardNumber = Utils.castView(Utils.findRequiredView(
                source, R.id.card_number, "field 'mCardNumber'"),
                R.id.card_number, "field 'mCardNumber'", TextView.class);
        // No cast is needed here because the holder only changes these views' visibility or layout
        // params.
        holder.mEditableLayout = Utils.findRequiredView(source, R.id.editable_layout, "field 'mEditableLayout'");
        holder.mNonEditableLayout = Utils.findRequiredView(source, R.id.non_editable_layout, "field 'mNonEditableLayout'");
        holder.mProgressLayout = Utils.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
        holder.mAddCard = Utils.findRequiredView(source, R.id.add_card, "field 'mAddCard'");
        holder.mBottomPadding = Utils.findRequiredView(source, R.id.bottom_padding, "field 'mBottomPadding'");

        View view;
        // The info icons are bound only to click methods; no field keeps them.
        view = Utils.findRequiredView(source, R.id.info_card_number, "method 'showCardNumberInfo'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public final void doClick(View v)
            {
                // Goes through the holder, so the help screen opens from the fragment's base
                // activity.
                holder.showCardNumberInfo();
            }
        });
        view = Utils.findRequiredView(source, R.id.info_pan_code, "method 'showPanCodeInfo'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public final void doClick(View v)
            {
                holder.showPanCodeInfo();
            }
        });
    }


    /**
     * Leaves the holder's fields and listeners in place.
     */
    @Override
    public void unbind()
    {

    }
}
