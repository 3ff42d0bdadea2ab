package behavior;

import viewcompat.ViewOffsetConstants;

import offset.ViewOffsetHelper;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.reflect.Field;

import coordinator.BaseBehavior;

/**
 * Behavior that lays out its child and records the child's laid-out position in a
 * {@link ViewOffsetHelper}.
 */
public abstract class ViewOffsetBehavior extends BaseBehavior {

    public ViewOffsetHelper viewOffsetHelper;

    public ViewOffsetBehavior() {
    }

    /**
     * The child is laid out before its position is recorded. Returning true tells
     * CoordinatorLayout that this behavior has positioned the child itself.
     */
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, final View child, int layoutDirection) {
        layoutChild(parent, child, layoutDirection);

        // Now offset ourselves
        if (viewOffsetHelper == null) {
            // The helper is created on the first layout and stays bound to that child for all
            // later layouts.
            viewOffsetHelper = new ViewOffsetHelper(child);
        }
        ViewOffsetHelper helper = viewOffsetHelper;
        View helperView = (View) helper.view;
        // The position is recorded after layout, so the offsets computed below are zero and the
        // child does not move.
        helper.layoutTop = helperView.getTop();
        helper.layoutLeft = helperView.getLeft();

        // Re-apply the (zero) offsets relative to the recorded position
        int topOffset = 0 - (helperView.getTop() - helper.layoutTop);
        Field field = ViewOffsetConstants.reflectedField;
        helperView.offsetTopAndBottom(topOffset);
        helperView.offsetLeftAndRight(0 - (helperView.getLeft() - helper.layoutLeft));

        return true;
    }

    public void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        parent.q(child, layoutDirection);
    }
}
