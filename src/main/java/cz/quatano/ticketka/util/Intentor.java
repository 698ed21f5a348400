/*
 * Builds intents that open a web page, or start navigation to a store from the current location.
 * Navigation first tries a geo URI. When no installed activity can handle it, navigation falls
 * back to a Google Maps web URL sent to the Maps app's activity.
 */
package cz.quatano.ticketka.util;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cz.quatano.ticketka.model.api.StoreTO;

import java.util.List;

public abstract class Intentor {

    public static Intent createViewIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A URL with no scheme gets the http scheme, e.g. "www.example.cz" opens
        // "http://www.example.cz"; a URL that has one is used unchanged.
        Uri uri =
                !TextUtils.isEmpty(Uri.parse(url).getScheme()) ?
                        Uri.parse(url) : Uri.parse("http://" + url);
        intent.setData(uri);
        return intent;
    }

    public static void startNavigation(FragmentActivity activity, Location location, StoreTO store) {
        StringBuilder uri = new StringBuilder();
        // Without a location the start point is 0,0, which stands for none: "geo:0,0?q=...".
        uri.append("geo:");
        if (location != null) uri.append(location.getLatitude()).append(",").append(location.getLongitude());
        else uri.append("0,0");
        // The query holds the store coordinates and its escaped name in parentheses, e.g.
        // geo:50.08,14.42?q=50.09,14.43(Shop).
        uri.append("?q=").append(store.latitude).append(",").append(store.longitude)
                .append("(").append(store.getEscapedName()).append(")");

        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(uri.toString()));
        // Asks the package manager which activities can handle the geo intent; flags 0 adds no
        // extra filtering.
        List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfos.size() > 0) {
            activity.startActivity(intent);
        } else {
            // The fallback URL adds saddr only when a location is known, e.g.
            // saddr=50.08,14.42&daddr=50.09,14.43; without it only the destination is given.
            uri = new StringBuilder();
            uri.append("http://maps.google.com/maps?");
            if (location != null) uri.append("saddr=")
                    .append(location.getLatitude()).append(",").append(location.getLongitude()).append("&");
            uri.append("daddr=").append(store.latitude).append(",").append(store.longitude);

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
            // Pins the intent to the Maps app's activity instead of letting the system choose a
            // handler.
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            activity.startActivity(intent);
        }
    }

}
