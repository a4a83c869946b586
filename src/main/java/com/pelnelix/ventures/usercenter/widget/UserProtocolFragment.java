/*
 * Shows a modal dialog with the user agreement and privacy text, where two bracketed titles are
 * clickable and open PcMianzheshenminActivity with a type extra. onCreateView inflates the layout,
 * and initView wires the text, the height cap of its scroll view and the two buttons. onStart then
 * sizes the window and blocks dismissal by the back key or by touching outside. Agreeing records a
 * first-open flag, notifies the listener and closes the dialog; disagreeing closes it, notifies
 * the listener and ends the process. Without a listener set through setOnUserProtocolListener, the
 * callbacks are skipped.
 */
package com.pelnelix.ventures.usercenter.widget;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tools.TMDensity;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.view.PcMianzheshenminActivity;

public class UserProtocolFragment extends DialogFragment {
    private View frView;
    private TextView contentTv;
    private Window window;
    private ScrollView contentScroll;
    private LinearLayout llCancel;
    private LinearLayout ll1;
    private LinearLayout ll2;
    private UserProtocolFragment.OnUserProtocolListener onUserProtocolListener;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The title feature must be requested before the dialog's content is set, which happens
        // once this view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        frView = inflater.inflate(R.layout.dialog_user_protocol, null);
        initView(frView);
        return frView;
    }

    /**
     * 初始化View
     *
     * @param contentView
     */
    private void initView(View contentView) {
        contentTv = contentView.findViewById(R.id.user_protocol_tv);
        contentScroll = contentView.findViewById(R.id.user_protocol_Scroll);
        TextView readed_tv1 = contentView.findViewById(R.id.readed_tv_disagree);
        TextView readed_tv2 = contentView.findViewById(R.id.readed_tv_agree);
        // The span offsets below are character indices into this text: 8 to 14 cover 《用户协议》 and 15
        // to 21 cover 《隐私政策》. Any edit before or inside those titles must move the offsets too.
        SpannableString spannableString = new SpannableString("请充分阅读并理解《用户协议》和《隐私政策》，点击同意按钮代表您已知悉并同意前述协议及以下约定：\n" +
                "1、我们会申请收集设备信息、日志信息用于信息推送和安全风控，并申请缓存权限用于下\n" +
                "载及缓存。\n" +
                "2、为了帮助您在发布的信息中展示位置或丰富信息推荐维度，我们可能会申请位置权限。\n" +
                "3、GPS、摄像头、麦克风、相册等敏感权限均不会默认开启，只有经过明示授权才会实现功能，你均可以拒绝且不影响继续使用本应用。\n" +
                "4、为实现信息分享、第三方登录、参加相关活动、综合统计分析等目的所必需，我们可能会调用剪切板并使用与功能相关的最小必要信息（口令、链接、统计参数等）。\n\n" +
                "隐私权限说明：\n\n" +
                "（1）存储权限：\n" +
                "\t\tAPP需要您的同意，才能保存APP所必需的配置文件（主题配置、分享LOGO、用户头像、动态图片），如禁止相应功能无法正常使用\n\n" +
                "（2）相机权限：\n" +
                "\t\tAPP需要您的同意，才能访问相机进行拍摄用户头像、动态图片，如禁止将无法拍照拍摄及更新用户头像，发布动态图片\n\n" +
                "（3）相册权限：\n" +
                "\t\tAPP需要您的同意，才能访问相册进行选择照片上传/发布信息（用户头像、动态图片）\n" +
                "如禁止将无法上传选择照片上传/发布信息\n\n" +
                "（4）定位权限:\n" +
                "\t\tAPP需要您的同意，才能在发布动态时展示定位信息以及为您推荐内容及服务，如禁止将无法展示定位信息，同时也无法为您推荐更好的内容及服务\n\n" +
                "（5）麦克风权限：\n" +
                "\t\tApp需要您的同意，才能发布动态信息拍摄视频时使用访问麦克风录制声音，如禁止将无法识别录制声音");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AutoTrackerAgent.onViewClick(widget);
                // Type "b" is sent for the user agreement title, and "1" for the privacy title
                // below.
                goToPcMianzheshenminActivity("b");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding updateDrawState replaces the default link look, giving red text with
                // no underline.
                ds.setColor(Color.parseColor("#FF290F"));
                ds.setUnderlineText(false);
            }
        }, 8, 14, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AutoTrackerAgent.onViewClick(widget);
                goToPcMianzheshenminActivity("1");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FF290F"));
                ds.setUnderlineText(false);
            }
        }, 15, 21, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF290F")), 8, 14,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF290F")), 15, 21,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        contentTv.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, so
        // the titles would not respond.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        // This is posted so it runs after layout, when getHeight returns the measured text height;
        // read directly inside initView, the height would still be 0.
        contentTv.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentScroll.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                // Text taller than 300dp gives the scroll view a fixed 300dp height so it scrolls;
                // shorter text lets the scroll view wrap its content.
                if (contentTv.getHeight() > TMDensity.dipToPx(getActivity(), 300)) {
                    layoutParams.height = TMDensity.dipToPx(getActivity(), 300);
                } else {
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
                contentScroll.setLayoutParams(layoutParams);
            }
        });
        readed_tv2.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            SharedPreferences open_statu = getActivity().getSharedPreferences("open_times", 0);
            SharedPreferences.Editor edit = open_statu.edit();
            // A missing key reads as 0, so the first agreement writes 1, and later agreements
            // leave the stored value unchanged.
            int openNum = open_statu.getInt("open_times", 0);
            if (openNum == 0) {
                edit.putInt("open_times", 1);
                edit.apply();
            }
            if (onUserProtocolListener != null) {
                onUserProtocolListener.agree();
            }
            // Dismissal comes after agree(), so the listener runs while the dialog is still
            // showing.
            UserProtocolFragment.this.dismiss();
        });
        readed_tv1.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            UserProtocolFragment.this.dismiss();
            if (onUserProtocolListener != null) {
                onUserProtocolListener.disAgree();
            }
            // System.exit(0) ends the whole process, so it is called only after the listener has
            // run.
            System.exit(0);
        });
    }
    public void goToPcMianzheshenminActivity(String type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.setClass(getActivity(), PcMianzheshenminActivity.class);
        startActivity(intent);
    }
    @Override
    public void onStart() {
        super.onStart();
        window = getDialog().getWindow();
        // A transparent background lets the layout's own shape show, and the window is centred at
        // the full width given by the display metrics.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(layoutParams);
        // With the key listener below, the two buttons become the only way to close the dialog:
        // back presses are consumed by returning true, and cancelling and outside touches are
        // disabled.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//监听手机上的返回键
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    public void setOnUserProtocolListener(OnUserProtocolListener onUserProtocolListener) {
        this.onUserProtocolListener = onUserProtocolListener;
    }

    /**
     * The host implements this. agree() fires from the agree button before dismissal, and
     * disAgree() fires from the disagree button just before the process exits.
     */
    public interface OnUserProtocolListener {
        void agree();

        void disAgree();
    }
}
