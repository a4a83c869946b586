/*
 * ShareSDK passes a request on to the platform's app. Here every call instead ends in one listener
 * callback posted to the main looper. That callback is chosen from the content check and from the
 * standInAnswer value read when the call was made.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.mob.MobSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Platform (Mob's share and third-party sign-in SDK; no registry serves it).
 * Nothing is sent anywhere. share() checks the content as the platform's app would and logs it;
 * showUser() signs in this device's account on the platform: the first confirmed sign-in makes the
 * account (an id kept in the preferences of the context given to MobSDK.init), later ones return
 * the same account. What the person answers in the platform's app is {@link #standInAnswer}:
 * ANSWER_CONFIRM unless a test sets ANSWER_CANCEL or ANSWER_ERROR. Results come on the main looper.
 */
public abstract class Platform {

    private static final String TAG = "ShareSDK";

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_WXMINIPROGRAM = 11;

    public static final int ANSWER_CONFIRM = 0;
    public static final int ANSWER_CANCEL = 1;
    public static final int ANSWER_ERROR = 2;
    /** The person's answer in the platform's app (stand-in only). */
    public static int standInAnswer = ANSWER_CONFIRM;

    private PlatformActionListener listener;
    private PlatformDb db;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        if (db == null) {
            db = new PlatformDb(MobSDK.getContext(), getName());
        }
        return db;
    }

    public void share(ShareParams params) {
        Throwable problem = check(params);
        if (problem == null) {
            Log.i(TAG, getName() + " share (not sent): " + params);
        }
        answer(ACTION_SHARE, problem, null);
    }

    /** Signs in and fetches the user; account null means the account signed in on the platform. */
    public void showUser(String account) {
        if (MobSDK.getContext() == null) {
            answer(ACTION_USER_INFOR, notInitialised(), null);
            return;
        }
        // The account argument is never read, so any value gives this device's own account,
        // whereas ShareSDK fetches the named user when account is not null.
        answer(ACTION_USER_INFOR, null, () -> {
            PlatformDb db = getDb();
            db.signIn();
            // The map holds only id and nickname. ShareSDK's map carries the fields the platform
            // itself returns.
            HashMap<String, Object> res = new HashMap<>();
            res.put("id", db.getUserId());
            res.put("nickname", db.getUserName());
            return res;
        });
    }

    private Throwable check(ShareParams p) {
        if (MobSDK.getContext() == null) return notInitialised();
        switch (p.getShareType()) {
            case SHARE_WEBPAGE:
                if (TextUtils.isEmpty(p.getUrl())) return new IllegalArgumentException("url is empty");
                if (TextUtils.isEmpty(p.getTitle())) return new IllegalArgumentException("title is empty");
                return null;
            case SHARE_TEXT:
                return TextUtils.isEmpty(p.getText()) ? new IllegalArgumentException("text is empty") : null;
            case SHARE_IMAGE:
                if (TextUtils.isEmpty(p.getImagePath()) || !new File(p.getImagePath()).isFile()) {
                    return new FileNotFoundException(String.valueOf(p.getImagePath()));
                }
                return null;
            case SHARE_WXMINIPROGRAM:
                if (!(this instanceof WeChat)) return new UnsupportedOperationException(getName() + " opens no mini program");
                return TextUtils.isEmpty(p.getWxUserName()) ? new IllegalArgumentException("mini program user name is empty") : null;
            default:
                return new IllegalArgumentException("unknown share type " + p.getShareType());
        }
    }

    private static Throwable notInitialised() {
        return new IllegalStateException("MobSDK.init was not called (privacy policy not granted)");
    }

    private interface Result {
        HashMap<String, Object> get();
    }

    private void answer(int action, Throwable problem, Result result) {
        final int answer = standInAnswer;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (problem != null) {
                listener.onError(this, action, problem);
            } else if (answer == ANSWER_CANCEL) {
                listener.onCancel(this, action);
            } else if (answer == ANSWER_ERROR) {
                listener.onError(this, action, new RuntimeException(getName() + " refused the request"));
            } else {
                listener.onComplete(this, action, result == null ? new HashMap<>() : result.get());
            }
        });
    }

    /** What is handed to the platform's app. */
    public static class ShareParams {
        private int shareType;
        private String title;
        private String text;
        private String url;
        private String imageUrl;
        private String imagePath;
        private String wxUserName;
        private String wxPath;
        private int wxMiniProgramType;

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getWxUserName() {
            return wxUserName;
        }

        public void setWxUserName(String wxUserName) {
            this.wxUserName = wxUserName;
        }

        public void setWxPath(String wxPath) {
            this.wxPath = wxPath;
        }

        public void setWxMiniProgramType(int wxMiniProgramType) {
            this.wxMiniProgramType = wxMiniProgramType;
        }

        @Override
        public String toString() {
            return "type=" + shareType + " title=" + title + " text=" + text + " url=" + url + " imageUrl=" + imageUrl
                    + " imagePath=" + imagePath + " wxUserName=" + wxUserName + " wxPath=" + wxPath
                    + " wxMiniProgramType=" + wxMiniProgramType;
        }
    }
}
