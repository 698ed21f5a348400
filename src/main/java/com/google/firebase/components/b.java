/*
 * Runs one of two deferred actions, chosen by the mode given to the constructor. Mode 0 treats k
 * as an OptionalProvider and j as the provider to store into it. Any other mode treats k as a
 * LazySet and adds j, or the value it yields, to that set.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class b implements Runnable {
    public final int i;
    public final Object k;
    public final Object j;

    public b(int mode, Provider target, Provider provider) {
        this.i = mode;
        this.k = target;
        this.j = provider;
    }

    private final void a() {
        LazySet lazySet = (LazySet) this.k;
        Provider provider = (Provider) this.j;
        synchronized (lazySet) {
            // A null b sends the provider itself into a. Otherwise get is called now and its value
            // goes into b, all while holding the set's lock.
            if (lazySet.b == null) {
                lazySet.a.add(provider);
            } else {
                lazySet.b.add(provider.get());
            }
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.i) {
            case 0: {
                OptionalProvider optionalProvider = (OptionalProvider) this.k;
                Provider provider = (Provider) this.j;
                // Storing succeeds only while b still equals the constant d. Once b holds a
                // provider, a second run throws IllegalStateException.
                if (optionalProvider.b != OptionalProvider.d) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                Deferred.DeferredHandler deferredHandler;
                // a is taken and cleared, and b is replaced, under one lock. c is then called
                // outside that lock, on the handler that was taken.
                synchronized (optionalProvider) {
                    deferredHandler = optionalProvider.a;
                    optionalProvider.a = null;
                    optionalProvider.b = provider;
                }
                deferredHandler.c(provider);
                return;
            }
            default:
                a();
                return;
        }
    }
}
