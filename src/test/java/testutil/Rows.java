/*
 * Lets posted frames run for 100 ms, measures and lays out the whole window again at its current
 * size, then asks the layout manager for the row's view. Rows that are not on screen give null.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A list's row as a person sees it. */
public final class Rows {

    private Rows() {
    }

    /** The row at position, once the next frames have run and the list is laid out as it now stands; null if not shown. */
    public static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View root = list.getRootView();
        // The root is re-measured at its current size, so rows bound since the last pass get
        // positions without the window changing size.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        return list.getLayoutManager().findViewByPosition(position);
    }
}
