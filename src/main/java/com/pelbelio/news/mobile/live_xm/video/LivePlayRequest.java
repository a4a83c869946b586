/*
 * Shows a dialog for reserving a live stream by phone number. One button requests an SMS
 * verification code and starts a 60-second countdown on its own label. The other button submits
 * the phone, the code and the live id. Both requests use the default Api service, or the Api2 call
 * with config.header when the app config's liveVersion is "V2". Each request runs on the io
 * scheduler, and the server message is shown in a toast on the main thread.
 */
package com.pelbelio.news.mobile.live_xm.video;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Api2;
import com.pelbelio.news.mobile.live_xm.pojo.BaseResult;
import com.pelbelio.news.mobile.live_xm.pojo.GetCode;
import com.pelbelio.news.mobile.live_xm.pojo.SubscribeLive;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.pojo.AppConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LivePlayRequest {

    private Context mContext;

    /**
     * Replaced on each code request by countDownTime and cancelled after a reservation response,
     * so the label stops updating once the dialog closes.
     */
    private CountDownTimer timer;

    private TMUser tmUser;
    /**
     * Read once at construction; a null config keeps both requests on the default Api service.
     */
    private AppConfig.Config config;

    public LivePlayRequest(Context context) {
        this.mContext = context;
        tmUser = TMSharedPUtil.getTMUser(mContext);
        config = AppConfiger.getInstance().getConfig(mContext);
    }

    /**
     * Builds and shows a new dialog on every call; liveId is captured by both click handlers and
     * sent with each request.
     */
    public void liveReserva(int liveId){
        Dialog dialog = new Dialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.reservation_layout_dialog, null);
        EditText editPhone = view.findViewById(R.id.edit_phone);

        EditText editCode = view.findViewById(R.id.edit_code);

        TextView textGetCode = view.findViewById(R.id.text_getCode);
        TextView textSure = view.findViewById(R.id.text_sure);

        textGetCode.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // The label doubles as state: while the countdown shows seconds it no longer equals
            // the idle text, so repeat taps are ignored until onFinish restores it.
            if(!textGetCode.getText().equals("获取验证码")){
                return;
            }
            String phone = editPhone.getText().toString().trim();
            if(!checkPhone(phone)){
                ToastUtil.showToast("手机号码格式不正确");
            } else {
                // The countdown starts before the request and is not rolled back on a network
                // error, so the button stays locked for the full 60 seconds either way.
                countDownTime(textGetCode);
                GetCode getCode = new GetCode(phone, liveId);
                Observable<BaseResult> api = Api.getInstance().service.subscribeCode(getCode);
                // Only an exact "V2" switches to the Api2 call; any other value, an empty value or
                // a null config keeps the default service.
                if (config != null && !TextUtils.isEmpty(config.liveVersion) && config.liveVersion.equals("V2")){
                    api = Api2.getService().subscribeCodeV2(config.header, getCode);
                }
                api.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(baseResult -> {
                            ToastUtil.showToast(baseResult.msg);
                        }, Throwable -> ToastUtil.showToast("网络连接失败"));
            }
        });

        textSure.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);

            String phone = editPhone.getText().toString().trim();
            String code = editCode.getText().toString().trim();
            if(!checkPhone(phone)){
                ToastUtil.showToast("手机号码格式不正确");
            } else if(TextUtils.isEmpty(code)){
                ToastUtil.showToast("验证码不能为空");
            } else {
                SubscribeLive subscribeLive = new SubscribeLive(phone, liveId, code);
                Observable<BaseResult> api = Api.getInstance().service.subscribeLive(subscribeLive);
                if (config != null && !TextUtils.isEmpty(config.liveVersion) && config.liveVersion.equals("V2")){
                    api = Api2.getService().subscribeLiveV2(config.header, subscribeLive);
                }
                api.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(baseResult -> {
                            // On a response the dialog closes and the countdown stops; on a
                            // network error only a toast appears, and the dialog stays open for
                            // another try.
                            ToastUtil.showToast(baseResult.msg);
                            dialog.dismiss();
                            if(timer != null){
                                timer.cancel();
                            }
                        }, Throwable -> ToastUtil.showToast("网络连接失败"));
            }
        });

        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * 60秒倒计时
     */
    private void countDownTime(TextView tv){
        // 60000 ms in total with a tick every 1000 ms; the remaining time is floor-divided, so
        // 59999 ms left shows "59s".
        timer = new CountDownTimer(1000*60, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                int time = (int) (millisUntilFinished / 1000);
                tv.setText(time+"s");
            }

            @Override
            public void onFinish() {
                // Restoring the idle text is what lets the click handler accept a new code
                // request.
                tv.setText("获取验证码");
                this.cancel();
            }
        };
        timer.start();
    }

    /**
     * 检验手机号
     * @return 校验通过返回true，否则返回false
     */
    public boolean checkPhone(String phone){
        if (TextUtils.isEmpty(phone)) {
            return false;
        } else {
            // Matches exactly 11 digits: a leading 1, a second digit from 2 to 9, then nine more.
            // Ten or twelve digits fail, as does a second digit of 0 or 1. Callers trim spaces
            // before the check.
            Pattern pattern = Pattern.compile("^[1][2-9][0-9]{9}$"); //正则表达式，验证手机号
            Matcher matcher = pattern.matcher(phone);
            return matcher.matches();
        }
    }
}
