/*
 * Shows a full-screen poster dialog whose image is loaded with Glide, configured through a Builder
 * that writes every setting into the fragment's argument bundle. In onViewCreated the arguments
 * are read back, and a layout listener sizes the image view. A Glide callback then picks the final
 * height and scale type from the image's proportions and reveals the close button. A stored
 * setting may turn the image gray, and an optional countdown timer dismisses the dialog. Clicks go
 * to a static listener shared by all instances, and destroying the fragment cancels the timer.
 */
package com.pelnelix.ventures.activity.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonObject;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.activity.popup.bean.ActivityPopupBean;
import com.pelnelix.ventures.activity.popup.bean.ActivityPopupGeneric;
import com.pelnelix.ventures.activity.popup.inf.ActivityPopupClickListener;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMDensity;
import com.pelnelix.ventures.tools.TMSharedP;

import java.util.Objects;

public class ActivityPopupFragment extends DialogFragment {

    private static final String BUNDLE_KEY_IMAGE_URL = "image_url";
    private static final String BUNDLE_KEY_AUTO_DISMISS_DURATION = "auto_dismiss_duration";
    private static final String BUNDLE_KEY_ACTIVITY_POPUP_BEAN = "activity_popup_bean";
    private static final String BUNDLE_KEY_ACTIVITY_POPUP_CLASS = "activity_popup_class";

    /**
     * Static, so a listener set through any Builder is shared by every instance and stays set for
     * later popups until another Builder call replaces it.
     */
    private static ActivityPopupClickListener activityPopupClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setStyle below must run here, before the dialog is created, for the style to apply.
        super.onCreate(savedInstanceState);
        //unique style
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogStyle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point the dialog exists, so its window can be made transparent and stretched to
        // fill the screen; requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activity_popup, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // With no arguments nothing is bound, so only the inflated layout shows and no click
        // handlers are attached.
        if (arguments != null) {
            String imageUrl = arguments.getString(BUNDLE_KEY_IMAGE_URL, "");
            int autoDismissDuration = arguments.getInt(BUNDLE_KEY_AUTO_DISMISS_DURATION, 0);
            ActivityPopupBean activityPopupBean = (ActivityPopupBean) arguments.getSerializable(BUNDLE_KEY_ACTIVITY_POPUP_BEAN);
            ActivityPopupGeneric activityPopupGeneric = (ActivityPopupGeneric) arguments.getSerializable(BUNDLE_KEY_ACTIVITY_POPUP_CLASS);
            //compat to history logic
            if (activityPopupBean == null) {
                // Callers that pass only an image URL and a duration get a fresh bean built from
                // them, so the rest of the method reads a single object.
                activityPopupBean = new ActivityPopupBean();
                activityPopupBean.setImage_url(imageUrl);
                activityPopupBean.setShow_time(autoDismissDuration);
            }
            ImageView ivTmActivityPopup = view.findViewById(R.id.ivTmActivityPopup);
            ImageView ivTmActivityPopupClose = view.findViewById(R.id.ivTmActivityPopupClose);
            LinearLayout llCountDown = view.findViewById(R.id.llCountDown);
            TextView tvCountDown = view.findViewById(R.id.tvCountDown);
            ImageView ivBgClose = view.findViewById(R.id.ivBgClose);
            //关闭按钮默认隐藏，待图片加载完成再显示，避免图片加载失败
            ivTmActivityPopupClose.setVisibility(View.GONE);
            handleAppPlaster(ivTmActivityPopup);
            // One-element arrays let the layout listener write the measured size where the Glide
            // callback can read it; both stay 0 until the first layout pass.
            int[] ivWidth = {0};
            int[] ivHeight = {0};
            //获取ImageView实际宽高，待ImageView绘制以后再赋值
            ivTmActivityPopup.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    ivWidth[0] = v.getWidth();
                    ivHeight[0] = v.getHeight();
                    Log.i("ActivityPopupFragment", "ivWidth = " + ivWidth[0] + ", ivHeight = " + ivHeight[0]);
                    // The listener removes itself on its first call, so the height change below,
                    // which triggers another layout, does not resize the view again.
                    v.removeOnLayoutChangeListener(this);
                    //按宽高比1.6设置ImageView高度
                    ivHeight[0] = (int) (ivWidth[0] * 1.6);
                    ViewGroup.LayoutParams layoutParams = ivTmActivityPopup.getLayoutParams();
                    // The height is the width times 1.6, truncated; for example, a 900 px wide
                    // view becomes 1440 px high.
                    layoutParams.height = (int) (ivWidth[0] * 1.6);
                    v.setLayoutParams(layoutParams);
                }
            });
            //海报弹窗附带关闭按钮，当图片加载成功后，再展示关闭按钮
            Glide.with(this).load(activityPopupBean.getImage_url()).listener((new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide handle the failure itself, and the close button
                    // stays hidden.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    //1.原始宽度>原始高度：FIT_XY，原始高度小于ImageView高度时，ImageView高度等于原始高度
                    //2.原始宽度≤原始高度：高宽比<1.6时FIT_XY，按高宽比设置ImageView高度；否则CENTER_CROP
                    //3.原始宽度为0：CENTER_CROP
                    Log.i("ActivityPopupFragment", "getIntrinsicWidth = " + resource.getIntrinsicWidth() + ", getIntrinsicHeight = " + resource.getIntrinsicHeight());
                    Log.i("ActivityPopupFragment", "getMinimumWidth = " + resource.getMinimumWidth() + ", getMinimumHeight = " + resource.getMinimumHeight());
                    // Worked case: an 800×400 result is wider than tall, and 400 is below a limit
                    // of 1440, so the view becomes 400 px high with FIT_XY. If this runs before
                    // layout, the limit is still 0 and the height is left as it is.
                    int getIntrinsicWidth = resource.getIntrinsicWidth();
                    int getIntrinsicHeight = resource.getMinimumHeight();
                    if (getIntrinsicWidth > getIntrinsicHeight) {
                        if (getIntrinsicHeight < ivHeight[0]) {
                            ViewGroup.LayoutParams layoutParams = ivTmActivityPopup.getLayoutParams();
                            layoutParams.height = getIntrinsicHeight;
                            ivTmActivityPopup.setLayoutParams(layoutParams);
                        }
                        ivTmActivityPopup.setScaleType(ImageView.ScaleType.FIT_XY);
                    } else if (getIntrinsicWidth != 0) {
                        // For 600×800 the ratio is about 1.33, which is under 1.6, so the height
                        // becomes the ratio times the screen width less 60 dp, e.g. 1.33 × (1080 −
                        // 180) ≈ 1200 at density 3. For 400×800 the ratio is 2.0, so the image is
                        // center-cropped instead.
                        float scaleRatio = (float) getIntrinsicHeight / getIntrinsicWidth;
                        if (scaleRatio < 1.6) {
                            ViewGroup.LayoutParams layoutParams = ivTmActivityPopup.getLayoutParams();
                            layoutParams.height = (int) (scaleRatio * (getScreenWidth() - TMDensity.dipToPx(getActivity(), 60)));
                            ivTmActivityPopup.setLayoutParams(layoutParams);
                            ivTmActivityPopup.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else {
                            ivTmActivityPopup.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    } else {
                        ivTmActivityPopup.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    // The drawable is set here, and returning false lets Glide's target set it as
                    // well; the close button appears only after a successful load.
                    ivTmActivityPopup.setImageDrawable(resource);
                    ivTmActivityPopupClose.setVisibility(View.VISIBLE);
                    return false;
                }
            })).into(ivTmActivityPopup);
            //show time==0，取消倒计时显示
            if (activityPopupBean.getShow_time() != 0) {
                // A nonzero show_time starts a timer that dismisses the dialog after that many
                // seconds.
                llCountDown.setVisibility(View.VISIBLE);
                startCountDownTimer(tvCountDown, activityPopupBean.getShow_time());
            } else {
                llCountDown.setVisibility(View.GONE);
            }
            //不显示倒计时
            llCountDown.setVisibility(View.GONE);
            // The countdown row is hidden on the line above whatever show_time is, so a running
            // timer still dismisses the popup but its text stays invisible. The final copies below
            // exist because lambdas capture only effectively final locals.
            ActivityPopupBean finalActivityPopupBean = activityPopupBean;
            ActivityPopupGeneric finalActivityPopupGeneric = activityPopupGeneric;
            // The image gets a click handler only if a listener was set before this view was
            // created. Each click goes to AutoTrackerAgent.onViewClick and then calls
            // clickActivityPopup twice: first with the bean, then with the generic object, which
            // may be null.
            if (activityPopupClickListener != null) {
                ivTmActivityPopup.setOnClickListener(v -> {
                    AutoTrackerAgent.onViewClick(v);
                    activityPopupClickListener.clickActivityPopup(this, finalActivityPopupBean);
                    activityPopupClickListener.clickActivityPopup(this, finalActivityPopupGeneric);
                });
            }
            //点击空白处关闭
            ivBgClose.setOnClickListener(v -> {
                // Tapping the background dismisses the dialog even when a listener is set.
                AutoTrackerAgent.onViewClick(v);
                dismissAllowingStateLoss();
            });
            //点击关闭消失
            ivTmActivityPopupClose.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                // When a listener is set, closing is left to clickClose; the fragment dismisses
                // itself only when there is no listener.
                if (activityPopupClickListener != null) {
                    activityPopupClickListener.clickClose(this);
                } else {
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    private void handleAppPlaster(ImageView ivTmActivityPopup) {
        // Applies a grayscale filter when the stored setting is active. The stored string is JSON
        // whose value field is itself a JSON string, and the inner object must have value 1 and a
        // start_time to end_time window, in epoch seconds, that strictly contains the current
        // time.
        try {
            if (!TextUtils.isEmpty(TMSharedP.getString(getActivity(), "appPlaster", "appPlaster"))) {
                String settings = TMSharedP.getString(getActivity(), "appPlaster", "appPlaster");
                JsonObject jsonObject = GsonUtil.gson.fromJson(settings, JsonObject.class);
                if (jsonObject.has("value")) {
                    jsonObject = GsonUtil.gson.fromJson(jsonObject.get("value").getAsString(), JsonObject.class);
                    if (jsonObject.get("value").getAsInt() == 1) {
                        if (jsonObject.has("start_time") && jsonObject.has("end_time")) {
                            if (jsonObject.get("start_time").getAsLong() < System.currentTimeMillis() / 1000 && System.currentTimeMillis() / 1000 < jsonObject.get("end_time").getAsLong()) {
                                ColorMatrix cm = new ColorMatrix();
                                // Saturation 0 maps every color to a shade of gray.
                                cm.setSaturation(0);
                                ivTmActivityPopup.setColorFilter(new ColorMatrixColorFilter(cm));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or type error, such as a missing inner value field, is printed, and the
            // image stays in color.
            e.printStackTrace();
        }
    }


    private int getScreenWidth() {
        return getScreenWidth(getActivity());
    }

    public int getScreenWidth(Context context) {
        // Falls back to 1024 px when there is no context, as when getActivity() returns null
        // because the fragment is not attached.
        int screenWidth = 1024;
        if (context != null) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps the timer from calling dismissAllowingStateLoss on a destroyed
        // fragment.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private CountDownTimer countDownTimer;

    /**
     * 启动倒计时
     *
     * @param tvCountDown 展示文本
     * @param showTime    显示时间
     */
    private void startCountDownTimer(TextView tvCountDown, int showTime) {
        // showTime is in seconds; multiplying by 1000L keeps the product in long range, and the
        // timer ticks once per second.
        countDownTimer = new CountDownTimer(showTime * 1000L, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows the whole seconds left, truncated, so 4999 ms reads as 4s.
                tvCountDown.setText(millisUntilFinished / 1000 + "s\t关闭");
            }

            @Override
            public void onFinish() {
                cancel();
                dismissAllowingStateLoss();
            }
        };
        countDownTimer.start();
    }

    public static class Builder {
        /**
         * These defaults give no countdown and an empty URL when a caller sets neither.
         */
        private int autoDismissDuration = 0;
        private String imageUrl = "";
        private ActivityPopupBean activityPopupBean;
        private ActivityPopupGeneric<?> activityPopupGeneric;

        /**
         * 设置图片链接
         *
         * @param imageUrl 图片链接
         * @return Builder
         */
        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        /**
         * 设置展示图片时间
         *
         * @param autoDismissDuration 展示图片时间
         * @return Builder
         */
        public Builder setAutoDismissDuration(int autoDismissDuration) {
            this.autoDismissDuration = autoDismissDuration;
            return this;
        }

        public Builder setActivityPopupBean(ActivityPopupBean activityPopupBean) {
            this.activityPopupBean = activityPopupBean;
            return this;
        }

        public Builder setActivityPopupGeneric(ActivityPopupGeneric<?> activityPopupGeneric) {
            this.activityPopupGeneric = activityPopupGeneric;
            return this;
        }

        public Builder setClickActivityPopupListener(ActivityPopupClickListener activityPopupClickListener) {
            ActivityPopupFragment.activityPopupClickListener = activityPopupClickListener;
            return this;
        }

        public ActivityPopupFragment build() {
            // Every setting is copied into the argument bundle so it is restored with the
            // fragment; a null bean falls back in onViewCreated to the URL and duration stored
            // here.
            ActivityPopupFragment f = new ActivityPopupFragment();
            Bundle args = new Bundle();
            args.putString(BUNDLE_KEY_IMAGE_URL, imageUrl);
            args.putInt(BUNDLE_KEY_AUTO_DISMISS_DURATION, autoDismissDuration);
            args.putSerializable(BUNDLE_KEY_ACTIVITY_POPUP_BEAN, activityPopupBean);
            args.putSerializable(BUNDLE_KEY_ACTIVITY_POPUP_CLASS, activityPopupGeneric);
            f.setArguments(args);
            return f;
        }
    }
}
