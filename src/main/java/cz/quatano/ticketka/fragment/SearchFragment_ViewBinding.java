/*
 * Binds a SearchFragment to its inflated layout. The constructor finds six required views by id,
 * casts each one to its field's type and stores it in the fragment. It then wires the search
 * button and both clear buttons to the fragment's search(), clearKeyword() and clearAddress()
 * methods through debouncing click listeners.
 */
package cz.quatano.ticketka.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.quatano.ticketka.R;

public class SearchFragment_ViewBinding implements Unbinder {

  /**
   * Each lookup throws an exception naming the field or method when the id is missing from source
   * or the view has another type, so a layout change shows up here rather than as a null field
   * later.
   */
  public SearchFragment_ViewBinding(final SearchFragment att, View source) {
    att.mEditKeyWord = Utils.castView(Utils.findRequiredView(source, R.id.edit_key_word, "field 'mEditKeyWord'"), R.id.edit_key_word, "field 'mEditKeyWord'", EditText.class);
    att.mEditAddress = Utils.castView(Utils.findRequiredView(source, R.id.edit_address, "field 'mEditAddress'"), R.id.edit_address, "field 'mEditAddress'", EditText.class);
    att.mTRCCardImage = Utils.castView(Utils.findRequiredView(source, R.id.trc_image, "field 'mTRCCardImage'"), R.id.trc_image, "field 'mTRCCardImage'", ImageView.class);
    att.mEBCCardImage = Utils.castView(Utils.findRequiredView(source, R.id.ebc_image, "field 'mEBCCardImage'"), R.id.ebc_image, "field 'mEBCCardImage'", ImageView.class);
    att.mTRCCardLabel = Utils.castView(Utils.findRequiredView(source, R.id.trc_label, "field 'mTRCCardLabel'"), R.id.trc_label, "field 'mTRCCardLabel'", TextView.class);
    att.mEBCCardLabel = Utils.castView(Utils.findRequiredView(source, R.id.ebc_label, "field 'mEBCCardLabel'"), R.id.ebc_label, "field 'mEBCCardLabel'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.search, "method 'search'");
    // DebouncingOnClickListener ignores further clicks until the current one is handled, so a
    // quick double tap runs search() once instead of starting two searches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clicked) {
        att.search();
      }
    });
    View view2 = Utils.findRequiredView(source, R.id.clear_keyword, "method 'clearKeyword'");
    view2.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clicked) {
        att.clearKeyword();
      }
    });
    View view3 = Utils.findRequiredView(source, R.id.clear_address, "method 'clearAddress'");
    view3.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clicked) {
        att.clearAddress();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
