/*
 * Binds SelectCardFragment to its layout. It stores the cards container and the next button in the
 * fragment, and makes taps on that button call next() through a debouncing listener.
 */
package cz.quatano.ticketka.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.quatano.ticketka.R;

public class SelectCardFragment_ViewBinding implements Unbinder {

  public SelectCardFragment_ViewBinding(final SelectCardFragment att, View source) {
    att.cardsContainer = Utils.castView(Utils.findRequiredView(source, R.id.cards_container, "field 'cardsContainer'"), R.id.cards_container, "field 'cardsContainer'", LinearLayout.class);
    // One lookup serves both the next field and its click handler, so the button view is found
    // once and reused for both.
    View view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'next'");
    att.next = Utils.castView(view, R.id.next, "field 'next'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clicked) {
        att.next();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
