/*
 * Shows one page of a three-page Google Pay slide wizard, created through newInstance with the
 * page index and last-page flag in its arguments. onCreate reads the page index so
 * getContentLayoutId can pick that slide's layout. onViewCreated reads the flag and, when the
 * layout has a googlePayButton, makes the button start the intent from GPayUtils.
 */
package cz.quatano.ticketka.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cz.quatano.ticketka.R;
import cz.quatano.ticketka.fragment.base.BaseHomeAsUpFragment;
import cz.quatano.ticketka.util.GPayUtils;

public class GPaySlideFragment extends BaseHomeAsUpFragment {
    private boolean isLastPage = false;
    private int pageIndex = 0;
    private ImageView payButton;

    /**
     * page must be 0, 1 or 2, or getContentLayoutId throws.
     */
    public static GPaySlideFragment newInstance(int page, boolean isLastPage) {
        Bundle args = new Bundle();
        args.putBoolean("isLastPage", isLastPage);
        args.putInt("page", page);
        GPaySlideFragment fragment = new GPaySlideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page index is read before the view is created, so getContentLayoutId sees the right
        // page during inflation.
        pageIndex = getArguments().getInt("page", 0);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        isLastPage = getArguments().getBoolean("isLastPage", false);

        payButton = (ImageView) view.findViewById(R.id.googlePayButton);
        // Only a layout that contains googlePayButton gets a click listener; on slides without it
        // findViewById returns null and this step is skipped.
        if (payButton != null) {
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(GPayUtils.getGooglePayIntent(getActivity().getApplicationContext()));
                }
            });
        }
    }

    @Override
    public final int getContentLayoutId() {
        // For example, newInstance(2, true) stores page 2, so this returns fragment_gpay_slide_3,
        // while a page of 3 or -1 falls through to the exception.
        switch (pageIndex) {
            case 0:
                return R.layout.fragment_gpay_slide_1;
            case 1:
                return R.layout.fragment_gpay_slide_2;
            case 2:
                return R.layout.fragment_gpay_slide_3;
            default:
                throw new IllegalStateException("Unsupported Layout type for the GPay Slide wizard on position=" + pageIndex);
        }
    }
}
