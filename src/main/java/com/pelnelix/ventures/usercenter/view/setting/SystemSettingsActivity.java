/*
 * Shows three on/off settings (push messages, image loading only on WiFi, autoplay of list
 * videos), sets each switch from its stored value, and saves the new value every time the user
 * flips it. onCreate reads the theme colour into the inherited themeColor before calling
 * setSwitchColor, because both tint lists are built from that colour.
 */
package com.pelnelix.ventures.usercenter.view.setting;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;

/**
 * 功能:系统设置
 * -----------------
 *
 * @function 系统设置
 */
public class SystemSettingsActivity extends UCBaseActivity implements View.OnClickListener {
    private SwitchCompat pushSw;//消息推送
    private SwitchCompat onlyWiFiLoadImg;//仅WiFi下加载图片
    private SwitchCompat listVideoAutoPlay;//列表视频自动播放

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_settings);
        ((TextView) findViewById(R.id.title_tv)).setText("系统开关");

        themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(this));

        pushSw = findViewById(R.id.push_sw);
        onlyWiFiLoadImg = findViewById(R.id.onlyWiFiLoadImg);
        listVideoAutoPlay = findViewById(R.id.listVideoAutoPlay);

        // The push flag is read directly from the "tm_sp" store under "tm_push" and is true when
        // nothing has been saved yet; the other two come through TMSharedPUtil getters.
        boolean pushValue = TMSharedP.getBoolean(this, "tm_sp", "tm_push", true);

        pushSw.setChecked(pushValue);
        onlyWiFiLoadImg.setChecked(TMSharedPUtil.getTMOnlyWiFiLoad(this));
        listVideoAutoPlay.setChecked(TMSharedPUtil.getTMListVideoAutoPlay(this));

        // Listeners are attached after setChecked, so restoring the saved state does not cause a
        // redundant save.
        pushSw.setOnCheckedChangeListener((buttonView, isChecked) -> {
            //开关监听
            TMSharedPUtil.saveTMPush(this, isChecked);
        });
        onlyWiFiLoadImg.setOnCheckedChangeListener((buttonView, isChecked) -> {
            TMSharedPUtil.saveTMOnlyWiFiLoad(this, isChecked);
        });
        listVideoAutoPlay.setOnCheckedChangeListener((buttonView, isChecked) -> {
            TMSharedPUtil.saveTMListVideoAutoPlay(this, isChecked);
        });

        setSwitchColor(pushSw);
        setSwitchColor(onlyWiFiLoadImg);
        setSwitchColor(listVideoAutoPlay);

    }

    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        super.onClick(v);
        // Only the back row is handled here; every click still reaches the base class through the
        // call above.
        int i = v.getId();
        if (i == R.id.back_rl) {
            finish();
        }
    }

    @Override
    protected void initTheme() {
        super.initTheme();
    }

    private void setSwitchColor(SwitchCompat switchCompat) {
        Drawable thumb = switchCompat.getThumbDrawable();
        // ColorStateList uses the first state set that matches, so the checked entry must come
        // before the empty set, which is the fallback for the unchecked thumb.
        DrawableCompat.setTintList(thumb, new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{themeColor, 0xFFF1F1F1}));
        int trackColor;
        // The colour is compared as a signed int. An opaque colour such as 0xFF2196F3 is negative,
        // so it takes the else branch, where adding 0x4D000000 wraps the alpha byte and gives
        // 0x4C2196F3, a translucent track in the theme hue.
        if (themeColor > 1291845632) {// 0x4D000000
            trackColor = themeColor - 1291845632;
        } else {
            trackColor = themeColor + 1291845632;
        }
        Drawable track = switchCompat.getTrackDrawable();
        DrawableCompat.setTintList(track, new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{trackColor, 0x4D2F2F2F}));
    }

}
