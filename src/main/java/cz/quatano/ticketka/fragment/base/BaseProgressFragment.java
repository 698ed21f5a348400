package cz.quatano.ticketka.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cz.quatano.ticketka.R;

/** Fragment showing progress while loading data */
public abstract class BaseProgressFragment extends BaseFragment {

    /** Progress view. Modify visibility of it in order to hide progress bar */
    public View progressView;

    /**
     * Creating progress view and inflating the content layout into its container
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, and returned as the fragment's root view.
        View progressView = inflater.inflate(R.layout.fragment_progress, null, false);

        // Zero means no content layout, leaving only the progress frame.
        if (getContentLayoutId() != 0) {
            inflater.inflate(getContentLayoutId(),
                    (ViewGroup) progressView.findViewById(R.id.fragment_progress_content_container), true);
        }

        // Binding runs after the content has been inflated, so views in the content layout can be
        // bound too.
        ButterKnife.bind(this, progressView);

        this.progressView = progressView.findViewById(R.id.progress);
        return progressView;
    }

    /**
     * Provide layout to be shown in fragment
     *
     * @return layout identifier
     */
    public abstract int getContentLayoutId();

    /**
     * Modify visibility of progress view
     *
     * @param visible true to show progress, false to hide it
     */
    public final void setProgressVisible(boolean visible) {
        // GONE, not INVISIBLE, so hidden progress takes no space. Only valid after onCreateView has set
        // progressView.
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
