/*
 * Records one card checkbox's state in the fragment's shared checkedStates array at position, then
 * enables the next button if any entry is true. For example, unchecking the last checked box
 * leaves every entry false and disables the button; position must lie within the array.
 */
package cz.quatano.ticketka.fragment;

import android.widget.CompoundButton;

public final class SelectCardCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final SelectCardFragment fragment;
    public final int position;

    public SelectCardCheckListener(SelectCardFragment fragment, int position) {

        this.fragment = fragment;
        this.position = position;
    }


    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        SelectCardFragment selectCardFragment = this.fragment;
        boolean[] states = selectCardFragment.checkedStates;
        states[this.position] = isChecked;
        boolean isEnabled = false;

        for (boolean state : states)
            isEnabled |= state;

        selectCardFragment.next.setEnabled(isEnabled);
    }
}
