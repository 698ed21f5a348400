/*
 * A Runnable that hands one call result to its Callback. Kind 0 delivers a response, or a Canceled
 * IOException if the delegate was canceled; other kinds pass the stored Throwable to onFailure.
 */
package retrofit2;

import java.io.IOException;

public final class a_2 implements Runnable {
  // 0 delivers a response, anything else delivers a failure
  public final int i;
  public final DefaultCallAdapterFactory$ExecutorCallbackCall$1 j;
  public final Callback k;
  public final Object l;

  public a_2(final DefaultCallAdapterFactory$ExecutorCallbackCall$1 call,
             final Callback callback, final Object result, int kind) {
    this.i = kind;
    this.j = call;
    this.k = callback;
    this.l = result;
  }

  @Override
  public final void run() {
    switch (i) {
      case 0: {
        final DefaultCallAdapterFactory.ExecutorCallbackCall executorCall = this.j.b;
        // Cancellation is checked when this runs, so a cancel after the response arrived still
        // yields a failure.
        if (executorCall.delegate.isCanceled()) {
          this.k.onFailure(executorCall, new IOException("Canceled"));
        } else {
          this.k.onResponse(executorCall, (Response) this.l);
        }
        break;
      }
      default: {
        // For this kind l must be a Throwable, else ClassCastException.
        this.k.onFailure(this.j.b, (Throwable) this.l);
        break;
      }
    }
  }
}
