/*
 * Launched with extras, onCreate picks a ShareSDK platform from the target code, builds share
 * parameters from the content kind and the serialized bean, and shares at once with an Answer
 * attached. The Answer forwards the outcome to the static loginListener and finishes the screen,
 * so each share spans one short-lived activity.
 */
package com.pelnelix.ventures.share.login;

import android.app.Activity;
import android.os.Bundle;

import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.bean.TMPictureShare;
import com.pelnelix.ventures.share.bean.TMTextShare;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.QQ;
import cn.sharesdk.framework.QZone;
import cn.sharesdk.framework.WeChat;
import cn.sharesdk.framework.WechatMoments;

/**
 * A see-through screen that hands one share to the platform's app and reports its answer.
 * Extras: "type" the target (11 WeChat, 12 Moments, 13 QQ, 14 QZone, 15 WeChat), "share_type" the
 * content kind (1 link, 2 text, 3 picture) and "share_param" the share bean. The answer goes to the
 * one static listener, which LoginActivity answers through too.
 */
public class ShareActivity extends Activity {

    /**
     * Static, so it outlives the screen and is shared with LoginActivity; each setLoginListener
     * replaces it, and it stays until it is replaced.
     */
    private static LoginUtil.LoginListener loginListener;

    public static void setLoginListener(LoginUtil.LoginListener listener) {
        loginListener = listener;
    }

    static LoginUtil.LoginListener getLoginListener() {
        return loginListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras default to WeChat as the target and a link as the content.
        int type = getIntent().getIntExtra("type", 11);
        Platform platform = platformOf(type);
        Platform.ShareParams params = paramsOf(getIntent().getIntExtra("share_type", 1));
        platform.setPlatformActionListener(new Answer(this, type));
        platform.share(params);
    }

    private static Platform platformOf(int type) {
        switch (type) {
            case 12:
                return new WechatMoments();
            case 13:
                return new QQ();
            case 14:
                return new QZone();
            // Codes 11 and 15, and any unknown value, all share to WeChat.
            default:
                return new WeChat();
        }
    }

    private Platform.ShareParams paramsOf(int shareType) {
        Object param = getIntent().getSerializableExtra("share_param");
        Platform.ShareParams params = new Platform.ShareParams();
        // The content kind and the bean's class must agree. Kind 2 with a TMLinkShare skips the
        // first two branches and is shared as a web page, while a text or picture bean with the
        // wrong kind matches nothing and leaves the parameters empty.
        if (shareType == 2 && param instanceof TMTextShare) {
            params.setShareType(Platform.SHARE_TEXT);
            params.setText(((TMTextShare) param).getContent());
        } else if (shareType == 3 && param instanceof TMPictureShare) {
            params.setShareType(Platform.SHARE_IMAGE);
            params.setImagePath(((TMPictureShare) param).getContent());
        } else if (param instanceof TMLinkShare) {
            TMLinkShare link = (TMLinkShare) param;
            params.setShareType(Platform.SHARE_WEBPAGE);
            params.setTitle(link.getTitle());
            params.setText(link.getDescription());
            params.setUrl(link.getUrl());
            params.setImageUrl(link.getThumb());
        }
        return params;
    }

    /** Passes the platform's answer to the static listener and closes the screen it came through. */
    static class Answer implements PlatformActionListener {

        private final Activity activity;
        private final int type;

        Answer(Activity activity, int type) {
            this.activity = activity;
            this.type = type;
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            // With no listener set the outcome is dropped, but the screen still closes.
            if (loginListener != null) loginListener.onComplete(type, res);
            activity.finish();
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            // An error with no throwable is reported with a null message.
            if (loginListener != null) loginListener.onError(type, t == null ? null : t.getMessage());
            activity.finish();
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (loginListener != null) loginListener.onCancel(type);
            activity.finish();
        }
    }
}
