/*
 * Keeps the binder passed in at construction and returns that same object from asBinder, as
 * IInterface requires.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.IInterface;

public abstract class zza implements IInterface {

    public final IBinder a;

    public zza(IBinder binder) {
        this.a = binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.a;
    }
}
