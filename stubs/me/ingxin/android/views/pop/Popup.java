/*
 * Stand-in for the ingxin views kit's Popup (the maker's kit, not served): a view in a platform
 * PopupWindow on a rounded background, shown under its anchor and dimming what is behind.
 */
package me.ingxin.android.views.pop;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class Popup {

    private final Context context;
    private View view;
    private float dimAmount;
    private int offsetX;
    private int bgColor = 0xFFFFFFFF;
    private float radius;
    private PopupWindow window;

    Popup(Context context) {
        this.context = context;
    }

    public Popup view(View view) {
        this.view = view;
        return this;
    }

    public Popup dimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public Popup offsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public Popup bgColor(int color) {
        this.bgColor = color;
        return this;
    }

    /** The side of the anchor it prefers (0 below); it is always shown below here. */
    public Popup preferredDirection(int direction) {
        return this;
    }

    /** Whether an arrow points at the anchor; none is drawn here. */
    public Popup arrow(boolean arrow) {
        return this;
    }

    public Popup radius(float radius) {
        this.radius = radius;
        return this;
    }

    public Popup arrowSize(int width, int height) {
        return this;
    }

    public void show(View anchor) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(bgColor);
        background.setCornerRadius(radius);
        view.setBackground(background);
        window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.showAsDropDown(anchor, offsetX, 0);
        View root = window.getContentView().getRootView();
        if (dimAmount > 0 && root.getLayoutParams() instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = dimAmount;
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(root, params);
        }
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }
}
