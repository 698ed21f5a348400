/*
 * Lets a CoordinatorLayout child act as a sheet anchored to the top edge. It sits expanded at top
 * 0, collapsed at a negative collapsedOffset that leaves peekHeight pixels showing, or hidden at
 * minus its height when hideable. onLayoutChild places the sheet for the current state and stores
 * weak references to it and to its first nested-scrolling descendant, which the touch, drag and
 * nested-scroll handlers all read, so a layout pass must come first. Direct drags go through a
 * ViewDragHelper and dragCallback, nested scrolls move the sheet in onNestedPreScroll and settle
 * it in onStopNestedScroll, and SettleRunnable finishes each animation.
 */
package cz.quatano.ticketka.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.ViewCompat;
import androidx.customview.view.AbsSavedState;
import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.WeakReference;

public class TopSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
	/**
	 * Holds BottomSheetBehavior STATE_* constants and starts collapsed; before the first layout
	 * only setState and onRestoreInstanceState change it.
	 */
	public int state = BottomSheetBehavior.STATE_COLLAPSED;
	/**
	 * Top offset of the collapsed sheet, zero or negative, recomputed on every layout.
	 */
	public int collapsedOffset;
	public boolean hideable;
	/**
	 * Set on a down outside both the sheet and the scrolling child, or when the sheet is hidden or
	 * not draggable. While set, the drag helper is not asked to intercept and onTouchEvent reports
	 * touches as unconsumed.
	 */
	public boolean ignoreTouch;
	/**
	 * Weak, so the behavior does not keep a detached sheet alive; null until the first layout.
	 */
	public WeakReference<View> sheetRef;
	public ViewDragHelper dragHelper;
	public VelocityTracker velocityTracker;
	/**
	 * Pointer that went down inside the scrolling child, or INVALID_POINTER_ID; tryCaptureView
	 * compares against it.
	 */
	public int activePointerId;
	public int peekHeight;
	public boolean draggable;
	public float maximumFlingVelocity;
	/**
	 * Set by onNestedPreScroll and cleared by onStartNestedScroll and onStopNestedScroll; the stop
	 * only settles the sheet while it is true.
	 */
	public boolean nestedScrollPending;
	/**
	 * The sign of the last pre-scroll dy picks the settle direction in onStopNestedScroll.
	 */
	public int lastScrollDy;
	/**
	 * True from a down inside the scrolling child until the up or cancel; during that time
	 * tryCaptureView refuses to drag the sheet.
	 */
	public boolean touchingScrollChild;
	public WeakReference<View> scrollingChildRef;
	/**
	 * Y of the last ACTION_DOWN, the start point for every touch-slop check.
	 */
	public int lastTouchY;

	/**
	 * Leaves draggable false and peekHeight 0, so onInterceptTouchEvent ignores every gesture
	 * until draggable is set.
	 */
	public TopSheetBehavior() {
	}

	/**
	 * Reads peekHeight, hideable and draggable (default true) from the styleable array by index,
	 * then caches the platform's maximum fling velocity.
	 */
	public TopSheetBehavior(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomSheetBehavior_Layout);

		// A negative dimension is clamped to 0.
		this.peekHeight = Math.max(0, a.getDimensionPixelSize(7, 0));
		if (this.sheetRef != null && this.sheetRef.get() != null) {
			this.collapsedOffset = Math.max(-this.sheetRef.get().getHeight(), -(this.sheetRef.get().getHeight() - this.peekHeight));
		}
		this.hideable = a.getBoolean(6, false);
		a.getBoolean(9, false);
		this.draggable = a.getBoolean(2, true);
		// Recycling hands the array back for reuse, so it must follow the last read.
		a.recycle();

		ViewConfiguration configuration = ViewConfiguration.get(context);
		// Caps the velocity computed in onStopNestedScroll.
		this.maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
		// Only the state is saved; the super state is the empty marker.
		return new SavedState(View.BaseSavedState.EMPTY_STATE, state);
	}

	@Override
	public void onRestoreInstanceState(CoordinatorLayout parent, V child, Parcelable state) {
		// The cast is unchecked, so the Parcelable has to be the SavedState returned by
		// onSaveInstanceState. A drag or settle cannot resume after recreation, so either becomes
		// collapsed; any other state is applied by the next onLayoutChild.
		SavedState ss = (SavedState) state;
		if (ss.state != BottomSheetBehavior.STATE_DRAGGING && ss.state != BottomSheetBehavior.STATE_SETTLING) {
			this.state = ss.state;
		} else {
			this.state = BottomSheetBehavior.STATE_COLLAPSED;
		}
	}

	// Behavior -----------------------------------------------------------------------------------

	@Override
	public boolean onNestedPreFling(CoordinatorLayout parent, V sheet, View child, float velocityX, float velocityY) {
		// Returning true consumes the fling. That happens only for the sheet's own scrolling child
		// while the sheet is not expanded.
		return child == scrollingChildRef.get() && state != BottomSheetBehavior.STATE_EXPANDED;
	}

	@Override
	public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
		// A sheet that is not shown takes no touches.
		if (!child.isShown()) {
			return false;
		}

		int action = event.getActionMasked();
		// A new down during a drag is claimed without resetting the tracker or the drag helper.
		if (state == BottomSheetBehavior.STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) {
			return true;
		}

		ViewDragHelper dragHelper = this.dragHelper;
		if (dragHelper != null) {
			dragHelper.processTouchEvent(event);
			// A down starts a new gesture, so the pointer and velocity from the previous one are
			// dropped.
			if (action == MotionEvent.ACTION_DOWN) {
				activePointerId = MotionEvent.INVALID_POINTER_ID;
				if (velocityTracker != null) {
					velocityTracker.recycle();
					this.velocityTracker = null;
				}
			}
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(event);
			// A move more than the touch slop from the last down captures the sheet directly with
			// the moving pointer, even if interception never captured it. With slop 16 and
			// lastTouchY 300, a move to 320 captures and a move to 310 does not.
			if (action == MotionEvent.ACTION_MOVE && !ignoreTouch) {
				if (Math.abs(this.lastTouchY - event.getY()) > this.dragHelper.getTouchSlop()) {
					this.dragHelper.captureChildView(child, event.getPointerId(event.getActionIndex()));
				}
			}
		}
		// The stream is consumed unless interception marked the gesture as ignored.
		return !ignoreTouch;
	}

	@Override
	public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
		// The flag stays set for the rest of the gesture, leaving those touches to other views.
		if (!child.isShown() || !draggable) {
			ignoreTouch = true;
			return false;
		}

		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// Reset on every down, so activePointerId is set again below only when this down lands
			// in the scrolling child.
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			if (velocityTracker != null) {
				velocityTracker.recycle();
				this.velocityTracker = null;
			}
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (action) {
			// An ignored gesture clears its flag on up or cancel and returns at once, so the next
			// gesture starts fresh.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchingScrollChild = false;
				activePointerId = MotionEvent.INVALID_POINTER_ID;
				if (ignoreTouch) {
					ignoreTouch = false;
					return false;
				}
				break;

			case MotionEvent.ACTION_DOWN:
				int initialX = (int) event.getX();
				lastTouchY = (int) event.getY();
				// A down inside the scrolling child marks the gesture as a content touch, which
				// tryCaptureView then refuses.
				View scroll = scrollingChildRef.get();
				if (scroll != null && parent.isPointInChildBounds(scroll, initialX, lastTouchY)) {
					activePointerId = event.getPointerId(event.getActionIndex());
					touchingScrollChild = true;
				}
				// The gesture is ignored only when the down hit neither the scrolling child nor
				// the sheet.
				ignoreTouch = (activePointerId == MotionEvent.INVALID_POINTER_ID) && !parent.isPointInChildBounds(child, initialX, lastTouchY);
				break;

			default:
				break;
		}
		// The drag helper gets the first chance to intercept; when it sees a drag it asks
		// dragCallback.tryCaptureView.
		if (!ignoreTouch && dragHelper.shouldInterceptTouchEvent(event)) {
			return true;
		}
		View scroll = scrollingChildRef.get();
		// Otherwise a move is stolen only when no drag is running, the pointer is now outside the
		// scrolling child, and it has moved more than the touch slop from the down position.
		return (action == MotionEvent.ACTION_MOVE) && scroll != null &&
				!ignoreTouch && state != BottomSheetBehavior.STATE_DRAGGING &&
				!parent.isPointInChildBounds(scroll, (int) event.getX(), (int) event.getY()) &&
				(Math.abs(lastTouchY - event.getY()) > dragHelper.getTouchSlop());
	}

	@Override
	public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
		// Makes the sheet apply window insets too when its parent does.
		if (parent.getFitsSystemWindows() && !child.getFitsSystemWindows()) {
			child.setFitsSystemWindows(true);
		}
		// The parent's layout resets the position, so the top beforehand is needed to restore a
		// drag or settle in progress.
		int savedTop = child.getTop();

		// First let the parent lay it out
		parent.onLayoutChild(child, layoutDirection);
		parent.getHeight();

		// Recomputed on every layout because the height may change. Example: height 600 and
		// peekHeight 100 give max(-600, -500) = -500.
		// A sheet lower than peekHeight collapses to its expanded top (0).
		this.collapsedOffset = Math.max(-child.getHeight(),
				Math.min(0, -(child.getHeight() - this.peekHeight)));

		// Offset the sheet
		if (this.state == BottomSheetBehavior.STATE_EXPANDED) {
			// Offsets are relative to where the parent placed the child, so expanded needs none.
			ViewCompat.offsetTopAndBottom(child, 0);
		} else if (this.hideable && this.state == BottomSheetBehavior.STATE_HIDDEN) {
			// Moves the sheet up by its full height. A HIDDEN state on a non-hideable sheet
			// matches no branch and keeps the parent's position.
			ViewCompat.offsetTopAndBottom(child, -child.getHeight());
		} else if (this.state == BottomSheetBehavior.STATE_COLLAPSED) {
			ViewCompat.offsetTopAndBottom(child, this.collapsedOffset);
		} else if (this.state == BottomSheetBehavior.STATE_DRAGGING ||
				this.state == BottomSheetBehavior.STATE_SETTLING) {
			// Puts the sheet back where the drag or animation had it.
			ViewCompat.offsetTopAndBottom(child, savedTop - child.getTop());
		}
		// The drag helper is created once and kept across layouts.
		if (dragHelper == null) {
			dragHelper = ViewDragHelper.create(parent, dragCallback);
		}
		sheetRef = new WeakReference<>(child);
		// Looked up again on each layout because the content can change; it is null when no
		// descendant is a NestedScrollingChild.
		scrollingChildRef = new WeakReference<>(findScrollingChild(child));

		// Returning true tells the parent that the behavior has laid out the child itself.
		return true;
	}

	@Override
	public void onStopNestedScroll(CoordinatorLayout parent, final V child, View target) {
		int top = child.getTop();
		// Top 0 means fully expanded, and that is stored even when the scroll came from another
		// view.
		if(top == 0) {
			setStateInternal(BottomSheetBehavior.STATE_EXPANDED);
			return;
		}
		int currentTop;
		int targetState;
		// Only settle if the touch is coming from the scrolling child.
		if (target != scrollingChildRef.get() || !nestedScrollPending) {
			return;
		}
		// Default outcome: when the last dy was negative, the sheet settles expanded.
		targetState = BottomSheetBehavior.STATE_EXPANDED;
		currentTop = 0;
		if (lastScrollDy >= 0) {
			if (hideable) {
				// Velocity is in pixels per second (1000 ms units), capped at
				// maximumFlingVelocity.
				velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
				float yVelocity = velocityTracker.getYVelocity(activePointerId);
				if (shouldHide(child, yVelocity)) {
					currentTop = -child.getHeight();
					targetState = BottomSheetBehavior.STATE_HIDDEN;
				} else {
					// When the last dy was 0, the same nearest-position rule as the non-hideable
					// branch below applies.
					if (lastScrollDy == 0) {
						top = child.getTop();
						if (Math.abs(top - collapsedOffset) >
								Math.abs(top - 0)) {
							currentTop = 0;
							targetState = BottomSheetBehavior.STATE_EXPANDED;
						} else {
							currentTop = collapsedOffset;
							targetState = BottomSheetBehavior.STATE_COLLAPSED;
						}
					} else {
						// A positive last dy (moving up) collapses.
						currentTop = collapsedOffset;
						targetState = BottomSheetBehavior.STATE_COLLAPSED;
					}
				}
			} else if (lastScrollDy == 0) {
				top = child.getTop();
				if (Math.abs(top - collapsedOffset) >
						Math.abs(top - 0)) {
					currentTop = 0;
					targetState = BottomSheetBehavior.STATE_EXPANDED;
				} else {
					currentTop = collapsedOffset;
					targetState = BottomSheetBehavior.STATE_COLLAPSED;
				}
			} else {
				currentTop = collapsedOffset;
				targetState = BottomSheetBehavior.STATE_COLLAPSED;
			}
		}
		// smoothSlideViewTo returns true while there is distance left; SettleRunnable then
		// advances it each frame and stores targetState at the end.
		if (dragHelper.smoothSlideViewTo(child, child.getLeft(), currentTop)) {
			setStateInternal(BottomSheetBehavior.STATE_SETTLING);
			child.postOnAnimation(new SettleRunnable(child, targetState));
		} else {
			setStateInternal(targetState);
		}
		// Cleared so that a later stop without new pre-scrolls does nothing.
		nestedScrollPending = false;
	}

	@Override
	public void onNestedPreScroll(CoordinatorLayout parent, V child, View target, int dx, int dy, int[] consumed) {
		// Only scrolls from the sheet's own scrolling child move the sheet.
		if (target != scrollingChildRef.get()) {
			return;
		}
		int currentTop = child.getTop();
		// A positive dy moves the sheet up (offset by -dy) and a negative dy moves it down.
		int newTop = currentTop - dy;
		if (dy > 0) { // Upward
			// The sheet moves up only once the content can scroll no further that way; until then
			// the content scrolls itself.
			if (!target.canScrollVertically(1)) {
				// Smooth scrolling to keep scrollable area left visible
				if (newTop >= collapsedOffset || hideable) {
					// Returning here leaves dy unconsumed and skips the bookkeeping at the end.
					// onStopNestedScroll then settles only if an earlier pre-scroll in the gesture
					// was recorded.
					if (!draggable) {
						return;
					}
					consumed[1] = dy;
					ViewCompat.offsetTopAndBottom(child, -dy);
					setStateInternal(BottomSheetBehavior.STATE_DRAGGING);
				} else {
					// This clamps at the collapsed position. With currentTop -450, collapsedOffset
					// -500 and dy 80, newTop is -530, so only 50 is consumed and the sheet stops
					// at -500.
					consumed[1] = currentTop - collapsedOffset;
					ViewCompat.offsetTopAndBottom(child, -consumed[1]);
					setStateInternal(BottomSheetBehavior.STATE_COLLAPSED);
				}
			}
		} else if (dy < 0) { // Downward
			// Downward moves are applied whatever the content's scroll position, until newTop
			// reaches 0.
			if (newTop < 0) {
				if (draggable) {
					consumed[1] = dy;
					ViewCompat.offsetTopAndBottom(child, -dy);
					setStateInternal(BottomSheetBehavior.STATE_DRAGGING);
				} else {
					return;
				}
			} else {
				// Reverse scrolling to keep scrollable area left visible
				consumed[1] = currentTop - 0;
				// With currentTop -20 and dy -50, newTop is 30, so consumed is -20 and the offset
				// of 20 lands the sheet exactly at 0.
				ViewCompat.offsetTopAndBottom(child, -consumed[1]);
				setStateInternal(BottomSheetBehavior.STATE_EXPANDED);
			}
		}
		child.getTop();
		sheetRef.get();
		// Recorded for onStopNestedScroll.
		this.lastScrollDy = dy;
		this.nestedScrollPending = true;
	}

	@Override
	public boolean onStartNestedScroll(CoordinatorLayout parent, V child, View directTargetChild, View target, int nestedScrollAxes) {
		// Resets the per-gesture bookkeeping and accepts only nested scrolls that include the
		// vertical axis.
		lastScrollDy = 0;
		nestedScrollPending = false;
		return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
	}

	// Public method ------------------------------------------------------------------------------

	public void setState(int state) {
		// Asking for the current state does nothing, even before layout.
		if (state == this.state) {
			return;
		}
		// Before the first layout, only collapsed, expanded, or hidden on a hideable sheet are
		// stored. Any other value is dropped silently instead of throwing as it does after layout.
		if (this.sheetRef == null) {
			// The view is not laid out yet; modify the state and let the layout pass handle it later
			if (state != BottomSheetBehavior.STATE_COLLAPSED && state != BottomSheetBehavior.STATE_EXPANDED &&
					!(this.hideable && state == BottomSheetBehavior.STATE_HIDDEN)) {
				return;
			}
			this.state = state;
			return;
		}
		View child = sheetRef.get();
		// The sheet view is gone, so the request is dropped.
		if (child == null) {
			return;
		}
		int top;
		if (state == BottomSheetBehavior.STATE_COLLAPSED) {
			top = collapsedOffset;
		} else if (state == BottomSheetBehavior.STATE_EXPANDED) {
			top = 0;
		} else if (this.hideable && state == BottomSheetBehavior.STATE_HIDDEN) {
			top = -child.getHeight();
		} else {
			// Dragging, settling, and hidden on a non-hideable sheet are rejected once laid out.
			throw new IllegalArgumentException("Illegal state argument: " + state);
		}
		// SETTLING is stored before the slide starts, so an immediate finish below overwrites it
		// with the requested state.
		setStateInternal(BottomSheetBehavior.STATE_SETTLING);
		if (this.dragHelper.smoothSlideViewTo(child, child.getLeft(), top)) {
			// SettleRunnable keeps the slide going each frame and stores the requested state when
			// it ends.
			child.postOnAnimation(new SettleRunnable(child, state));
		} else {
			// Already at the target top: nothing to slide.
			setStateInternal(state);
		}
	}


	// Internals ----------------------------------------------------------------------------------

	public View findScrollingChild(View view) {
		// The search is depth-first in child index order and includes the view itself, so the
		// first NestedScrollingChild found is used.
		if (view instanceof NestedScrollingChild) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0, count = group.getChildCount(); i < count; i++) {
				View scrollingChild = findScrollingChild(group.getChildAt(i));
				if (scrollingChild != null) {
					return scrollingChild;
				}
			}
		}
		return null;
	}


	public void setStateInternal(int state) {
		// Only stores the state; repeating the current state returns early.
		if (this.state == state) {
			return;
		}
		this.state = state;
		sheetRef.get();
	}

	public boolean shouldHide(View child, float yVel) {
		// A sheet lower than its collapsed position is never hidden by this check.
		if (child.getTop() > collapsedOffset) {
			return false;
		}
		// Projects the top 0.1 s ahead at the given velocity in pixels per second.
		float newTop = child.getTop() + yVel * 0.1f;
		// The projection must pass collapsedOffset by more than half of peekHeight. With top -500,
		// collapsedOffset -500, peekHeight 100 and yVel -800, newTop is -580 and the ratio 0.8
		// hides. With peekHeight 0, any nonzero distance gives infinity and hides, while zero
		// gives NaN and does not.
		float snapHidden = Math.abs(newTop - collapsedOffset) / peekHeight;
		return (snapHidden > 0.5f);
	}


	// Callbacks ----------------------------------------------------------------------------------

	public final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

		@Override
		public void onViewDragStateChanged(int state) {
			// A helper drag becomes a sheet drag only while draggable is true.
			if (state == ViewDragHelper.STATE_DRAGGING && draggable) {
				setStateInternal(BottomSheetBehavior.STATE_DRAGGING);
			}
		}

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Refuses a new capture while a drag is already recorded.
			if (state == BottomSheetBehavior.STATE_DRAGGING) {
				return false;
			}
			// Touches that began in the scrolling child belong to the content.
			if (touchingScrollChild) {
				return false;
			}
			// An expanded sheet whose content can still scroll up lets the content take that
			// pointer first.
			if (state == BottomSheetBehavior.STATE_EXPANDED && activePointerId == pointerId) {
				View scroll = scrollingChildRef.get();
				if (scroll != null && scroll.canScrollVertically(-1)) {
					return false;
				}
			}
			// Only the sheet itself can be captured, and only after layout has set sheetRef.
			return sheetRef != null && sheetRef.get() == child;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			sheetRef.get();
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			// Hideable sheets can travel their whole height; otherwise the range runs from
			// collapsed to expanded, for example 500 when collapsedOffset is -500.
			if (hideable) {
				return child.getHeight();
			} else {
				return 0 - collapsedOffset;
			}
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			// Keeps top within [minOffset, 0]. With collapsedOffset -500 and no hiding, -620
			// becomes -500 and 30 becomes 0.
			int minOffset = hideable ? -child.getHeight() : collapsedOffset;
			int maxOffset = 0;
			if (top < minOffset) {
				return minOffset;
			} else if (top > maxOffset) {
				return maxOffset;
			} else {
				return top;
			}
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// The sheet never moves sideways.
			return child.getLeft();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			int top;
			int targetState;
			// Positive yvel (downward) always expands, before the hide check is reached.
			if (yvel > 0) {
				top = 0;
				targetState = BottomSheetBehavior.STATE_EXPANDED;
			} else if (hideable && shouldHide(releasedChild, yvel)) {
				top = -sheetRef.get().getHeight();
				targetState = BottomSheetBehavior.STATE_HIDDEN;
			} else if (yvel == 0.f) {
				int currentTop = releasedChild.getTop();
				if (Math.abs(currentTop - collapsedOffset) > Math.abs(currentTop - 0)) {
					top = 0;
					targetState = BottomSheetBehavior.STATE_EXPANDED;
				} else {
					top = collapsedOffset;
					targetState = BottomSheetBehavior.STATE_COLLAPSED;
				}
			} else {
				// Any remaining upward release that did not hide collapses.
				top = collapsedOffset;
				targetState = BottomSheetBehavior.STATE_COLLAPSED;
			}
			// settleCapturedViewAt returns true while motion remains; SettleRunnable then finishes
			// it.
			if (dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top)) {
				setStateInternal(BottomSheetBehavior.STATE_SETTLING);
				releasedChild.postOnAnimation(new SettleRunnable(releasedChild, targetState));
			} else {
				setStateInternal(targetState);
			}
		}
	};


	// SavedState ---------------------------------------------------------------------------------

	public static class SavedState extends AbsSavedState {
		public static final Creator<SavedState> CREATOR = ParcelableCompat.newCreator(
				new ParcelableCompatCreatorCallbacks<SavedState>() {

					@Override
					public SavedState createFromParcel(Parcel in, ClassLoader loader) {
						return new SavedState(in, loader);
					}

					@Override
					public SavedState[] newArray(int size) {
						return new SavedState[size];
					}
				});

		public final int state;

		/**
		 * Reads in the same order writeToParcel writes: the super state through the parent
		 * constructor, then the int.
		 */
		public SavedState(Parcel source, ClassLoader loader) {
			super(source, loader);
			state = source.readInt();
		}

		public SavedState(android.view.AbsSavedState superState, int state) {
			super(superState);
			this.state = state;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			// The super state must be written first so that the Parcel constructor reads it back
			// before the state int.
			out.writeParcelable(getSuperState(), flags);
			out.writeInt(state);
		}
	}


	// SettleRunnable -----------------------------------------------------------------------------

	public class SettleRunnable implements Runnable {

		public final View view;

		/**
		 * State that run stores once the drag helper stops settling.
		 */
		public final int targetState;

		public SettleRunnable(View view, int targetState) {
			this.view = view;
			this.targetState = targetState;
		}

		@Override
		public void run() {
			// Reposts itself each animation frame while the drag helper is still settling, then
			// applies the target state.
			if (dragHelper != null && dragHelper.continueSettling(true)) {
				view.postOnAnimation(this);
			} else {
				setStateInternal(targetState);
			}
		}
	}
}
