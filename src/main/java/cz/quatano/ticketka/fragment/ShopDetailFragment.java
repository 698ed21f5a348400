/*
 * Shows one shop's details: name, address, e-mail and web links, a pager of payments, call and
 * navigation buttons, a map, and a dialog for sending a report about the shop. The shop item
 * arrives as a fragment argument, is held in a ViewModel, and onResume fills the views from it on
 * each resume. The map is requested asynchronously in onViewCreated, and updateMap runs from both
 * onResume and onMapReady, so the map part is set up by whichever of the two runs once the map
 * exists. Scrolling fades the title bar and buttons and moves the camera between the shop and a
 * region that also holds the user's position. Reports go through ReportTask, whose result is shown
 * in a dialog only while the view still exists.
 */
package cz.quatano.ticketka.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nineoldandroids.view.ViewHelper;
import com.viewpagerindicator.CirclePageIndicator;

import cz.quatano.ticketka.R;
import cz.quatano.ticketka.activity.DrawerActivity;
import cz.quatano.ticketka.activity.base.BaseToolbarActivity;
import cz.quatano.ticketka.adapter.ShopDetailProductsPagerAdapter;
import cz.quatano.ticketka.fragment.base.BaseHomeAsUpFragment;
import cz.quatano.ticketka.fragment.shop.model.ShopDetailViewModel;
import cz.quatano.ticketka.model.MobileSearchResultItem;
import cz.quatano.ticketka.ui.LoadingView;
import cz.quatano.ticketka.util.MapUtils;
import cz.quatano.ticketka.util.PermissionsUtils;
import cz.quatano.ticketka.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailFragment extends BaseHomeAsUpFragment implements OnMapReadyCallback {

	/**
	 * Stores the item under the "detail" key, the same key onCreate reads back from the arguments.
	 */
	public static ShopDetailFragment newInstance(MobileSearchResultItem detail) {
		Bundle args = new Bundle();
		args.putParcelable("detail", detail);
		ShopDetailFragment fragment = new ShopDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private ShopDetailProductsPagerAdapter adapter;
	/**
	 * Scoped to this fragment through ViewModelProvider, so the item survives configuration
	 * changes along with the ViewModel.
	 */
	ShopDetailViewModel viewModel;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		viewModel = new ViewModelProvider(this).get(ShopDetailViewModel.class);
		// Without arguments the item keeps whatever the ViewModel already held, and onResume
		// throws if that is null.
		if (getArguments() != null) {
			viewModel.item = getArguments().getParcelable("detail");
		}
	}

	@Override public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// MapView needs its lifecycle forwarded, and onCreate must reach it before getMapAsync;
		// onMapReady then delivers the map.
		mMapView.onCreate(savedInstanceState);
		mMapView.getMapAsync(this);
	}

	@Override public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelable("detail", viewModel.item);
	}

	@Override public final void onResume() {
		super.onResume();

		// Loading stays on until the map reports it has loaded, or until updateMap finds no map
		// and ends it directly.
		mLoadingView.setState(LoadingView.State.LOADING);

		if (viewModel.item == null) {
			throw new NullPointerException("shop detail argument must not be null and must be passed as fragment argument");
		}

		mTxtTitle.setText(viewModel.item.Name);
		// Adds the comma only when Town is non-empty: Address1 "Main 1" and Town "Prague" give
		// "Main 1, Prague", while a null or empty Town gives "Main 1".
		mTxtAddress.setText(viewModel.item.Address1
				+ ((viewModel.item.Town != null && !viewModel.item.Town.equals("")) ? ", " : "")
				+ (viewModel.item.Town != null ? viewModel.item.Town : ""));

		populateContacts();

		if (viewModel.item.PhoneNumbers != null && viewModel.item.PhoneNumbers.length > 0) {
			mFabCall.setVisibility(View.VISIBLE);
			mFabCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the first number is dialed; ACTION_DIAL opens the dialer with the
					// number filled in and does not place the call.
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", viewModel.item.PhoneNumbers[0], null)));
				}
			});
		} else {
			mFabCall.setVisibility(View.GONE);
		}

		// The pager gets its adapter once per view. Later resumes keep the existing pager instead of
		// resetting it; a view recreated from the back stack gets a new one.
		if(viewModel.item.Payments != null && viewModel.item.Payments.length > 0 && mProductPager.getAdapter() == null) {
			adapter = new ShopDetailProductsPagerAdapter(getChildFragmentManager(), viewModel.item.Payments);
			mProductPager.setAdapter(adapter);

			// The indicator appears only with more than three payments: three payments hide it,
			// four show it bound to the pager.
			if(viewModel.item.Payments.length > 3) {
				mViewpagerindicator.setVisibility(View.VISIBLE);
				mViewpagerindicator.setViewPager(mProductPager);
			} else {
				mViewpagerindicator.setVisibility(View.GONE);
			}
		}

		// Before onMapReady has set map, this hides the map view and ends loading; the later call
		// from onMapReady shows it again.
		updateMap();
	}

	/**
	 * Null until onMapReady delivers it; updateMap checks it before any map work.
	 */
	GoogleMap map;

	@Override
	public final void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		if (map != null) {
			updateMap();
			map.getUiSettings().setMyLocationButtonEnabled(false);
		}
	}

	/**
	 * Filled by ShopDetailFragment_ViewBinding and set back to null by its unbind.
	 */
	@BindView(R.id.txt_contacts_emails) TextView mTxtContactsEmails;
	@BindView(R.id.txt_contacts_urls) TextView mTxtContactsUrls;
	@BindView(R.id.title_emails) TextView mTitleEmails;
	@BindView(R.id.title_urls) TextView mTitleUrls;

	/**
	 * Builds up to two contact rows, e-mails then URLs, as HTML links, and hides a row with its
	 * label when its array is null or empty. RelativeLayout rules chain the rows:
	 * lastPopulatedItem is the value view of the previous row, and longestColumnLabel ends up as
	 * the label with more characters, so both value columns line up right of it.
	 */
	private void populateContacts() {
		List<TextView> verticalColumnItems = new ArrayList<>();

		TextView longestColumnLabel = null;
		TextView lastPopulatedItem = null;
		if (viewModel.item.Emails != null && viewModel.item.Emails.length > 0) {
			mTxtContactsEmails.setClickable(true);
			mTxtContactsEmails.setMovementMethod(LinkMovementMethod.getInstance());
			String str[] = new String[viewModel.item.Emails.length];
			for (int i = 0; i < viewModel.item.Emails.length; i++) {
				String email = viewModel.item.Emails[i];
				str[i] = "<a href='mailto:" + email + "'> " + email + " </a>";
			}
			mTxtContactsEmails.setText(Html.fromHtml(Utils.join(str)));

			// lastPopulatedItem is still null here, so the e-mail row always takes the first-row
			// branch.
			alignContactRow(lastPopulatedItem, mTitleEmails, mTxtContactsEmails);
			lastPopulatedItem = mTxtContactsEmails;
			longestColumnLabel = pickLongerText(null, mTitleEmails);
			verticalColumnItems.add(mTxtContactsEmails);
		} else {
			mTxtContactsEmails.setVisibility(View.GONE);
			mTitleEmails.setVisibility(View.GONE);
		}

		if (viewModel.item.Urls != null && viewModel.item.Urls.length > 0) {
			mTxtContactsUrls.setClickable(true);
			mTxtContactsUrls.setMovementMethod(LinkMovementMethod.getInstance());
			String str[] = new String[viewModel.item.Urls.length];
			for (int i = 0; i < viewModel.item.Urls.length; i++) {
				String url = viewModel.item.Urls[i];
				str[i] = "<a href='http://" + url + "'> " + url + " </a>";
			}
			mTxtContactsUrls.setText(Html.fromHtml(Utils.join(str)));

			// With an e-mail row shown, the URL label goes below the e-mail value; without one,
			// the URL row is laid out as the first row.
			alignContactRow(lastPopulatedItem, mTitleUrls, mTxtContactsUrls);
			lastPopulatedItem = mTxtContactsUrls;
			// The comparison is strict, so on equal lengths the e-mail label stays the reference.
			longestColumnLabel = pickLongerText(longestColumnLabel, mTitleUrls);
			verticalColumnItems.add(mTxtContactsUrls);
		} else {
			mTxtContactsUrls.setVisibility(View.GONE);
			mTitleUrls.setVisibility(View.GONE);
		}

		// all contact values start right of the longest label
		if (longestColumnLabel != null) {
			for (TextView textView : verticalColumnItems) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
				// addRule replaces any earlier RIGHT_OF rule on these params, including the one
				// set by alignBelow.
				params.addRule(RelativeLayout.RIGHT_OF, longestColumnLabel.getId());
			}
		}
	}

	/**
	 * view is the value view of the row above, or null for the first row.
	 */
	private static void alignContactRow(View view, View label, View content) {
		if (view == null) {
			alignBelow(label, content);
		} else {
			stackBelow(label, content, view);
		}
	}

	/**
	 * Sets only a horizontal rule: the value sits right of its own label.
	 */
	private static void alignBelow(View label, View content) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content.getLayoutParams();
		params.addRule(RelativeLayout.RIGHT_OF, label.getId());
	}

	/**
	 * Puts the label under the previous row's value and aligns the value's top with the label; the
	 * horizontal place is set later in populateContacts.
	 */
	private static void stackBelow(View label, View content, View view) {
		RelativeLayout.LayoutParams paramsLabel = (RelativeLayout.LayoutParams) label.getLayoutParams();
		paramsLabel.addRule(RelativeLayout.BELOW, view.getId());

		RelativeLayout.LayoutParams paramsContent = (RelativeLayout.LayoutParams) content.getLayoutParams();
		paramsContent.addRule(RelativeLayout.ALIGN_TOP, label.getId());
	}

	/**
	 * Compares character counts, not drawn widths: "E-mail" (6) beats "Web" (3). A null current
	 * always yields the candidate.
	 */
	private static TextView pickLongerText(TextView current, TextView candidate) {
		if(current == null || candidate.getText().length() > current.getText().length()) {
			return candidate;
		}
		return current;
	}

	/**
	 * The button is shown only when both shop coordinates are non-zero. positionFix is captured by
	 * the click listener, so each call replaces it: the location listener passes every new fix,
	 * and updateMap passes null when location services are off.
	 */
	private void setupNavigation(Location positionFix) {
		if (viewModel.item.Latitude != 0 && viewModel.item.Longitude != 0) {
			mFabNav.setVisibility(View.VISIBLE);

			mFabNav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						StringBuilder sb = new StringBuilder();
						// Without a position fix, the URI starts at 0,0, which stands for no start
						// point, for example "geo:0,0?q=50.08,14.42(Shop)".
						sb.append("geo:");
						if (positionFix != null) {
							sb.append(positionFix.getLatitude());
							sb.append(",");
							sb.append(positionFix.getLongitude());
						} else {
							sb.append("0,0");
						}
						sb.append("?q=");
						sb.append(viewModel.item.Latitude);
						sb.append(",");
						sb.append(viewModel.item.Longitude);
						sb.append("(");
						sb.append(viewModel.item.Name);
						sb.append(")");

						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
						// queryIntentActivities returns the activities that can handle the intent;
						// an empty list leads to the fallback.
						boolean isIntentSafe = getActivity().getPackageManager().queryIntentActivities(intent, 0).size() > 0;
						if (isIntentSafe) {
							startActivity(intent);
						} else {
							// nothing handles the URI, so open the route in Google Maps directly
							sb = new StringBuilder();
							sb.append("http://maps.google.com/maps?");
							if (positionFix != null) {
								sb.append("saddr=");
								sb.append(positionFix.getLatitude());
								sb.append(",");
								sb.append(positionFix.getLongitude());
								sb.append("&");
							}
							sb.append("daddr=");
							sb.append(viewModel.item.Latitude);
							sb.append(",");
							sb.append(viewModel.item.Longitude);

							intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
							// Targets the Maps activity explicitly; if it is not installed,
							// startActivity throws and the catch below swallows it.
							intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
							startActivity(intent);
						}
					}
					catch (Exception e) {
						// navigation is not available
					}
				}
			});
		} else {
			mFabNav.setVisibility(View.GONE);
		}
	}

	int maxScrollY = 0; // largest scroll offset seen so far
	/**
	 * Derived in updateMap: content height 1800 px minus a 60 px status bar gives a 1740 px map
	 * container, and minus a 500 px detail_map_height gives scrollLimit 1240.
	 */
	int scrollLimit; // scroll offset at which only the detail height of the map stays visible

	/**
	 * Sets up the map once it exists: it sizes the map container to the screen and hooks scroll
	 * effects, places the camera and marker, ends loading when tiles load, and connects location
	 * fixes to the navigation button.
	 */
	private void updateMap() {
		if (map != null) {
			mMapView.setVisibility(View.VISIBLE);

			// adjust to fit the whole screen
			View content = getActivity().findViewById(android.R.id.content);
			// Without the content view the sizing and scroll effects are skipped, while the camera
			// and marker are still set up below.
			if (content != null) {
				final View finalContent = content;

				Runnable calculateScrollLimit = new Runnable() {
					@Override
					public void run() {
						// The height is 0 before the first layout pass, so the runnable reposts
						// itself until a positive height is available.
						int mapContainerHeight = finalContent.getHeight() - Utils.getStatusBarHeight(getActivity());
						if (mapContainerHeight > 0) {
							scrollLimit = mapContainerHeight - getResources().getDimensionPixelSize(R.dimen.detail_map_height);
							// At scroll 0 the map fills the screen below the status bar; at
							// scrollLimit only detail_map_height of it is left visible.
							mMapContainer.getLayoutParams().height = mapContainerHeight;
							mMapContainer.invalidate();

							mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
								@Override public void onScrollChanged() {
									if (mScrollView != null) {
										int currentScrollY = mScrollView.getScrollY();
										if (currentScrollY > maxScrollY) {
											maxScrollY = currentScrollY;
										}
										// With scrollLimit 1240 and maxScrollY 1240, scroll 620
										// gives alpha 0.5. Using the smaller of the two lets the
										// fade complete at the deepest point actually reached.
										float alpha = (float) currentScrollY / Math.min(scrollLimit, maxScrollY);
										ViewHelper.setAlpha(mTitleBar, alpha);
										ViewHelper.setAlpha(mFabContainer, alpha);
										// Below 5%, for example scroll 50 of 1240 (alpha about
										// 0.04, rounds to 4), the buttons are set GONE, which also
										// takes them out of touch handling; they return once alpha
										// rounds to 5 or more.
										if (Math.round(alpha * 100) < 5) {
											if (mFabContainer.getVisibility() == View.VISIBLE) {
												mFabContainer.setVisibility(View.GONE);
											}
										} else if (mFabContainer.getVisibility() == View.GONE) {
											mFabContainer.setVisibility(View.VISIBLE);
										}
										// Integer division moves the map at half the scroll speed,
										// so scroll 125 shifts it by 62 px.
										ViewHelper.setTranslationY(mMapContainer, currentScrollY / 2);
									}
								}
							});
							// A separate listener drives the camera: it zooms out at the top edge
							// and back in to the shop at the collapsed edge.
							mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
								@Override public void onScrollChanged() {
									if (mScrollView != null) {
										int currentScrollY = mScrollView.getScrollY();
										if (currentScrollY > maxScrollY) {
											maxScrollY = currentScrollY;
										}

										if (currentScrollY == 0) {
											// if scrolling map fully to the top, zoom out to surrounding region
											final FragmentActivity activity = getActivity();
											if (activity != null) {
												Location location = null;
												// Both location permissions are needed before the
												// map's own location is read; without them, or
												// without a fix, the camera stays where it is.
												if (PermissionsUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, activity)
														&& PermissionsUtils.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION, getActivity())) {
													location = map.getMyLocation();
												}
												if (location != null) {
													int padding = getResources().getDimensionPixelSize(R.dimen.page_padding_vertical);

													// Bounds holding the shop and the user's position;
													// padding keeps both markers off the map's edge.
													LatLngBounds bounds = new LatLngBounds.Builder().include(new LatLng(viewModel.item.Latitude, viewModel.item.Longitude))
															.include(new LatLng(location.getLatitude(), location.getLongitude())).build();
													map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
												}
											}
										} else if (currentScrollY == Math.min(maxScrollY, scrollLimit)) {
											// if scrolling map fully to the bottom, zoom to item
											final LatLng latLng = new LatLng(viewModel.item.Latitude, viewModel.item.Longitude);
											map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
										}
									}
								}
							});
							// Posted so the scroll happens after layout; it starts the screen
							// collapsed at scrollLimit and, through the listeners, raises
							// maxScrollY to it.
							mScrollView.post(new Runnable() {
								@Override public void run() {
									mScrollView.scrollTo(0, scrollLimit);
								}
							});
						} else {
							// retry until the content view has been laid out
							finalContent.post(this);
						}
					}
				};
				// The first attempt runs right away; later attempts come from
				// finalContent.post(this).
				calculateScrollLimit.run();
			}

			MapUtils.enableMyLocation(true, map, getActivity());
			map.setOnMapClickListener(this::onMapClicked);

			LatLng latLng = new LatLng(viewModel.item.Latitude, viewModel.item.Longitude);
			// Centers on the shop at zoom level 15, the same level used when scrolling back to the
			// collapsed position.
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));

			MarkerOptions markerOptions = new MarkerOptions().position(latLng);
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin));
			map.addMarker(markerOptions);
			map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				@Override public void onMapLoaded() {
					// viewDestroyed is checked because the map callbacks can arrive after the
					// fragment's view is gone.
					if (!viewDestroyed) {
						mLoadingView.setState(LoadingView.State.NORMAL);
					}
				}
			});

			// The MapView is resumed here because this runs only once the map exists.
			mMapView.onResume();

			// Each new fix rebuilds the navigation button's listener with the newest position.
			map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
				@Override public void onMyLocationChange(Location location) {
					if (!viewDestroyed) {
						mMapView.onResume();

						setupNavigation(location);
					}
				}
			});

			// With location off no fix arrives, so navigation is set up now with no start point.
			if (!Utils.isLocationEnabled(getActivity())) {
				setupNavigation(null);
			}
		} else {
			mMapView.setVisibility(View.GONE);
			mLoadingView.setState(LoadingView.State.NORMAL);
		}
	}

	/**
	 * Toggles the map: when it is fully shown (scroll 0) it collapses to scrollLimit; otherwise it
	 * scrolls back to the top to show the full map.
	 */
	private void onMapClicked(LatLng latLng) {
		if (mScrollView.getScrollY() == 0) {
			scrollToMapPosition();
		} else {
			mScrollView.smoothScrollTo(0, 0);
		}
	}

	private void scrollToMapPosition() {
		mScrollView.smoothScrollTo(0, scrollLimit);
	}

	/**
	 * Filled by ShopDetailFragment_ViewBinding and set back to null by its unbind.
	 */
	@BindView(R.id.fab_call) Button mFabCall;
	@BindView(R.id.fab_nav) Button mFabNav;
	@BindView(R.id.fab_container) View mFabContainer;
	@BindView(R.id.title_bar) View mTitleBar;
	@BindView(R.id.report_progress) ProgressBar mReportProgress;
	@BindView(R.id.report) Button mReport;

	@BindView(R.id.shop_detail) View mShopDetailView;
	@BindView(R.id.map) MapView mMapView;
	@BindView(R.id.map_view_shop_detail) FrameLayout mMapContainer;
	@BindView(R.id.scroll_view) ScrollView mScrollView;
	@BindView(R.id.txt_title) TextView mTxtTitle;
	@BindView(R.id.txt_address) TextView mTxtAddress;
	@BindView(R.id.loading_view) LoadingView mLoadingView;
	@BindView(R.id.product_pager) ViewPager mProductPager;
	@BindView(R.id.viewpagerindicator) CirclePageIndicator mViewpagerindicator;

	/**
	 * The parent constructor takes a BaseToolbarActivity, so the host activity must be one, or the
	 * cast throws.
	 */
	private class ReportTask extends cz.quatano.ticketka.asynctask.ReportTask {
		ReportTask(FragmentActivity activity, String message) {
			super((BaseToolbarActivity) activity, message);
		}

		@Override protected void onPostExecute(ReportResult reportResult) {
			// The user may have left the screen while the report was sent.
			if (viewDestroyed) {
				return;
			}
			int messageResId;
			// Only SUCCESS and REPORT_TOO_EARLY_ERROR have their own messages; every other result
			// shows the connection error text.
			if (reportResult == ReportResult.SUCCESS) {
				messageResId = R.string.report_message_success;
			} else if (reportResult == ReportResult.REPORT_TOO_EARLY_ERROR) {
				messageResId = R.string.report_message_report_too_early;
			} else {
				messageResId = R.string.report_message_connection_error;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(messageResId)
					.setCancelable(false)
					.setPositiveButton(R.string.ok, null);

			builder.create().show();

			// Undoes what submitReport set before starting the task.
			mReport.setEnabled(true);
			mReportProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a confirmation dialog with a text field limited to 300 characters; the send button
	 * stays disabled while the field is empty.
	 */
	@OnClick(R.id.report) public void report() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		FrameLayout container = new FrameLayout(getContext());
		EditText editText = new EditText(getContext());
		editText.setHint(getString(R.string.report_user_message_hint));
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(300) });
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_text_input_margin);
		params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_text_input_margin);
		editText.setLayoutParams(params);
		// setPadding takes raw pixels.
		editText.setPadding(8, 16, 8, 20);
		container.addView(editText);

		// The builder setters return the same builder, so builder.create() below includes this
		// view and both buttons.
		AlertDialog.Builder confirmBuilder = builder.setMessage(R.string.report_confirmation).setCancelable(false);
		// custom view holding the message input
		confirmBuilder.setView(container);
		confirmBuilder.setPositiveButton(R.string.report_send, (dialog, which) -> onReportSendClicked(dialog, which)).setNegativeButton(R.string.report_cancel, null);
		AlertDialog dialog = builder.create();

		// getButton returns the positive button only once the dialog is shown, so its setup waits
		// for the show event.
		dialog.setOnShowListener(dialogInterface -> ShopDetailFragment.this.setupReportDialog(dialog, editText, dialogInterface));

		dialog.show();
	}

	private static void onReportSendClicked(DialogInterface dialog, int which) {
		// sending is handled by the click listener set in setupReportDialog()
	}

	/**
	 * Replacing the positive button's own listener takes over its click handling, so the dialog
	 * stays open until submitReport dismisses it.
	 */
	private void setupReportDialog(AlertDialog dialog, EditText editText, DialogInterface dialogInterface) {
		final Button sendButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		sendButton.setEnabled(false);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (editText.getText().length() > 0) {
					sendButton.setEnabled(true);
				} else {
					sendButton.setEnabled(false);
				}
			}
		});
		sendButton.setOnClickListener(v -> submitReport(editText, dialog, v));
	}

	private void submitReport(EditText editText, AlertDialog dialog, View v) {
		// This repeats the check for an empty message, so a send with no text does nothing and
		// keeps the dialog open.
		if (editText.getText().length() > 0) {
			mReport.setEnabled(false);
			mReportProgress.setVisibility(View.VISIBLE);

			// The tra_code is passed as a string; the button stays disabled and the progress bar
			// visible until onPostExecute.
			new ReportTask(getActivity(), editText.getText().toString()).execute(viewModel.item.tra_code + "");
			dialog.dismiss();
		}
	}

	@Override
	public final int getContentLayoutId() {
		return R.layout.fragment_shop_detail;
	}

	@Override
	public final int getTitleResId() {
		return R.string.title_shop_detail;
	}

	/**
	 * The host must be a DrawerActivity. With the drawer closed and the map fully shown, it
	 * collapses the map and returns true; otherwise the base class decides.
	 */
	@Override
	public final boolean areChildFragmentsReady() {
		DrawerActivity activity = (DrawerActivity) getActivity();
		if (mScrollView != null && !activity.drawerLayout.isDrawerOpen(activity.drawerList) && mScrollView.getScrollY() == 0) {
			scrollToMapPosition();
			return true;
		}
		return super.areChildFragmentsReady();
	}
}
