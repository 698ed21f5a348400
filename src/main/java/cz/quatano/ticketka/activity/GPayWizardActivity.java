/*
 * Runs a paged wizard whose slides come from ScreenSlidePagerAdapter, with a dot indicator linked
 * to the pager and a tappable skip text. Leaving through the skip text, or pressing Back on the
 * first page, records the wizard as shown through PrefsUtil and finishes the activity. Back on any
 * later page moves one page left instead of leaving.
 */
package cz.quatano.ticketka.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import cz.quatano.ticketka.R;
import cz.quatano.ticketka.activity.base.BaseToolbarActivity;
import cz.quatano.ticketka.adapter.ScreenSlidePagerAdapter;
import cz.quatano.ticketka.util.PrefsUtil;

public class GPayWizardActivity extends BaseToolbarActivity {

    private ViewPager viewPager;
    private TextView skipButton;
    private TabLayout tabLayout;
    private PagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated views use
        // it. The layout flags let the content extend under the status bar.
        setTheme(R.style.TicketkaTheme_GooglePayWizard);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpay_wizard);

        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tabDots);
        skipButton = (TextView) findViewById(R.id.skipButton);

        String text = getString(R.string.wizard_gpay_skip_button_text);
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(text);
        // The span covers the whole string, from 0 to its length, so a tap anywhere on the text
        // marks the wizard as shown and closes it.
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrefsUtil.setGPayWizardShown();
                finish();
            }
        }, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
        skipButton.setMovementMethod(LinkMovementMethod.getInstance());
        skipButton.setText(spanTxt, TextView.BufferType.SPANNABLE);

        pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // The tabs act as page dots that follow the pager; false turns off automatic refresh when
        // the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, false);
    }

    @Override
    public void onBackPressed() {
        // On the first page, Back behaves exactly like the skip text.
        if (viewPager.getCurrentItem() == 0) {
            PrefsUtil.setGPayWizardShown();
            finish();
        } else {
            // From page 2, reaching page 0 takes two presses, and a third press exits.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }
}
