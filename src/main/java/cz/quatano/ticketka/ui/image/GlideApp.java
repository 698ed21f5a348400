/*
 * Picks the Glide request manager whose lifecycle matches where the view sits, and returns it as
 * GlideRequests. Off the main thread it uses the application-wide manager. On the main thread it
 * finds the hosting activity, then the nearest fragment whose root view is an ancestor of the
 * view, through either the support or the platform fragment manager. The view-to-fragment maps
 * belong to the shared retriever, so they are cleared before and after each walk. With no matching
 * fragment the activity's manager is used, and with no activity the application context's manager.
 */
package cz.quatano.ticketka.ui.image;

import android.app.Activity;
import android.app.FragmentManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerFragment;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.util.Util;

/**
 * Entry point for obtaining {@link GlideRequests} for a view.
 */
public abstract class GlideApp {

    /**
     * Creates request with Glide.
     *
     * <p>Resolves the request manager of the fragment or activity that hosts the view,
     * falling back to the application context.
     *
     * @param view the view
     * @return glide request
     */
    @NonNull
    public static GlideRequests getRequests(@NonNull View view) {
        // The retriever comes from the process-wide Glide instance, so the temporary maps read
        // from it below are shared between calls.
        RequestManagerRetriever rmr = Glide.getRetriever(view.getContext());
        RequestManager rm;
        // Background callers get the application-level manager, whose requests are not bound to an
        // activity or fragment lifecycle.
        if (Util.isOnBackgroundThread()) {
            rm = rmr.get(view.getContext().getApplicationContext());
        } else {
            if (view.getContext() == null) {
                throw new NullPointerException("Unable to obtain a request manager for a view without a Context");
            }
            Activity activity = RequestManagerRetriever.findActivity(view.getContext());
            if (activity == null) {
                rm = rmr.get(view.getContext().getApplicationContext());
            } else {
                if (activity instanceof FragmentActivity) {
                    FragmentActivity fa = (FragmentActivity) activity;
                    Fragment frag = null;
                    {
                        // Fills the map with every support fragment that has a view, keyed by that
                        // view; clearing it first drops any entries left by an earlier call.
                        ArrayMap<View, Fragment> frs = rmr.tempViewToSupportFragment;
                        frs.clear();
                        RequestManagerRetriever.findAllSupportFragmentsWithViews(
                                fa.getSupportFragmentManager().getFragments(), frs);
                        View content;
                        // Walks up from the view, reassigning the parameter, until it reaches the
                        // activity's content view. Example: view V sits in layout P, which is
                        // fragment F's root view; V has no entry, P maps to F, so F is chosen. If
                        // V is the content view itself, the loop body never runs and frag stays
                        // null.
                        for (content = fa.findViewById(android.R.id.content); !view.equals(content); view = (View) view.getParent()) {
                            frag = (Fragment) frs.getOrDefault(view, null);
                            // Stops at the first match, or when the parent is not a View, so the
                            // cast in the loop update never meets a non-View parent.
                            if (frag != null || !(view.getParent() instanceof View)) {
                                break;
                            }
                        }
                        // Clearing again keeps the shared map from holding views and fragments
                        // after this call returns.
                        frs.clear();
                    }
                    rm = (frag != null) ? rmr.get(frag) : rmr.get(fa);
                } else {
                    android.app.Fragment frag = null;
                    {
                        ArrayMap<View, android.app.Fragment> fs = rmr.tempViewToFragment;
                        fs.clear();
                        // Runs the same ancestor search as the support branch, but over platform
                        // fragments and the retriever's separate map.
                        rmr.findAllFragmentsWithViews(activity.getFragmentManager(), fs);
                        View content;
                        for (content = activity.findViewById(android.R.id.content); !view.equals(content); view = (View) view.getParent()) {
                            frag = (android.app.Fragment) fs.getOrDefault(view, null);
                            if (frag != null || !(view.getParent() instanceof View)) {
                                break;
                            }
                        }
                        fs.clear();
                    }
                    if (frag == null) {
                        rm = rmr.get(activity);
                    } else {
                        if (frag.getActivity() == null) {
                            // A fragment found through its view but with no activity is rejected
                            // rather than given a manager.
                            throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");
                        }
                        if (!Util.isOnBackgroundThread()) {
                            FragmentManager fmFrag = frag.getChildFragmentManager();
                            Activity act = frag.getActivity();
                            // The fragment's child fragment manager supplies the
                            // RequestManagerFragment that carries this fragment's lifecycle, and
                            // the fragment's current visibility is passed along.
                            RequestManagerFragment current = rmr.getRequestManagerFragment(fmFrag, frag, frag.isVisible());
                            rm = current.requestManager;
                            // The first call for this fragment builds a manager with the
                            // retriever's factory and stores it on the RequestManagerFragment, so
                            // later calls reuse the same manager.
                            if (rm == null) {
                                Glide glide = Glide.get(act);
                                rm = current.requestManager = rmr.factory.build(glide, current.lifecycle, current.requestManagerTreeNode, act);
                            }
                        } else {
                            rm = rmr.get(frag.getActivity().getApplicationContext());
                        }
                    }
                }
            }
        }
        // This cast throws ClassCastException unless the manager the retriever produced is a
        // GlideRequests.
        return (GlideRequests) rm;
    }

}
