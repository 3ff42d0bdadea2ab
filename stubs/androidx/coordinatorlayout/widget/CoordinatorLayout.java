// Stand-in for androidx.coordinatorlayout.widget.CoordinatorLayout (not served here): a ViewGroup
// that lays each child out at its start and top, inside the padding, at the child's measured size.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CoordinatorLayout extends ViewGroup {

    public CoordinatorLayout(Context context) {
        super(context);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int layoutDirection = getLayoutDirection();
        for (int i = 0; i < getChildCount(); i++) {
            q(getChildAt(i), layoutDirection);
        }
    }

    /** Lays the child out at the start edge (right in RTL) and the top, honouring the padding. */
    public void q(View child, int layoutDirection) {
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
        int left = layoutDirection == View.LAYOUT_DIRECTION_RTL
                ? getWidth() - getPaddingRight() - width
                : getPaddingLeft();
        int top = getPaddingTop();
        child.layout(left, top, left + width, top + height);
    }
}
