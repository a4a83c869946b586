/*
 * Base activity for user-centre screens. initTheme loads the stored theme colour, and the button
 * builders make rounded state-list drawables from it. It also provides keyboard and reward-dialog
 * helpers. Subclasses handle taps in onClick.
 */
package com.pelnelix.ventures.usercenter.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.R;

/**
 * Base of the user-centre screens: the stored theme colour, the round buttons drawn in it, and
 * the points-reward dialog. Layouts send their back and action taps to onClick.
 */
public class UCBaseActivity extends TMActivity {

    /** showRewardDialog's picture: the gift. */
    public static final int DIALOG_GIFT_PICTURE = R.drawable.uc_reward_gift;

    /**
     * This is zero until initTheme runs, so createCommonButton() needs the theme to be initialised
     * first.
     */
    protected int themeColor;
    /** This screen, for the calls that take a context (and EventBus's subscriber). */
    protected final UCBaseActivity mContext = this;

    @Override
    protected void initTheme() {
        super.initTheme();
        // parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for a
        // stored string it cannot read.
        themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(this));
    }

    protected Drawable createCommonButton() {
        return createCommonButton(themeColor);
    }

    /** A round button in the colour given, grey while disabled. */
    protected Drawable createCommonButton(int color) {
        StateListDrawable button = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so the enabled state comes first and
        // the empty set after it catches every other case, such as disabled.
        button.addState(new int[]{android.R.attr.state_enabled}, round(color));
        button.addState(new int[0], round(getResources().getColor(R.color.common_light_gray_text_color3)));
        return button;
    }

    protected Drawable createNightCommonButton() {
        return createCommonButton(getResources().getColor(R.color.uc_night_button_color));
    }

    private GradientDrawable round(int color) {
        GradientDrawable shape = new GradientDrawable();
        // The radius is 22 dp in pixels; at density 3 that is 66 px.
        shape.setCornerRadius(22 * getResources().getDisplayMetrics().density);
        shape.setColor(color);
        return shape;
    }

    protected void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view is used only for its window token, so any attached view in the window works.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Tells the member of the points just granted ("+point 积分") under the title. */
    protected void showRewardDialog(int picture, int point, String title, DialogInterface.OnDismissListener onDismiss) {
        // The OK button has no listener and just dismisses. onDismiss runs on every dismissal,
        // whether by the button, back or an outside tap.
        new AlertDialog.Builder(this)
                .setIcon(picture)
                .setTitle(title)
                .setMessage(getString(R.string.uc_reward_points, point))
                .setPositiveButton(R.string.uc_ok, null)
                .setOnDismissListener(onDismiss)
                .show();
    }
}
