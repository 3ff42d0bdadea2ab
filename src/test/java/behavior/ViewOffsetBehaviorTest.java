/*
 * Lays out a 30 by 20 child in a CoordinatorLayout through an anonymous ViewOffsetBehavior, twice
 * with different left and top padding. Each time the child must land at the padding corner, with
 * viewOffsetHelper holding the child and the same left and top. Shifting the child 4 px before
 * each layout shows its position comes from the parent's padding and not from where it was.
 */
package behavior;

import static org.junit.Assert.*;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Issue 6 job 2: a ViewOffsetBehavior lays its child out and records where layout put it.
@RunWith(RobolectricTestRunner.class)
public class ViewOffsetBehaviorTest {

    @Test
    public void laysOutAndRecordsChildPosition() {
        CoordinatorLayout parent = new CoordinatorLayout(RuntimeEnvironment.getApplication());
        View child = new View(parent.getContext());
        parent.addView(child);
        child.measure(View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        ViewOffsetBehavior behavior = new ViewOffsetBehavior() { };
        int[][] pads = {{7, 5}, {2, 9}};
        for (int[] pad : pads) {
            parent.setPadding(pad[0], pad[1], 0, 0);
            child.offsetTopAndBottom(4);
            assertTrue(behavior.onLayoutChild(parent, child, View.LAYOUT_DIRECTION_LTR));
            assertSame(child, behavior.viewOffsetHelper.view);
            assertEquals(pad[0], child.getLeft());
            assertEquals(pad[1], child.getTop());
            assertEquals(pad[0], behavior.viewOffsetHelper.layoutLeft);
            assertEquals(pad[1], behavior.viewOffsetHelper.layoutTop);
        }
    }
}
