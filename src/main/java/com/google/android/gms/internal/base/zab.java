/*
 * Receives binder calls for the sign-in callbacks interface and turns each call's parcel back into
 * typed values. The constructor registers this object under that descriptor. onTransact then
 * checks the caller's interface token and reads the parcelables for the given code through zac.a.
 * Only code 8 forwards what it read, to this object cast to zact. Codes 3, 4, 6, 7 and 9 read
 * their values and then drop them. Unknown codes return false, and known codes get an empty
 * no-exception reply.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.zact;
import com.google.android.gms.signin.internal.zag;
import com.google.android.gms.signin.internal.zak;

public abstract class zab extends Binder implements IInterface {
    public zab() {
        attachInterface(this, "com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled = true;
        // Codes above 16777215 go to Binder's own handling first. If that declines them, they fall
        // through to the switch, whose default returns false.
        if (code > 16777215) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        // The runtime object must be a zad, or this cast throws for every transaction that gets
        // this far.
        com.google.android.gms.signin.internal.zad callbacks = (com.google.android.gms.signin.internal.zad) this;
        switch (code) {
            case 3: {
                // Values must be read in the order the sender wrote them: here ConnectionResult,
                // then zaa.
                ConnectionResult result = (ConnectionResult) zac.a(data, ConnectionResult.CREATOR);
                com.google.android.gms.signin.internal.zaa response = (com.google.android.gms.signin.internal.zaa) zac.a(data,
                        com.google.android.gms.signin.internal.zaa.CREATOR);
                break;
            }
            case 4: {
                Status status = (Status) zac.a(data, Status.CREATOR);
                break;
            }
            case 6: {
                Status status = (Status) zac.a(data, Status.CREATOR);
                break;
            }
            case 7: {
                Status status = (Status) zac.a(data, Status.CREATOR);
                GoogleSignInAccount account = (GoogleSignInAccount) zac.a(data, GoogleSignInAccount.CREATOR);
                break;
            }
            case 8: {
                zak signInResponse = (zak) zac.a(data, zak.CREATOR);
                ((zact) callbacks).D(signInResponse);
                break;
            }
            case 9: {
                zag recordConsentResponse = (zag) zac.a(data, zag.CREATOR);
                break;
            }
            default:
                return false;
        }
        // Only cases that broke out of the switch reach this point, so the caller sees a normal
        // reply for known codes.
        reply.writeNoException();
        return handled;
    }
}
