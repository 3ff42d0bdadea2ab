package offset;

import android.view.View;

/**
 * Holds a view and the top and left that layout gave it, so offsets can be applied relative to
 * that position.
 */
public final class ViewOffsetHelper {

    public final View view;
    public int layoutTop;
    public int layoutLeft;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }
}
