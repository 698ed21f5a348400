package cz.quatano.ticketka.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.R;
import cz.quatano.ticketka.activity.base.BaseActivity;
import cz.quatano.ticketka.fragment.base.BaseProgressFragment;
import cz.quatano.ticketka.model.Enumeration;

import java.util.Arrays;

public class SelectCardFragment extends BaseProgressFragment {

	@BindView(R.id.cards_container)
	LinearLayout cardsContainer;

	@BindView(R.id.next)
	Button next;

	/** Cache for current states of checkboxes restored after fragment re-creation. */
	public boolean[] checkedStates;

	@Override
	public final int getContentLayoutId() {
		return R.layout.fragment_select_card;
	}

	@Override
	public final void setupActionBar(ActionBar actionBar, Toolbar toolbar) {
		super.setupActionBar(actionBar, toolbar);

		toolbar.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onResume() {
		super.onResume();

		/* Re-apply previous states to checkboxes. */
		if (null != checkedStates) {
			CheckBox cardCheckBox;
			// The loop runs over the saved states. Positions without a child view are skipped, so
			// a shorter container does not throw.
			for (int position = 0; position < checkedStates.length; position++) {
				cardCheckBox = (CheckBox) cardsContainer.getChildAt(position);
				if (null != cardCheckBox) {
					cardCheckBox.setChecked(checkedStates[position]);
				}
			}
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		// The array may be null here, in which case nothing is restored into the checkboxes.
		outState.putBooleanArray("KEY_CHECKED_STATES", checkedStates);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Enumeration enumeration = App.instance.enumerationRepository.enumeration;

		/* Initialize states of checkboxes. */
		// One state per card, all unchecked. With no enumeration or cards the array is empty, so Next
		// stays disabled.
		int cardCount = null != enumeration && null != enumeration.cards ? enumeration.cards.length : 0;
		if (null != savedInstanceState) {
			// Restored states are fitted to the number of cards, which may have changed since.
			checkedStates = Arrays.copyOf(savedInstanceState.getBooleanArray("KEY_CHECKED_STATES"), cardCount);
		} else {
			checkedStates = new boolean[cardCount];
		}

		// Checkboxes are added only to an empty container, so running onViewCreated() again on a populated
		// container does not add duplicates.
		if (cardsContainer.getChildCount() == 0 && null != enumeration && null != enumeration.cards) {
			/* Calculates width of each card checkbox. */
			BitmapFactory.Options outBitmapOptions = new BitmapFactory.Options();
			/* Декодируем bitmap только для проверки значение аттрибутов. */
			outBitmapOptions.inJustDecodeBounds = true;
			// Only the bounds are decoded. The call returns no bitmap, just outWidth.
			BitmapFactory.decodeResource(getResources(), R.drawable.card_checkbox_checked, outBitmapOptions);
			// This must match finalStateWidth in the task. For example, a 200 px icon, a 60 px
			// checkbox image and a 4 px shadow give 200 + (20 - 4) * 2 = 232.
			int containerWidth = getResources().getDimensionPixelSize(R.dimen.large_card_icon_width)
								 + (outBitmapOptions.outWidth / 3
									- getResources().getDimensionPixelSize(R.dimen.card_shadow_size)) * 2;

			/* Create checkboxs for all available cards as state drawables and attach them
			* into container. */
			CheckBox cardCheckBox;
			for (int cardIndex = 0; cardIndex < enumeration.cards.length; cardIndex++) {
				Enumeration.Card card = enumeration.cards[cardIndex];

				/* Prepare checkbox and container. */
				cardCheckBox = new CheckBox(getActivity());
				cardCheckBox.setLayoutParams(new LinearLayout.LayoutParams(containerWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
				cardsContainer.addView(cardCheckBox);

				/* Update checkbox selection state. */
				cardCheckBox.setOnCheckedChangeListener(new SelectCardCheckListener(this, cardIndex));

				/* Create and apply state drawables on this checkbox from card icon paths. */
				cardCheckBox.setVisibility(View.INVISIBLE);
				(new LoadCheckboxCardTask(cardCheckBox)).execute(card.largeIconPath);
			}
		}

		/* Update next button state. */
		boolean isAnyCheckboxSelected = false;
		// Next is enabled only if at least one state is true. An empty array leaves it disabled.
		for (boolean state : checkedStates) {
			isAnyCheckboxSelected |= state;
		}
		next.setEnabled(isAnyCheckboxSelected);
	}

	@OnClick
	public void next() {
		BaseActivity activity = getBaseActivity();
		AddCardFragment fragment = new AddCardFragment();
		fragment.setArguments(AddCardFragment.createArguments(true));
		activity.addFragment(fragment, true);
	}

	// /////////////////////////////////////////////////////////////////////////
	// Inner classes
	// /////////////////////////////////////////////////////////////////////////

	/**
	 * Async task to collect necessary images for card checkbox states and pass
	 * composed drawable into checkbox for specified card.
	 */
	public class LoadCheckboxCardTask extends AsyncTask<String, Void, Drawable> {

		/** State drawable for this checkbox will be updated after task finish. */
		public final CheckBox checkBox;

		/**
		 * Creates an instance of task for specified checkbox.
		 *
		 * @param checkBox
		 *            Checkbox for which composed drawable with proper card
		 *            image as states will be collected.
		 */
		public LoadCheckboxCardTask(CheckBox checkBox) {
			this.checkBox = checkBox;
		}

		@Override
		public final Drawable doInBackground(String... params) {
			/* Without a context no drawable is built. */
			Context context = getActivity();
			if (null == context) {
				// The null result still reaches onPostExecute, which sets a null button drawable
				// and shows the checkbox.
				return null;
			}

            /*
			* Prepare resources and drawable. An empty card path shows the card
			* placeholder instead.
			*/
			Resources resources = context.getResources();
			StateListDrawable stateListDrawable = new StateListDrawable();
			// Missing params are treated like an empty path and fall back to the placeholder.
			String cardUrl = (null != params && 0 < params.length) ? params[0] : null;

            /*
			* Prepare bitmaps of card and checkbox states which will be manipulated to compose
             * in drawable.
             */
			Bitmap sourceBitmap = !TextUtils.isEmpty(cardUrl) ? BitmapFactory.decodeFile(cardUrl) : null;
			// A file that is missing or can't be decoded shows the placeholder too.
			if (null == sourceBitmap) {
				sourceBitmap = BitmapFactory.decodeResource(resources, R.drawable.card_placeholder);
			}
			int finalCardWidth = resources.getDimensionPixelSize(R.dimen.large_card_icon_width);
			/* Scale height of the card with respect to its aspect ratio. */
			int finalCardHeight = (int) (sourceBitmap.getHeight() * (finalCardWidth / ((float) sourceBitmap.getWidth())));
			/* Scale card bitmap to the final size. */
			Bitmap cardBitmap = Bitmap.createScaledBitmap(sourceBitmap, finalCardWidth, finalCardHeight, true);
			/* The scaled bitmap may be the source itself when no scaling is needed. */
			if (cardBitmap != sourceBitmap) {
				sourceBitmap.recycle();
			}
			Bitmap checkedBmp = BitmapFactory.decodeResource(resources, R.drawable.card_checkbox_checked);
			// The margin around the card is a third of the checkbox image minus the shadow. The
			// integer division truncates, so a 61 px image gives 20.
			int translation = (checkedBmp.getWidth() / 3) - resources.getDimensionPixelSize(R.dimen.card_shadow_size);
			int finalStateWidth = finalCardWidth + 2 * translation;
			int finalStateHeight = finalCardHeight + 2 * translation;

            /*
             * Place checkbox image at top right corner of card.
             */
			int checkedStateTranslationX = finalCardWidth + translation - checkedBmp.getWidth();

            /*
            * Compose checked image.
            */
			Bitmap checkedStateBmp = Bitmap.createBitmap(finalStateWidth, finalStateHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(checkedStateBmp);
			canvas.drawBitmap(cardBitmap, translation, translation, null);
			// Drawing at y = 0 makes the check image overlap the card's top margin.
			canvas.drawBitmap(checkedBmp, checkedStateTranslationX, 0, null);
			Drawable mDrawable = new BitmapDrawable(resources, checkedStateBmp);
			// The checked state must be added before the wildcard state. A StateListDrawable uses
			// the first matching entry, and the wildcard matches everything.
			stateListDrawable.addState(new int[] { android.R.attr.state_checked }, mDrawable);
			checkedBmp.recycle();

            /*
             * Compose unchecked image.
             */
			Bitmap uncheckedBmp = BitmapFactory.decodeResource(resources, R.drawable.card_checkbox_unchecked);
			Bitmap uncheckedStateBitmap = Bitmap.createBitmap(finalStateWidth, finalStateHeight, Bitmap.Config.ARGB_8888);
            /*
             * Lower alpha to simulate inactive card when unchecked.
             */
			canvas.setBitmap(uncheckedStateBitmap);
			Paint uncheckedStatePaint = new Paint();
			// 102 of 255 gives about 40% opacity.
			uncheckedStatePaint.setAlpha(102);
			canvas.drawBitmap(cardBitmap, translation, translation, uncheckedStatePaint);
			canvas.drawBitmap(uncheckedBmp, checkedStateTranslationX, 0, null);
			mDrawable = new BitmapDrawable(resources, uncheckedStateBitmap);
			stateListDrawable.addState(StateSet.WILD_CARD, mDrawable);
			uncheckedBmp.recycle();

			/* Clear memory. */
			cardBitmap.recycle();

			return stateListDrawable;
		}

		@Override
		public final void onPostExecute(Drawable drawable) {
			checkBox.setButtonDrawable(drawable);
			checkBox.setVisibility(View.VISIBLE);
		}

	}

}
