/*
 * onCreate reads the type and at once hands control to a ShareSDK platform, with no view of its
 * own. The platform's answer reaches an Answer, which reports to ShareActivity's static listener
 * and finishes this screen.
 */
package com.pelnelix.ventures.share.login;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.QQ;
import cn.sharesdk.framework.SinaWeibo;
import cn.sharesdk.framework.WeChat;

/**
 * A see-through screen for what goes through the platform's app rather than a share: sign-in with
 * "type" 1 QQ, 2 WeChat, 3 Weibo (the account map of LoginUtil), and 23 opening a WeChat mini
 * program ("username", "path", "app_type"). It answers through ShareActivity's listener.
 */
public class LoginActivity extends Activity {

    /**
     * Kept as a field so that account can put the sign-in type into the result map.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type means WeChat sign-in.
        type = getIntent().getIntExtra("type", 2);
        if (type == 23) {
            Platform.ShareParams params = new Platform.ShareParams();
            params.setShareType(Platform.SHARE_WXMINIPROGRAM);
            params.setWxUserName(getIntent().getStringExtra("username"));
            params.setWxPath(getIntent().getStringExtra("path"));
            params.setWxMiniProgramType(getIntent().getIntExtra("app_type", 0));
            Platform weChat = new WeChat();
            weChat.setPlatformActionListener(new ShareActivity.Answer(this, type));
            weChat.share(params);
            return;
        }
        // 1 picks QQ and 3 picks Weibo; every other value, including 2, signs in with WeChat.
        Platform platform = type == 1 ? new QQ() : type == 3 ? new SinaWeibo() : new WeChat();
        platform.setPlatformActionListener(new ShareActivity.Answer(this, type) {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // The platform's own result is dropped and replaced by the account map read from
                // its stored data, so listeners always see the same keys.
                super.onComplete(platform, action, account(platform.getDb()));
            }
        });
        platform.showUser(null);
    }

    private HashMap<String, Object> account(PlatformDb db) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", db.getUserId());
        map.put("openid", db.getUserId());
        map.put("member_name", db.getUserName());
        map.put("head_pic", db.getUserIcon());
        map.put("type", type);
        String gender = db.getUserGender();
        // An unknown or missing gender, including null, gives 0.
        map.put("sex", "m".equals(gender) ? 1 : "f".equals(gender) ? 2 : 0);
        return map;
    }
}
