/* Stand-in for the ingxin rvhelper kit's SimpleDivider (the maker's kit, not served): a coloured line under each row. */
package me.ingxin.android.rvhelper.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleDivider extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private int height = 1;

    public SimpleDivider(int color) {
        paint.setColor(color);
    }

    public SimpleDivider setDividerHeight(int height) {
        this.height = height;
        return this;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, paint);
        }
    }
}
