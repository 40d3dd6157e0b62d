/*
 * Positions and drags a top sheet. onLayoutChild lays the child out, derives collapsedTop from the
 * peek height and moves the child to the top its state asks for. It also creates the
 * ViewDragHelper and stores the child weakly, so the touch methods and setState rely on one layout
 * having happened. Touches pass through the two touch methods into the helper. The helper's
 * callback clamps movement, picks a resting place on release and starts a SettleRunnable that
 * advances the slide frame by frame. Drags and slides change state through setStateInternal, which
 * tells the TopSheetCallback.
 */
package com.lansavo.user.components.TopSheet;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * A sheet that hangs from the top of a CoordinatorLayout, the mirror image of the design
 * library's bottom sheet: expanded it is fully shown, collapsed it is pushed up out of sight (its
 * lowest peekHeight pixels stay visible: app:behavior_peekHeight, 0 by default). It follows setState and can be dragged down
 * to open and up to close. Set it on the sheet in XML with
 * app:layout_behavior="com.lansavo.user.components.TopSheet.TopSheetBehavior".
 */
public class TopSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * Told when the sheet's state changes and while it moves.
     */
    public abstract static class TopSheetCallback {
        /**
         * Called only when the state really changes, from setStateInternal, with one of the four
         * STATE_ constants.
         */
        public abstract void onStateChanged(@NonNull View topSheet, int newState);

        /**
         * slideOffset runs from 0 (collapsed) to 1 (expanded).
         */
        public abstract void onSlide(@NonNull View topSheet, float slideOffset);
    }

    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;

    private int state = STATE_COLLAPSED;
    private int peekHeight;
    /** Top of the sheet when collapsed (negative or zero). */
    private int collapsedTop;
    /** Top of the sheet when expanded. */
    private final int expandedTop = 0;
    /**
     * Decided on each ACTION_DOWN: true when the finger went down outside the sheet. It then holds
     * for the whole gesture, so neither touch method takes that gesture.
     */
    private boolean ignoreEvents;
    private float downY;
    private ViewDragHelper dragHelper;
    private WeakReference<V> viewRef;
    private TopSheetCallback callback;

    public TopSheetBehavior() {
    }

    /** Reads app:behavior_peekHeight, the design library's attribute, as the bottom sheet does. */
    public TopSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, android.support.design.R.styleable.BottomSheetBehavior_Layout);
        // With the default of 0, the collapsed sheet is pushed up by its full height and nothing
        // of it stays visible.
        peekHeight = a.getDimensionPixelSize(android.support.design.R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight, 0);
        a.recycle();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // Kept because parent.onLayoutChild puts the child back at its plain layout position. A
        // sheet that is dragging or settling is returned to this top, so a re-layout in the middle
        // of a gesture does not make it jump.
        int savedTop = child.getTop();
        parent.onLayoutChild(child, layoutDirection);
        // Example: a 600 px sheet with a 100 px peek gets collapsedTop -500. When the peek is as
        // tall as the sheet or taller, min gives 0 and collapsed equals expanded.
        collapsedTop = Math.min(expandedTop, peekHeight - child.getHeight());
        if (state == STATE_EXPANDED) {
            ViewCompat.offsetTopAndBottom(child, expandedTop - child.getTop());
        } else if (state == STATE_COLLAPSED) {
            ViewCompat.offsetTopAndBottom(child, collapsedTop - child.getTop());
        } else {
            ViewCompat.offsetTopAndBottom(child, savedTop - child.getTop());
        }
        if (dragHelper == null) {
            dragHelper = ViewDragHelper.create(parent, dragCallback);
        }
        viewRef = new WeakReference<>(child);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!child.isShown() || dragHelper == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ignoreEvents = !parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY());
            downY = event.getY();
        }
        // A drag that began on the sheet moves it even once the finger has left the thin peek.
        if (!ignoreEvents && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE
                && Math.abs(event.getY() - downY) > dragHelper.getTouchSlop()) {
            // Vertical movement past the touch slop since ACTION_DOWN is enough to capture the
            // sheet. Intercepting here routes the rest of the gesture to onTouchEvent.
            dragHelper.captureChildView(child, event.getPointerId(0));
            return true;
        }
        return !ignoreEvents && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!child.isShown() || dragHelper == null || ignoreEvents) {
            return false;
        }
        // The helper moves the captured sheet through the drag callback. Returning true keeps the
        // following events of the gesture coming here.
        dragHelper.processTouchEvent(event);
        return true;
    }

    public void setTopSheetCallback(TopSheetCallback callback) {
        this.callback = callback;
    }

    public int getState() {
        return state;
    }

    /**
     * Moves the sheet to STATE_EXPANDED or STATE_COLLAPSED (other values are ignored). Before the
     * sheet is laid out the state is only recorded; afterwards the sheet slides there.
     */
    public void setState(int newState) {
        // A repeat of the current state is ignored, and so are DRAGGING, SETTLING and any unknown
        // value.
        if (newState == state || (newState != STATE_EXPANDED && newState != STATE_COLLAPSED)) {
            return;
        }
        V child = viewRef == null ? null : viewRef.get();
        if (child == null) {
            state = newState;
            return;
        }
        int top = newState == STATE_EXPANDED ? expandedTop : collapsedTop;
        // smoothSlideViewTo returns false when the sheet already sits at the target. The state is
        // then set at once, without a settle pass.
        if (dragHelper.smoothSlideViewTo(child, child.getLeft(), top)) {
            setStateInternal(STATE_SETTLING);
            ViewCompat.postOnAnimation(child, new SettleRunnable(child, newState));
        } else {
            setStateInternal(newState);
        }
    }

    /**
     * Skips repeats, so the callback hears each change once. With no child or no callback, the
     * state still changes, just silently.
     */
    private void setStateInternal(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        V child = viewRef == null ? null : viewRef.get();
        if (child != null && callback != null) {
            callback.onStateChanged(child, newState);
        }
    }

    private void dispatchOnSlide(int top) {
        V child = viewRef == null ? null : viewRef.get();
        if (child != null && callback != null) {
            // Example: collapsedTop -500 and top -250 give (-250 + 500) / 500 = 0.5. A zero range
            // (peek not smaller than the sheet) reports 1 instead of dividing by zero.
            int range = expandedTop - collapsedTop;
            callback.onSlide(child, range == 0 ? 1f : (float) (top - collapsedTop) / range);
        }
    }

    /**
     * The behavior set on view's CoordinatorLayout.LayoutParams.
     *
     * @throws IllegalArgumentException when view is not a CoordinatorLayout child with this behavior
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> TopSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof TopSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with TopSheetBehavior");
        }
        return (TopSheetBehavior<V>) behavior;
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only the child from the last layout can be captured; any other view under the finger
            // is refused.
            return viewRef != null && viewRef.get() == child;
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            dispatchOnSlide(top);
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            // Only the start of a drag is mapped here. The settling and resting states are set by
            // onViewReleased, setState and SettleRunnable.
            if (dragState == ViewDragHelper.STATE_DRAGGING) {
                setStateInternal(STATE_DRAGGING);
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            int target;
            // Any downward fling expands and any upward fling collapses, however small the speed.
            // With no speed, the nearer end wins and a tie goes to collapsed. Example:
            // collapsedTop -500 and release at -200 give 200 from expanded against 300 from
            // collapsed, so the sheet expands.
            if (yvel > 0) {
                target = STATE_EXPANDED;
            } else if (yvel < 0) {
                target = STATE_COLLAPSED;
            } else {
                int top = releasedChild.getTop();
                target = Math.abs(top - expandedTop) < Math.abs(top - collapsedTop)
                        ? STATE_EXPANDED : STATE_COLLAPSED;
            }
            int top = target == STATE_EXPANDED ? expandedTop : collapsedTop;
            // settleCapturedViewAt returns false when no movement remains, so the target state is
            // set straight away.
            if (dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top)) {
                setStateInternal(STATE_SETTLING);
                ViewCompat.postOnAnimation(releasedChild, new SettleRunnable(releasedChild, target));
            } else {
                setStateInternal(target);
            }
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Keeps the top between collapsedTop and 0, e.g. -500..0: a drag to -700 stops at -500
            // and a drag to 40 stops at 0.
            return Math.max(collapsedTop, Math.min(top, expandedTop));
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            // The same span dispatchOnSlide divides by. It is 0 when the sheet is no taller than
            // its peek.
            return expandedTop - collapsedTop;
        }
    };

    private class SettleRunnable implements Runnable {
        private final View view;
        private final int targetState;

        SettleRunnable(View view, int targetState) {
            this.view = view;
            this.targetState = targetState;
        }

        @Override
        public void run() {
            // continueSettling moves the sheet one step and returns true while it is still on its
            // way. The runnable reposts itself each animation frame. Only when the slide ends, or
            // the helper is gone, does it set the target state.
            if (dragHelper != null && dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(view, this);
            } else {
                setStateInternal(targetState);
            }
        }
    }
}
