package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for ShareSDK's PlatformDb (see Platform): the account signed in on one platform, kept in
 * preferences. The first sign-in makes it: a new id, a nickname built from it, no picture, no gender.
 */
public class PlatformDb {

    private final SharedPreferences sp;
    private final String platform;

    PlatformDb(Context context, String platform) {
        this.sp = context.getSharedPreferences("sharesdk_" + platform, Context.MODE_PRIVATE);
        this.platform = platform;
    }

    void signIn() {
        if (sp.contains("userId")) return;
        String id = UUID.randomUUID().toString().replace("-", "");
        sp.edit().putString("userId", id)
                .putString("userName", platform + "_" + id.substring(0, 6))
                .putString("userIcon", "")
                .putString("userGender", "")
                .apply();
    }

    public String getUserId() {
        return sp.getString("userId", null);
    }

    public String getUserName() {
        return sp.getString("userName", null);
    }

    public String getUserIcon() {
        return sp.getString("userIcon", null);
    }

    /** "m", "f", or empty when the person has not said. */
    public String getUserGender() {
        return sp.getString("userGender", null);
    }
}
