/*
 * Holds the FirebaseAnalytics instance passed in at construction, exposed as a public final field.
 */
package cz.quatano.ticketka.util;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {

    public final FirebaseAnalytics firebaseAnalytics;

    public Analytics(FirebaseAnalytics analytics) {
        this.firebaseAnalytics = analytics;
    }
}
