/*
 * A dialog that asks for an image captcha before requesting an SMS code for a fixed mobile number,
 * and reports the outcome through the MsgCallBack given to the constructor. onCreate inflates the
 * layout and initView wires the captcha image and submit button, then loads the first captcha.
 * getVerify makes a new round_verify token and loads the captcha image for it. getValidateCode
 * sends that same token with the typed text, so every refresh replaces the token the next submit
 * uses. A code of 200 calls onSuccess and closes the dialog; other failures report an error and,
 * in most paths, load a new captcha.
 */
package com.pelnelix.ventures.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.R;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.inf.TMILoginModel;
import com.pelnelix.ventures.inf.impl.TMILoginModelImpl;
import com.pelnelix.ventures.tools.TMAccountValidatorUtil;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.TMFunctionUtil;

public class DialogSendMSg extends Dialog implements View.OnClickListener {

    private static final String TAG = "DialogSendMSg";

    /**
     * Only when true does submit reject an empty captcha field; it starts false, and nothing shown
     * here sets it.
     */
    boolean appVerify = false;
    private Context mContext;
    private TextView tvErrorMsg;
    /**
     * Fixed at construction; it is validated only when submit is pressed.
     */
    private String mMobile = "";
    private Button btnCodeSubmit;
    private LinearLayout llVerify;
    private EditText etVerify;
    private ImageView ivVerify;
    private String round_verify;
    private TMFunctionUtil.MsgCallBack mMsgCallBack;

    /**
     * Views stay null until onCreate runs on first show, so nothing here touches them.
     */
    public DialogSendMSg(Context context, String mobile, TMFunctionUtil.MsgCallBack msgCallBack) {
        super(context, R.style.TMDialog);
        this.mContext = context;
        this.mMobile = mobile;
        mMsgCallBack = msgCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_write_verify);
        initView();
    }

    private void initView() {

        llVerify = findViewById(R.id.llVerify);
        etVerify = findViewById(R.id.verify_et_dialog);
        tvErrorMsg =  findViewById(R.id.tvErrorMsg);
        etVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips every space and writes the text back, for example "ab c" becomes "abc".
                // The setText call fires this listener again, but the new text has no space, so it
                // does not recurse further. The cursor is put back at the change's start offset.
                String mobile = s.toString();
                if (mobile.contains(" ")) {
                    String[] mobileTemp = mobile.split(" ");
                    StringBuilder mobileTempStr = new StringBuilder();
                    for (String str : mobileTemp) {
                        mobileTempStr.append(str);
                    }
                    etVerify.setText(mobileTempStr.toString());
                    etVerify.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ivVerify = findViewById(R.id.imageVerify);
        ivVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                getVerify();
            }
        });
        btnCodeSubmit = findViewById(R.id.code_submit_btn);
        btnCodeSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                getValidateCode();
            }
        });
        // Loads a captcha straight away so the image is there when the dialog opens.
        getVerify();
    }

    @Override
    public void show() {
        super.show();
        // Attributes are changed after super.show so they apply to the window that has just been
        // created: full width, content height, centred.
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    private void getVerify(){
        // The token is the Android ID followed by the current millis. It is kept in the field
        // because the submit must send the same value the image was requested with.
        round_verify = TMAndroid.getAndroidId(mContext) + System.currentTimeMillis() + "";
        String imageUrl = TMServerConfig.BASE_URL + "/member/member/getVerify?round_verify=" + round_verify;
        Glide.with(mContext)
                .load(imageUrl)
                .into(ivVerify);
    }


    private void getValidateCode() {
        String mobile = mMobile;
        // Checks run in order: empty number, invalid number, then the captcha field only if
        // appVerify is set. Each failure shows a long Toast and returns without any network call.
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_LONG).show();
            return;
        }
        if (!TMAccountValidatorUtil.isMobile(mobile)) {
            Toast.makeText(mContext,  "手机号不合法", Toast.LENGTH_LONG).show();
            return;
        }
        if(appVerify){
            if(TextUtils.isEmpty(etVerify.getText())){
                Toast.makeText(mContext, "请输入校验码", Toast.LENGTH_LONG).show();
                return;
            }
        }
        JsonObject param = new JsonObject();
        param.addProperty("mobile", mobile);
        param.addProperty("state", 1);

        TMILoginModel tmiLoginModel = TMILoginModelImpl.getInstanceTemp(mContext);
        param.addProperty("round_verify", round_verify);
        param.addProperty("verify", etVerify.getText().toString());
        tmiLoginModel.sendMsgV2(param.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "sendMsgV2: " + response);
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                // A null response or one without "code" reports a generic error, and in this
                // branch the captcha is not refreshed.
                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();
                    if (code != 200) {//发送失败
                        String message = "";
                        // The server's non-empty msg goes to the callback, while the on-screen
                        // error text is always the generic one.
                        if (jsonObject.has("msg") && !TextUtils.isEmpty(jsonObject.get("msg").getAsString())) {
                            message = jsonObject.get("msg").getAsString();
                        } else {
                            message = "发送短信失败";
                        }
                        tvErrorMsg.setText("发送短信失败");
                        mMsgCallBack.onError(message);
                        // Loads a new captcha and token, so a retry sends a new pair.
                        getVerify();
                    } else {
                        mMsgCallBack.onSuccess();
                        // The dialog closes only on a 200 code; every failure path leaves it open.
                        dismiss();
                    }
                } else {
                    mMsgCallBack.onError("发送短信失败");
                    tvErrorMsg.setText("发送短信失败");
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                tvErrorMsg.setText("发送短信失败");
                // Passes the exception's message when it is non-empty, and the generic text
                // otherwise.
                mMsgCallBack.onError(!TextUtils.isEmpty(e.getMessage())?e.getMessage():"发送短信失败");
                getVerify();
            }

            @Override
            public void onCancel(Object tag, Throwable cause) {
                // Cancel only forwards to the callback; the dialog, the error text and the captcha
                // stay as they were.
                mMsgCallBack.onCancel();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The image and button have their own listeners set in initView, so this handler only
        // records the click with the tracker.
        AutoTrackerAgent.onViewClick(v);
    }

}
