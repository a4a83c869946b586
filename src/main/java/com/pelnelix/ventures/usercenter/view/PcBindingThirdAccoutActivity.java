/*
 * Shows whether the user's QQ, WeChat and Weibo accounts are linked, and links or unlinks one when
 * its switch is flipped. refreshMessage reads the stored TMUser and MemberInfo and sets the
 * switches, reward badges and names through showMemberInfo. Turning a switch on runs the LoginUtil
 * login, then bindThirdAccount via thirdMHandler; turning it off asks for confirmation and then
 * runs cancelBindInfo. After either request succeeds, getMemberInfoCommon reloads the member,
 * saves it and calls refreshMessage again. The autoChange flag must be set around programmatic
 * setChecked calls so the switch listeners don't start a new login or unbind.
 */
package com.pelnelix.ventures.usercenter.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.share.login.LoginConstant;
import com.pelnelix.ventures.share.login.LoginUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterActivity;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.server.bean.PointConfig;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class PcBindingThirdAccoutActivity extends UCBaseActivity {
    /**
     * Each TextView shows the linked account's name from MemberInfo, or the "未绑定" text when the
     * switch is off or the name is empty.
     */
    private TextView wechat_name;
    private TextView qq_name;
    private TextView weibo_name;
    /**
     * Stored user, reloaded from TMSharedPUtil after each successful member refresh; its wb, wx
     * and qq fields decide which switches are on.
     */
    private TMUser tmUser;

    private SwitchCompat weibo_switch;
    private SwitchCompat wechat_switch;
    private SwitchCompat qq_switch;

    /**
     * True when the matching TMUser field is non-empty; refreshMessage recomputes these each time,
     * and showMemberInfo copies them onto the switches.
     */
    private Boolean weibo_switch_bind = false;
    private Boolean wechat_switch_bind = false;
    private Boolean qq_switch_bind = false;

    /**
     * Reward for linking each platform, as shown in its badge; showMemberInfo resets it to 0
     * whenever the badge is hidden.
     */
    private int weibo_point = 0;
    private int wechat_point = 0;
    private int qq_point = 0;

    /**
     * Reward for the bind in progress, copied from one of the per-platform points by the switch
     * listener before login starts; a reward dialog is shown only if it is above 0.
     */
    private int point = 0;

    /**
     * Login result passed from the LoginUtil callback to the handler, which reads it when running
     * bindThirdAccount.
     */
    private HashMap<String, Object> thirdhashMap;

    /**
     * Set while showMemberInfo changes the switches in code, so the listeners ignore those
     * changes.
     */
    private boolean autoChange = false;

    /**
     * Lays out the screen, shows the rows for configured platforms, fills in the stored state and
     * only then attaches the switch listeners, so the first setChecked calls can't trigger a
     * login.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_bind_third_accout);
        // A platform's row appears only when its LoginConstant app id is non-empty; WeChat and QQ
        // also reveal a separator line, and Weibo has none.
        RelativeLayout rl_weixin_bind = findViewById(R.id.rl_weixin_bind);
        RelativeLayout rl_qq_bind = findViewById(R.id.rl_qq_bind);
        RelativeLayout rl_weibo_bind = findViewById(R.id.rl_weibo_bind);


        //判断各个第三方是否已开启
        if (!(TextUtils.isEmpty(LoginConstant.WX_APP_ID))) {
            Log.i("shareConfig","WX_APP_ID: " + LoginConstant.WX_APP_ID);
            rl_weixin_bind.setVisibility(View.VISIBLE);
            findViewById(R.id.line13_tv).setVisibility(View.VISIBLE);
        }
        if (!(TextUtils.isEmpty(LoginConstant.QQ_APP_ID))) {
            Log.i("shareConfig","QQ_APP_ID: " + LoginConstant.QQ_APP_ID);
            rl_qq_bind.setVisibility(View.VISIBLE);
            findViewById(R.id.line14_tv).setVisibility(View.VISIBLE);
        }
        if (!(TextUtils.isEmpty(LoginConstant.WB_APP_ID))) {
            Log.i("shareConfig","WB_APP_ID: " + LoginConstant.WB_APP_ID);
            rl_weibo_bind.setVisibility(View.VISIBLE);
        }

        TextView titleTV = findViewById(R.id.title_tv);
        titleTV.setText("社交账号绑定");
        // Must be read before refreshMessage, which dereferences tmUser.
        tmUser = TMSharedPUtil.getTMUser(this);
        weibo_switch = findViewById(R.id.weibo_switch);
        wechat_switch = findViewById(R.id.wechat_switch);
        qq_switch = findViewById(R.id.qq_switch);
        wechat_name = findViewById(R.id.wx_bind_name);
        weibo_name = findViewById(R.id.wb_bind_name);
        qq_name = findViewById(R.id.qq_bind_name);

        refreshMessage();

        // Each listener passes its platform code (3 Weibo, 2 WeChat, 1 QQ, matching the codes sent
        // to the server) and first stores that platform's reward in point for use after the bind
        // succeeds.
        weibo_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!autoChange) {
                    point = weibo_point;
                    thirdTMLoginUtil(isChecked, 3);
                }
            }
        });
        wechat_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!autoChange) {
                    point = wechat_point;
                    thirdTMLoginUtil(isChecked, 2);
                }
            }
        });
        qq_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!autoChange) {
                    point = qq_point;
                    thirdTMLoginUtil(isChecked, 1);
                }
            }
        });

    }

    /**
     * Logs the click with the tracker; only the back area is handled, and it closes the screen.
     */
    @Override
    public void onClick(View view) {
        AutoTrackerAgent.onViewClick(view);
        if (view.getId() == R.id.back_rl) {
            finish();
        }
    }

    /**
     * Recomputes the three bound flags from the stored user and redraws; also used after a failed
     * or cancelled action to return a switch to its real state.
     */
    private void refreshMessage() {
        //判断回显示
        if (!TextUtils.isEmpty(tmUser.getWb())) {
            weibo_switch_bind = true;
        } else {
            weibo_switch_bind = false;
        }
        if (!TextUtils.isEmpty(tmUser.getWx())) {
            wechat_switch_bind = true;
        } else {
            wechat_switch_bind = false;
        }
        if (!TextUtils.isEmpty(tmUser.getQq())) {
            qq_switch_bind = true;
        } else {
            qq_switch_bind = false;
        }
        showMemberInfo();
    }

    /**
     * Puts the switches into the bound state, shows a reward badge only for an unlinked platform
     * whose edit time is 0, whose perfect-information switch is on and whose configured reward is
     * above 0, then fills in the names. For example, WeChat unbound with edit time 0 and config wx
     * 20 shows "+20" and sets wechat_point to 20; once bound, the badge hides and the point drops
     * to 0.
     */
    public void showMemberInfo() {
        // setChecked fires the listeners when the state changes; without this flag, redrawing a
        // switch to off would open the unbind dialog.
        autoChange = true;
        weibo_switch.setChecked(weibo_switch_bind);
        wechat_switch.setChecked(wechat_switch_bind);
        qq_switch.setChecked(qq_switch_bind);
        MemberInfo memberInfo = MemberInfo.getInstance();
        PointConfig pointConfig = memberInfo.getPointConfig();
        /*部分数据展示*/
        //微博
        if (!weibo_switch_bind && 0 == memberInfo.getWbEditTime() && pointConfig.isPerfectInformationSwitch() && pointConfig.getWb() > 0) {
            findViewById(R.id.weibo_point_ll).setVisibility(View.VISIBLE);
            // The field is assigned before the next line declares a local TextView of the same
            // name, which shadows the field for the rest of this block.
            weibo_point = pointConfig.getWb();
            TextView weibo_point = findViewById(R.id.weibo_point);
            weibo_point.setText("+" + pointConfig.getWb());
        } else {
            findViewById(R.id.weibo_point_ll).setVisibility(View.GONE);
            weibo_point = 0;
        }
        //微信
        if (!wechat_switch_bind && 0 == memberInfo.getWxEditTime() && pointConfig.isPerfectInformationSwitch() && pointConfig.getWx() > 0) {
            findViewById(R.id.wechat_point_ll).setVisibility(View.VISIBLE);
            TextView wechat_point = findViewById(R.id.wechat_point);
            wechat_point.setText("+" + pointConfig.getWx());
            this.wechat_point = pointConfig.getWx();
        } else {
            findViewById(R.id.wechat_point_ll).setVisibility(View.GONE);
            wechat_point = 0;
        }
        //QQ
        if (!qq_switch_bind && 0 == memberInfo.getQqEditTime() && pointConfig.isPerfectInformationSwitch() && pointConfig.getQq() > 0) {
            findViewById(R.id.qq_point_ll).setVisibility(View.VISIBLE);
            TextView qq_point = findViewById(R.id.qq_point);
            qq_point.setText("+" + pointConfig.getQq());
            this.qq_point = pointConfig.getQq();
        } else {
            findViewById(R.id.qq_point_ll).setVisibility(View.GONE);
            qq_point = 0;
        }

        /*绑定后Name的展示
        已绑定且有名称时显示名称，否则显示未绑定
         */
        if (weibo_switch_bind && !TextUtils.isEmpty(memberInfo.getWbName()))
            weibo_name.setText(memberInfo.getWbName());
        else
            weibo_name.setText("未绑定");
        if (qq_switch_bind && !TextUtils.isEmpty(memberInfo.getQqName()))
            qq_name.setText(memberInfo.getQqName());
        else
            qq_name.setText("未绑定");
        if (wechat_switch_bind && !TextUtils.isEmpty(memberInfo.getWxName()))
            wechat_name.setText(memberInfo.getWxName());
        else
            wechat_name.setText("未绑定");
        // Cleared only at the end, so every setChecked call above runs with the listeners muted.
        autoChange = false;
    }

    /**
     * Handler made with the no-argument constructor, so it is tied to the looper of the thread
     * creating the activity; messages with what 0 run bindThirdAccount there, using the map left
     * in thirdhashMap.
     */
    @SuppressLint("HandlerLeak")
    private Handler thirdMHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                bindThirdAccount(thirdhashMap);
            }
        }
    };

    /**
     * When type is true, runs the platform login for typeAC and forwards the result to the bind
     * request; when false, asks for confirmation before unlinking. Error, cancel and the dialog's
     * cancel button all call refreshMessage, so the switch flips back to its stored state.
     */
    private void thirdTMLoginUtil(Boolean type, int typeAC) {
        if (true == type) {
            LoginUtil.Login(typeAC, this, new LoginUtil.LoginListener() {
                @Override
                public void onComplete(int type, HashMap<String, Object> hashMap) {
                    // Stored in a field rather than sent in the message, so the handler reads
                    // whatever map the most recent login completion left here.
                    thirdhashMap = hashMap;

                    Message msg = new Message();
                    msg.what = 0;
                    thirdMHandler.sendMessage(msg);
                }

                @Override
                public void onError(int type, String errorMsg) {
                    Toast.makeText(PcBindingThirdAccoutActivity.this, "绑定失败", Toast.LENGTH_LONG).show();
                    refreshMessage();
                }

                @Override
                public void onCancel(int type) {
                    Toast.makeText(PcBindingThirdAccoutActivity.this, "绑定失败", Toast.LENGTH_LONG).show();
                    refreshMessage();
                }
            });
        } else {
            //弹出对话框
            new AlertDialog.Builder(this).setMessage("解绑后将无法使用三方登录，你确定要解绑吗").setPositiveButton("解绑", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The switch stays off while the request runs; the screen is redrawn only
                    // after getMemberInfoCommon succeeds.
                    cancelBindInfo(typeAC);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    refreshMessage();
                }
            }).show();
        }
    }

    /**
     * Builds the bind request from the login map: uid, type, nickname, head_pic and sex, plus the
     * member and site codes. The openid field depends on type: 2 sends openid as both openid and
     * wxopenid, 1 sends uid as qqopenid, and 3 sends uid as wbopenid. The values are cast
     * directly, so a missing type key throws NullPointerException on unboxing.
     */
    private void bindThirdAccount(HashMap<String, Object> hashMap) {
        TMEncryptBean tmEncryptBean = new TMEncryptBean();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", (String) hashMap.get("uid"));
        jsonObject.addProperty("type", (Integer) hashMap.get("type"));
        jsonObject.addProperty("member_nickname", (String) hashMap.get("member_name"));
        if (((Integer) hashMap.get("type")) == 2) {
            jsonObject.addProperty("openid", (String) hashMap.get("openid"));
            jsonObject.addProperty("wxopenid", (String) hashMap.get("openid"));
        } else if (((Integer) hashMap.get("type")) == 1) {
            jsonObject.addProperty("qqopenid", (String) hashMap.get("uid"));
        } else if (((Integer) hashMap.get("type")) == 3) {
            jsonObject.addProperty("wbopenid", (String) hashMap.get("uid"));
        }
        jsonObject.addProperty("head_pic", (String) hashMap.get("head_pic"));
        jsonObject.addProperty("sex", (Integer) hashMap.get("sex"));
        jsonObject.addProperty("member_code", tmUser.getMember_code());
        jsonObject.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());
        // A fresh encrypt header is made for each request and passed to the shared model instance.
        final TMLoginedUserAjaxModelImpl tmLoginedUserAjaxModel =
                TMLoginedUserAjaxModelImpl.getInstance(this, tmEncryptBean.getEncryptHeader());
        tmLoginedUserAjaxModel.bindOtherLoginInfo(jsonObject.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "onNext: " + response);
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                if (null != jsonObject && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();
                    // On 200, the member is refetched to update the switches, and the reward
                    // dialog is shown at once with the saved point, e.g. point 20 shows 20.
                    if (200 == code) {
                        getMemberInfoCommon();
                        if (point > 0) {
                            showRewardDialog(DIALOG_GIFT_PICTURE, point, "绑定成功", null);
                        }
                    } else if (501 == code) {
                        Toast.makeText(PcBindingThirdAccoutActivity.this, "用户信息过期，请重新登录", Toast.LENGTH_LONG).show();
                        TMSharedPUtil.clearTMUser(PcBindingThirdAccoutActivity.this);
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                        startActivity(new Intent(PcBindingThirdAccoutActivity.this, UserCenterActivity.class));
                    } else {
                        Toast.makeText(PcBindingThirdAccoutActivity.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                        refreshMessage();
                    }
                } else {
                    Toast.makeText(PcBindingThirdAccoutActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                Toast.makeText(PcBindingThirdAccoutActivity.this, "网络错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                Toast.makeText(PcBindingThirdAccoutActivity.this, "请求取消", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends a bind request built from fixed field values and the given type; the response handling
     * matches bindThirdAccount, except that no reward dialog is shown and other codes do not
     * redraw the switches.
     */
    private void thirdTMLoginUtilCancel1(int typeAC) {
        TMEncryptBean tmEncryptBean = new TMEncryptBean();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", "4131654545");
        jsonObject.addProperty("type", typeAC);
        jsonObject.addProperty("member_nickname", "测试昵称");
        jsonObject.addProperty("head_pic", "http://www.vendor.example/public/images/logo.png");
        jsonObject.addProperty("sex", 1);
        jsonObject.addProperty("member_code", tmUser.getMember_code());
        jsonObject.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());
        final TMLoginedUserAjaxModelImpl tmLoginedUserAjaxModel =
                TMLoginedUserAjaxModelImpl.getInstance(this, tmEncryptBean.getEncryptHeader());
        tmLoginedUserAjaxModel.bindOtherLoginInfo(jsonObject.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "onNext: " + response);
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                if (null != jsonObject && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();
                    if (200 == code) {
                        getMemberInfoCommon();
                    } else if (501 == code) {
                        Toast.makeText(PcBindingThirdAccoutActivity.this, "用户信息过期，请重新登录", Toast.LENGTH_LONG).show();
                        TMSharedPUtil.clearTMUser(PcBindingThirdAccoutActivity.this);
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                        startActivity(new Intent(PcBindingThirdAccoutActivity.this, UserCenterActivity.class));
                    } else {
                        Toast.makeText(PcBindingThirdAccoutActivity.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(PcBindingThirdAccoutActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                Toast.makeText(PcBindingThirdAccoutActivity.this, "网络错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                Toast.makeText(PcBindingThirdAccoutActivity.this, "请求取消", Toast.LENGTH_LONG).show();
            }
        });
    }

    //获取最新用户信息并刷新界面
    public void getMemberInfoCommon() {
        // Fetches the member by member code, saves it as the stored user, updates MemberInfo and
        // redraws; called after each successful bind or unbind.
        final TMLoginedUserAjaxModelImpl tmLoginedUserAjaxModel =
                TMLoginedUserAjaxModelImpl.getInstance(this, new TMEncryptBean().getEncryptHeader());
        tmLoginedUserAjaxModel.getMemberInfoNew(tmUser.getMember_code(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "onNext: " + response);
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                if (null != jsonObject && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();
                    if (200 == code) {
                        if (jsonObject.has("data")) {
                            JsonObject dataJsonObject = jsonObject.getAsJsonObject("data");
                            if (null != dataJsonObject) {
                                // create_time is removed before Gson maps the data onto TMUser,
                                // and the value from the current stored user is set back
                                // afterwards.
                                dataJsonObject.remove("create_time");
                                TMUser tmUser1 = gson.fromJson(dataJsonObject.toString(), TMUser.class);
                                // The token is also copied from the existing user, so the saved
                                // user keeps its session token.
                                tmUser1.setToken(tmUser.getToken());
                                tmUser1.setCreate_time(tmUser.getCreate_time());
                                TMSharedPUtil.saveTMUser(PcBindingThirdAccoutActivity.this, tmUser1);
                                EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                                Toast.makeText(PcBindingThirdAccoutActivity.this, "成功", Toast.LENGTH_LONG).show();
                                // The user is reread from storage before refreshMessage so the
                                // bound flags come from the saved data.
                                tmUser = TMSharedPUtil.getTMUser(PcBindingThirdAccoutActivity.this);
                                MemberInfo.getInstance().parsingMessage(dataJsonObject);
                                refreshMessage();
                            }
                        }
                    } else if (501 == code) {
                        Toast.makeText(PcBindingThirdAccoutActivity.this, "用户信息过期，请重新登录", Toast.LENGTH_LONG).show();
                        TMSharedPUtil.clearTMUser(PcBindingThirdAccoutActivity.this);
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                        startActivity(new Intent(PcBindingThirdAccoutActivity.this, UserCenterActivity.class));
                    } else {
                        Toast.makeText(PcBindingThirdAccoutActivity.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                        refreshMessage();
                    }
                } else {
                    Toast.makeText(PcBindingThirdAccoutActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                Toast.makeText(PcBindingThirdAccoutActivity.this, "网络错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                Toast.makeText(PcBindingThirdAccoutActivity.this, "请求取消", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends the unbind request for a platform code; 200 leads to getMemberInfoCommon, while other
     * codes only show the message and leave the switch off without a redraw.
     */
    public void cancelBindInfo(int type) {
        TMEncryptBean tmEncryptBean = new TMEncryptBean();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", type);//1、qq；2、微信；3、微博
        jsonObject.addProperty("member_code", tmUser.getMember_code());
        jsonObject.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());
        final TMLoginedUserAjaxModelImpl tmLoginedUserAjaxModel =
                TMLoginedUserAjaxModelImpl.getInstance(this, tmEncryptBean.getEncryptHeader());
        tmLoginedUserAjaxModel.cancelBindInfo(jsonObject.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "onNext: " + response);
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (null != jsonObject && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();
                    if (200 == code) {
                        getMemberInfoCommon();
                    } else if (501 == code) {
                        Toast.makeText(PcBindingThirdAccoutActivity.this, "用户信息过期，请重新登录", Toast.LENGTH_LONG).show();
                        TMSharedPUtil.clearTMUser(PcBindingThirdAccoutActivity.this);
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                        startActivity(new Intent(PcBindingThirdAccoutActivity.this, UserCenterActivity.class));
                    } else {
                        Toast.makeText(PcBindingThirdAccoutActivity.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(PcBindingThirdAccoutActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                Toast.makeText(PcBindingThirdAccoutActivity.this, "网络错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                Toast.makeText(PcBindingThirdAccoutActivity.this, "请求取消", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Colours the three switches with the theme colour; the switch fields must already be assigned
     * by onCreate, since they are passed straight to setSwitchColor.
     */
    @Override
    protected void initTheme() {
        super.initTheme();
        RelativeLayout titleRelativeLayout = findViewById(R.id.base_header_rl);
        setSwitchColor(weibo_switch);
        setSwitchColor(qq_switch);
        setSwitchColor(wechat_switch);
    }

    /**
     * Tints the thumb and track with two-entry ColorStateLists; the checked entry comes first
     * because the first matching state wins, and the empty set matches any other state.
     */
    private void setSwitchColor(SwitchCompat switchCompat) {
        // 设置 SwitchCompat 滑块颜色
        DrawableCompat.setTintList(
                switchCompat.getThumbDrawable(),
                new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_checked},
                                new int[]{}
                        },
                        new int[]{
                                themeColor,
                                0xFFF1F1F1
                        }
                )
        );
        // 设置 SwitchCompat 轨道颜色
        int trackCheckedColor = themeColor > 0x4D000000 ? themeColor - 0x4D000000 : themeColor + 0x4D000000; //透明度降低
        // The check-track colour adds or subtracts 0x4D000000 using signed comparison. An opaque
        // colour such as 0xFF2196F3 is negative as an int, so 0x4D000000 is added; the alpha byte
        // wraps from 0xFF to 0x4C, giving 0x4C2196F3.
        DrawableCompat.setTintList(
                switchCompat.getTrackDrawable(),
                new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_checked},
                                new int[]{}
                        },
                        new int[]{
                                trackCheckedColor,
                                0x4D2F2F2F
                        }
                )
        );
    }
}
