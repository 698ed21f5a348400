package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' OnSuccessListener (the tasks library belongs to Play services).
 */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
