// Stand-in for androidx CoordinatorLayout.Behavior (not served here): the base of a child's
// behavior, which may lay its child out itself.
package coordinator;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class BaseBehavior {

    /** Returns true when the behavior laid the child out; false leaves it to the parent. */
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        return false;
    }
}
