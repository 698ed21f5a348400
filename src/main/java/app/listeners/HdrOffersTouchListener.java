/*
 * Consumes touches on the attached view whenever the given view's consumeTouches flag is true.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import cz.quatano.ticketka.ui.HDROffersView;

public final class HdrOffersTouchListener implements View.OnTouchListener {
  public final HDROffersView hdrOffersView;

  public HdrOffersTouchListener(HDROffersView hdrOffersView) {
    this.hdrOffersView = hdrOffersView;
  }

  @Override public final boolean onTouch(View v, MotionEvent event) {
    // The flag is read on each event, so changing it takes effect at once.
    return hdrOffersView.consumeTouches;
  }
}
