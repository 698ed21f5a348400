/*
 * Main screen with a navigation drawer of six fixed entries. Choosing an entry either swaps the
 * fragment in the container, opens another activity, or opens a web page. selectedPosition and
 * extrasConsumed are saved in onSaveInstanceState and restored in onCreate before the first
 * selection, so recreation keeps both. onCreate builds the drawer and selects the starting entry
 * only when no fragment was restored. It then may show one HuraDoRestaurace dialog. onStart may
 * launch the Google Pay wizard on devices with NFC. Emptying the back stack moves the highlight
 * back to the dashboard.
 */
package cz.quatano.ticketka.activity;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.R;
import cz.quatano.ticketka.activity.base.BaseToolbarActivity;
import cz.quatano.ticketka.fragment.AboutFragment;
import cz.quatano.ticketka.fragment.DashboardFragment;
import cz.quatano.ticketka.fragment.GPayFragment;
import cz.quatano.ticketka.fragment.HuraMarketingConsentDialog;
import cz.quatano.ticketka.fragment.HuraWelcomeDialog;
import cz.quatano.ticketka.fragment.MyCardsFragment;
import cz.quatano.ticketka.fragment.SearchFragment;
import cz.quatano.ticketka.fragment.base.BaseFragment;
import cz.quatano.ticketka.logic.HuraDoRestaurace;
import cz.quatano.ticketka.util.Intentor;

public class DrawerActivity extends BaseToolbarActivity
        implements AdapterView.OnItemClickListener, FragmentManager.OnBackStackChangedListener {

    /**
     * Position of the dashboard entry. It is the default selection and the reset target in
     * onBackStackChanged.
     */
    public static final int initialIndex = 0;

    /**
     * Array order sets each entry's position in the list. selectItem dispatches on titleRes, so
     * every title here needs a matching case.
     */
    public final DrawerItem[] drawerItems = new DrawerItem[]{
            new DrawerItem(R.string.title_dashboard),
            new DrawerItem(R.string.title_card_management),
            new DrawerItem(R.string.title_searching),
            new DrawerItem(R.string.title_about),
            new DrawerItem(R.string.title_action_offers),
            new DrawerItem(R.string.title_hura_do_restaurace)
    };

    /**
     * Read by the adapter to choose the highlighted row. Only entries that replace the fragment
     * update it, so search and the two web entries leave the previous highlight in place.
     */
    public int selectedPosition = initialIndex;
    /**
     * Makes sure the launch intent's extras reach the dashboard once. It is saved across
     * recreation, so a rotated activity does not apply them again.
     */
    public boolean extrasConsumed;

    public DrawerLayout drawerLayout;
    public ListView drawerList;
    public ActionBarDrawerToggle drawerToggle;
    public DrawerAdapter drawerAdapter;

    public final void selectItem(int position) {
        FragmentManager fm = getSupportFragmentManager();
        boolean entry = true;
        BaseFragment fragment;
        // Pop the whole back stack
        while (entry) {
            // popBackStackImmediate returns false once nothing is left. The loop therefore removes
            // entries one at a time until the stack is empty, before the new screen is chosen.
            entry = fm.popBackStackImmediate();
        }
        switch (drawerItems[position].titleRes) {
            case R.string.title_dashboard: {
                selectedPosition = position;
                String dataUri = null;
                String cardNumber = null;
                // Only the first dashboard selection passes the extras. Later ones put null for
                // both arguments.
                if (!extrasConsumed) {
                    // Use the stored extras, after this time use it only
                    // for the initial create purposes
                    extrasConsumed = true;
                    Intent intent = getIntent();
                    dataUri = intent.getStringExtra("storeActionLink");
                    cardNumber = intent.getStringExtra("cardNumber");
                }
                fragment = new DashboardFragment();
                Bundle arguments = new Bundle();
                arguments.putString("ARG_DATA_URI", dataUri);
                arguments.putString("ARG_SELECTED_CARD_NUMBER", cardNumber);
                fragment.setArguments(arguments);
                addFragment(fragment, false);
            }
            break;
            case R.string.title_card_management: {
                selectedPosition = position;
                fragment = new MyCardsFragment();
                addFragment(fragment, true);
            }
            break;
            case R.string.title_searching: {
                // The static flag is set before launch, so the search screen starts in location
                // mode.
                SearchFragment.isLocationSearch = true;
                Intent intent = SimpleFragmentActivity.createIntent(
                        DrawerActivity.this, SearchFragment.class, null);
                // Request code 9846 marks this launch in any result delivered back to the
                // activity.
                startActivityForResult(intent, 9846);
            }
            break;
            case R.string.title_about: {
                selectedPosition = position;
                fragment = new AboutFragment();
                addFragment(fragment, true);
            }
            break;
            case R.string.title_action_offers: {
                // Hands the address to another app; the drawer selection stays unchanged.
                Intent intent = Intentor.createViewIntent(
                        "https://www.voucher-partner.example/vyhledavac-provozoven/akcni-nabidky/");
                startActivity(intent);
            }
            break;
            case R.string.title_hura_do_restaurace: {
                Intent intent = Intentor.createViewIntent(
                        "https://extranet.voucher-partner.example/vernostni-program/");
                startActivity(intent);
            }
            break;
            default:
                // Reached only if drawerItems gains a title without a case above.
                throw new IllegalStateException("Unknown drawer item title.");
        }
        // Redraws the rows so getView recolors them from the new selectedPosition.
        drawerAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onBackPressed() {
        // Back first closes an open drawer instead of leaving the screen.
        if (drawerLayout.isDrawerOpen(drawerList)) {
            drawerLayout.closeDrawer(drawerList);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final int getContainerId() {
        // The same container id is used by findFragmentById in onCreate to detect a restored
        // fragment.
        return R.id.activity_drawer_fragment_container;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The drawer layout is inflated into the toolbar activity's container, so the lookups that
        // follow can find drawer_layout and drawer.
        View.inflate(this, R.layout.activity_drawer, findViewById(R.id.activity_toolbar_fragment_container));

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.drawer);

        // Restored before selectItem runs, so the recreated activity keeps its selection and does
        // not reuse the extras.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("cz.quatano.ticketkaCURRENT_FRAGMENT_POSITION");
            extrasConsumed = savedInstanceState.getBoolean("cz.quatano.ticketkaEXTRAS_CONSUMED");
        }
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        // Toolbar navigation clicks go through onBackPressed, which closes an open drawer first.
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });
        // Register the toggle as a drawer listener
        drawerLayout.addDrawerListener(drawerToggle);

        drawerAdapter = new DrawerAdapter(drawerItems);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(this);

        // Fragment
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_drawer_fragment_container);
        // After recreation the fragment manager has already restored the fragment. Selecting again
        // would clear the back stack, so selection happens only on a fresh start.
        if (fragment == null) {
            if (drawerItems.length > 0) {
                selectItem(selectedPosition);
            }
        }

        // Register back-stack change listener
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // HdR
        HuraDoRestaurace hura = App.huraDoRestaurace;
        // The dialog check runs only for users with paid cards. For them an account must exist, or
        // this throws.
        boolean hasPaidCards = hura.hasPaidCards();
        HuraDoRestaurace.HDRDialogType dialogType = HuraDoRestaurace.HDRDialogType.None;
        if (hasPaidCards) {
            if (HuraDoRestaurace.getAccount() == null) {
                throw new NullPointerException("Account cannot be null.");
            }

            HuraDoRestaurace.HDRDialogType requestedType = hura.getDialogType();
            // A requested type other than None shows only on some starts. When the request is
            // None, the else branch keeps dialogType at None.
            if (requestedType != dialogType) {
                // With a stored count of 1 the counter is 0, so the dialog opens. Counts 6, 11, 16
                // and 21 also open it. A count of 26 gives 25 and stops. A count of 0 gives -1,
                // and -1 % 5 is -1 in Java, so nothing opens.
                int counter = App.getPreferences().getInt("STARTS_COUNTER", 0) - 1;
                // open on the first start and then on every fifth start, below 25 starts
                boolean openDialog = counter < 25 && counter % 5 == 0;
                if (openDialog) {
                    dialogType = requestedType;
                }
            } else {
                dialogType = requestedType;
            }
        }
        // Ordinal 1 shows the welcome dialog and ordinal 2 the consent dialog; any other ordinal
        // shows nothing.
        switch (dialogType.ordinal()) {
            case 1: {
                HuraWelcomeDialog dialog = new HuraWelcomeDialog();
                // The class name is used as the fragment tag.
                dialog.show(getSupportFragmentManager(), HuraWelcomeDialog.class.getName());
            }
            break;

            case 2: {
                HuraMarketingConsentDialog dialog = new HuraMarketingConsentDialog();
                dialog.show(getSupportFragmentManager(), HuraMarketingConsentDialog.class.getName());
            }
            break;
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the entry already selected only closes the drawer, so its back stack is not
        // cleared.
        if (selectedPosition != position) {
            selectItem(position);
        }
        drawerLayout.closeDrawers();
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        // syncState runs after the drawer's saved open or closed state is restored, so the toggle
        // icon matches it.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle indicator with the drawer state
        drawerToggle.syncState();
    }

    /**
     * Back from a screen on the back stack shows the dashboard again, so the highlight returns to
     * it.
     */
    @Override
    public final void onBackStackChanged() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            selectedPosition = initialIndex;
            // The highlight is only redrawn when the adapter is notified.
            drawerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putInt("cz.quatano.ticketkaCURRENT_FRAGMENT_POSITION", selectedPosition);
        outState.putBoolean("cz.quatano.ticketkaEXTRAS_CONSUMED", extrasConsumed);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Show the Google Pay wizard until it was shown, only on devices with NFC
        if (!App.getPreferences().getBoolean("GPAY_WIZZARD_SHOWN", false)) {
            // onStart runs on every return to this activity, so the wizard launches each time
            // while the flag stays false.
            NfcManager manager = (NfcManager) getSystemService(Context.NFC_SERVICE);
            NfcAdapter adapter = manager.getDefaultAdapter();
            // getDefaultAdapter gives null on devices without NFC, which skips the wizard.
            if (adapter != null) { // NFC present
                Intent intent = SimpleFragmentActivity.createIntent(
                        this, GPayFragment.class, null);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    /*
     * ==============================================================================
     * DrawerItem
     * ==============================================================================
     */
    public static class DrawerItem {
        /**
         * This string resource id is both the row label and the key selectItem switches on.
         */
        public final int titleRes;

        public DrawerItem(int titleRes) {
            this.titleRes = titleRes;
        }
    }

    /*
     * ==============================================================================
     * DrawerAdapter
     * ==============================================================================
     */
    public class DrawerAdapter extends ArrayAdapter<DrawerItem> {
        public DrawerAdapter(DrawerItem[] items) {
            // Resource 0 is passed because getView inflates drawer_item itself.
            super(DrawerActivity.this, 0, items);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Grab the ViewHolder
            ViewHolder holder;
            // Only a new row inflates a view and stores a holder in its tag. Recycled rows reuse
            // that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(DrawerActivity.this)
                        .inflate(R.layout.drawer_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // select TextView color
            if (position == selectedPosition) {
                holder.text.setTextColor(getResources().getColor(R.color.accent));
            } else {
                holder.text.setTextColor(getResources().getColor(R.color.text_color_secondary));
            }

            // Apply data
            DrawerItem item = getItem(position);
            // setText with an int loads the string resource.
            holder.text.setText(item.titleRes);

            return convertView;
        }

        public class ViewHolder {
            /**
             * Fields are package-private so the generated binding class can assign them.
             */
            @BindView(R.id.layout)
            FrameLayout layout;
            @BindView(R.id.text)
            TextView text;

            public ViewHolder(View view) {
                // ButterKnife.bind runs DrawerActivity$DrawerAdapter$ViewHolder_ViewBinding, which
                // fills layout and text.
                ButterKnife.bind(this, view);
            }
        }
    }
}
