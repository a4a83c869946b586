/*
 * Presents a share dialog and, when the user picks a target, either copies text or a URL to the
 * clipboard or hands the share bean to ShareActivity (or, for mini-program jumps, to
 * LoginActivity) through an Intent. Each flow first registers a static login listener on
 * ShareActivity, which turns ShareActivity's results into calls on the caller's
 * PlatformActionListener, and only then starts the activity. The singleton keeps the latest
 * Context, the latest listener and the last selected type in fields. Those fields are overwritten
 * by every getInstance call and by each selection, so only the most recent share is tracked.
 */
package com.pelnelix.ventures.share.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.QQ;
import cn.sharesdk.framework.QZone;
import cn.sharesdk.framework.ShareContentCustomizeCallback;
import cn.sharesdk.framework.ShortMessage;
import cn.sharesdk.framework.WeChat;
import cn.sharesdk.framework.WechatMoments;

import com.pelnelix.ventures.share.bean.TMBaseShare;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.bean.TMPictureShare;
import com.pelnelix.ventures.share.bean.TMSharePlatform;
import com.pelnelix.ventures.share.bean.TMTextShare;
import com.pelnelix.ventures.share.event.WeixinShareEvent;
import com.pelnelix.ventures.share.login.LoginActivity;
import com.pelnelix.ventures.share.login.LoginUtil;
import com.pelnelix.ventures.share.login.ShareActivity;
import com.pelnelix.ventures.share.login.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TMShareUtil {

    /**
     * Listener from the latest share or goWXApp call, kept so it can be read back through
     * getPlatformActionListener; each flow overwrites it and none clears it.
     */
    private PlatformActionListener mPlatformActionListener;

    /**
     * Replaces the stored Context on every call, even when the instance already exists, so dialogs
     * and Intents use whichever Context was passed most recently. The instance is created lazily
     * on the first call, without synchronization.
     */
    public static TMShareUtil getInstance(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new TMShareUtil();
        }
        return instance;
    }

    /**
     * Static Context shared by all share methods; only getInstance assigns it here, so obtain the
     * object through getInstance with the Context that should host the dialog.
     */
    private static Context mContext;
    static TMShareUtil instance;
    /**
     * Type chosen in the most recent dialog selection, such as 12 or 21, readable through
     * getmIntentType.
     */
    private int mIntentType;

    /**
     * The shorter overloads fill in a null listener and an empty platform list, then delegate to
     * the three-argument version.
     */
    public void shareText(TMTextShare tmTextShare) {
        shareText(tmTextShare, null);
    }

    public void shareText(TMTextShare tmTextShare, PlatformActionListener platformActionListener) {
        shareText(tmTextShare, platformActionListener, new ArrayList<>());
    }

    /**
     * Opens a ShareDialog filtered by sharePlatformList; nothing is shared until the user picks an
     * entry, which arrives as an int in onTypeSelect. Types 11 to 15 go to ShareActivity, 21
     * copies the text, and any other value does nothing.
     */
    public void shareText(TMTextShare tmTextShare, PlatformActionListener platformActionListener, List<TMSharePlatform> sharePlatformList) {
        new ShareDialog(mContext, new ShareDialog.ShareTypeSelectListener() {
            @Override
            public void onTypeSelect(int type) {
                // Stored only once a type is picked, so a dialog that is dismissed without a
                // choice leaves the previous listener and type in place.
                mPlatformActionListener = platformActionListener;
                mIntentType = type;
                switch (type) {
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        // The listener is static on ShareActivity and must be set before goShare
                        // starts the activity, so that results from this selection reach this
                        // caller rather than an earlier one.
                        ShareActivity.setLoginListener(new LoginUtil.LoginListener() {
                            @Override
                            public void onComplete(int code, HashMap<String, Object> result) {
                                if (platformActionListener != null) {
                                    // The result code and map from ShareActivity are dropped; the
                                    // caller gets a platform from getPlatform and the selected
                                    // type as the action. For example, choosing 13 reports a QQ
                                    // platform with action 13 and a null map.
                                    platformActionListener.onComplete(getPlatform(type), type, null);
                                }
                            }

                            @Override
                            public void onError(int code, String error) {
                                if (platformActionListener != null) {
                                    platformActionListener.onError(getPlatform(type), type, null);
                                }
                            }

                            @Override
                            public void onCancel(int code) {
                                if (platformActionListener != null) {
                                    platformActionListener.onCancel(getPlatform(type), type);
                                }
                            }
                        });
                        // The text and picture flows also publish the listener and selected type
                        // on the default EventBus before launching, giving subscribers a second
                        // route to the same callback.
                        WeixinShareEvent weixinShareEvent = new WeixinShareEvent();
                        weixinShareEvent.setPlatformActionListener(platformActionListener);
                        weixinShareEvent.setmSelectType(type);
                        EventBus.getDefault().post(weixinShareEvent);
                        // Share kind 2 marks text content in the Intent's share_type extra.
                        goShare(type, 2, tmTextShare);
                        break;
                    // copy to clipboard
                    case 21:
                        // Copies only the bean's content string to the system clipboard and shows
                        // a short confirmation toast; no activity is started for this case.
                        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("text", tmTextShare.getContent());
                        cmb.setPrimaryClip(mClipData);
                        Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                        if (platformActionListener != null) {
                            // The clipboard case reports success straight away with a new
                            // ShortMessage platform and action 21, since no external app is
                            // involved.
                            platformActionListener.onComplete(new ShortMessage(), type, null);
                        }
                        break;
                }
            }
        }, sharePlatformList).show();
    }


    public void shareImagePath(TMPictureShare tmPictureShare) {
        shareImagePath(tmPictureShare, null);
    }

    public void shareImagePath(TMPictureShare tmPictureShare, PlatformActionListener platformActionListener) {
        shareImagePath(tmPictureShare, platformActionListener, new ArrayList<>());
    }

    /**
     * Same flow as shareText but handles only types 11 to 15; choosing 21 or any other type does
     * nothing apart from updating the stored listener and type.
     */
    public void shareImagePath(TMPictureShare tmPictureShare, PlatformActionListener platformActionListener,List<TMSharePlatform> sharePlatformList) {
        new ShareDialog(mContext, new ShareDialog.ShareTypeSelectListener() {
            @Override
            public void onTypeSelect(int type) {
                mPlatformActionListener = platformActionListener;
                mIntentType = type;
                switch (type) {
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        ShareActivity.setLoginListener(new LoginUtil.LoginListener() {
                            @Override
                            public void onComplete(int code, HashMap<String, Object> result) {
                                if (platformActionListener != null) {
                                    platformActionListener.onComplete(getPlatform(type), type, null);
                                }
                            }

                            @Override
                            public void onError(int code, String error) {
                                if (platformActionListener != null) {
                                    platformActionListener.onError(getPlatform(type), type, null);
                                }
                            }

                            @Override
                            public void onCancel(int code) {
                                if (platformActionListener != null) {
                                    platformActionListener.onCancel(getPlatform(type), type);
                                }
                            }
                        });
                        WeixinShareEvent weixinShareEvent = new WeixinShareEvent();
                        weixinShareEvent.setPlatformActionListener(platformActionListener);
                        weixinShareEvent.setmSelectType(type);
                        EventBus.getDefault().post(weixinShareEvent);
                        // Share kind 3 marks picture content in the Intent.
                        goShare(type, 3, tmPictureShare);
                        break;
                }
            }
        },sharePlatformList).show();
    }


    /**
     * Each shorter shareLink overload fills in missing arguments and ends at the four-argument
     * version, for example shareLink(share) becomes (share, empty image list, null listener, empty
     * platform list).
     */
    public void shareLink(TMLinkShare tmLinkShare) {
        shareLink(tmLinkShare, new ArrayList<>());
    }

    public void shareLink(TMLinkShare tmLinkShare, List<String> imageResList) {
        shareLink(tmLinkShare,imageResList,null);
    }

    public void shareLink(TMLinkShare tmLinkShare, PlatformActionListener platformActionListener) {
        // The null is typed as the image list, so this resolves to the (share, images, listener)
        // overload and not the one taking a platform list.
        shareLink(tmLinkShare,null,platformActionListener);
    }

    public void shareLink(TMLinkShare tmLinkShare,PlatformActionListener platformActionListener,List<TMSharePlatform> sharePlatformList){
        shareLink(tmLinkShare,new ArrayList<>(),platformActionListener,sharePlatformList);
    }

    public void shareLink(TMLinkShare tmLinkShare, List<String> imageResList, PlatformActionListener platformActionListener) {
        shareLink(tmLinkShare,imageResList,platformActionListener,new ArrayList<>());
    }

    /**
     * Unlike the text and picture flows, this stores the listener before the dialog is shown, so
     * it is replaced even if the user dismisses the dialog.
     */
    public void shareLink(TMLinkShare tmLinkShare, List<String> imageResList, PlatformActionListener platformActionListener,List<TMSharePlatform> sharePlatformList) {
        this.mPlatformActionListener = platformActionListener;
        new ShareDialog(mContext, new ShareDialog.ShareTypeSelectListener() {
            @Override
            public void onTypeSelect(int type) {
                mIntentType = type;
                switch (type) {
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        ShareActivity.setLoginListener(new LoginUtil.LoginListener() {
                            @Override
                            public void onComplete(int code, HashMap<String, Object> result) {
                                if (platformActionListener != null) {
                                    platformActionListener.onComplete(getPlatform(type), type, null);
                                }
                            }

                            @Override
                            public void onError(int code, String error) {
                                if (platformActionListener != null) {
                                    platformActionListener.onError(getPlatform(type), type, null);
                                }
                            }

                            @Override
                            public void onCancel(int code) {
                                if (platformActionListener != null) {
                                    platformActionListener.onCancel(getPlatform(type), type);
                                }
                            }
                        });
                        // Share kind 1 marks link content; link flows post no WeixinShareEvent, so
                        // only the ShareActivity listener reports back.
                        goShare(type, 1, tmLinkShare);
                        break;
                    // copy link to clipboard
                    case 21:
                        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the link's URL, not any title or description, to the clipboard.
                        ClipData mClipData = ClipData.newPlainText("text", tmLinkShare.getUrl());
                        cmb.setPrimaryClip(mClipData);
                        Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                        if (platformActionListener != null) {
                            platformActionListener.onComplete(new ShortMessage(), type, null);
                        }
                        break;
                }
            }
        },sharePlatformList).show();
    }


    /**
     * Passes true to the ShareDialog constructor in place of a platform list; type 15 has no case
     * here, so choosing it does nothing beyond storing the listener and type.
     */
    public void shareWechatOnlyLink(TMLinkShare tmLinkShare, List<String> imageResList, final PlatformActionListener platformActionListener) {
        new ShareDialog(mContext, new ShareDialog.ShareTypeSelectListener() {
            @Override
            public void onTypeSelect(int type) {
                mPlatformActionListener = platformActionListener;
                mIntentType = type;
                switch (type) {
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        ShareActivity.setLoginListener(new LoginUtil.LoginListener() {
                            @Override
                            public void onComplete(int code, HashMap<String, Object> result) {
                                if (platformActionListener != null) {
                                    platformActionListener.onComplete(getPlatform(type), type, null);
                                }
                            }

                            @Override
                            public void onError(int code, String error) {
                                if (platformActionListener != null) {
                                    platformActionListener.onError(getPlatform(type), type, null);
                                }
                            }

                            @Override
                            public void onCancel(int code) {
                                if (platformActionListener != null) {
                                    platformActionListener.onCancel(getPlatform(type), type);
                                }
                            }
                        });
                        goShare(type, 1, tmLinkShare);
                        break;
                    // copy link to clipboard
                    case 21:
                        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("text", tmLinkShare.getUrl());
                        cmb.setPrimaryClip(mClipData);
                        Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                        if (platformActionListener != null) {
                            platformActionListener.onComplete(new ShortMessage(), type, null);
                        }
                        break;
                }
            }
        }, true).show();
    }

    /**
     * Uses the ShareDialog constructor that takes the boolean before the listener. Unlike the
     * other flows it leaves the stored listener and intent type unchanged, and type 15 has no
     * case.
     */
    public void shareQQOnlyLink(TMLinkShare tmLinkShare, final PlatformActionListener platformActionListener) {
        new ShareDialog(mContext, true, new ShareDialog.ShareTypeSelectListener() {
            @Override
            public void onTypeSelect(int type) {
                switch (type) {
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        ShareActivity.setLoginListener(new LoginUtil.LoginListener() {
                            @Override
                            public void onComplete(int code, HashMap<String, Object> result) {
                                if (platformActionListener != null) {
                                    platformActionListener.onComplete(getPlatform(type), type, null);
                                }
                            }

                            @Override
                            public void onError(int code, String error) {
                                if (platformActionListener != null) {
                                    platformActionListener.onError(getPlatform(type), type, null);
                                }
                            }

                            @Override
                            public void onCancel(int code) {
                                if (platformActionListener != null) {
                                    platformActionListener.onCancel(getPlatform(type), type);
                                }
                            }
                        });
                        goShare(type, 1, tmLinkShare);
                        break;
                    // copy link to clipboard
                    case 21:
                        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("text", tmLinkShare.getUrl());
                        cmb.setPrimaryClip(mClipData);
                        Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                        if (platformActionListener != null) {
                            platformActionListener.onComplete(new ShortMessage(), type, null);
                        }
                        break;
                }
            }
        }).show();
    }

    /**
     * Delegates to the three-argument link share with a new empty image list and the given
     * listener, which then supplies an empty platform list.
     */
    public void shareLink(TMLinkShare tmLinkShare, PlatformActionListener platformActionListener, ShareContentCustomizeCallback shareContentCustomizeCallback){
        shareLink(tmLinkShare, new ArrayList<>(), platformActionListener);
    }

    /**
     * 跳转微信小程序
     */
    public void goWXApp(String userName, String path, final int appType, final PlatformActionListener platformActionListener) {
        // Registers a listener that reports every outcome as a new WeChat platform with action 0,
        // whatever type code ShareActivity sends; it stores the listener but not an intent type.
        this.mPlatformActionListener = platformActionListener;
        ShareActivity.setLoginListener(new LoginUtil.LoginListener() {
            @Override
            public void onComplete(int type, HashMap<String, Object> result) {
                if (platformActionListener != null) {
                    platformActionListener.onComplete(new WeChat(), 0, null);
                }
            }

            @Override
            public void onError(int type, String error) {
                if (platformActionListener != null) {
                    platformActionListener.onError(new WeChat(), 0, null);
                }
            }

            @Override
            public void onCancel(int type) {
                if (platformActionListener != null) {
                    platformActionListener.onCancel(new WeChat(), 0);
                }
            }
        });
        Intent intent = new Intent(mContext, LoginActivity.class);
        // LoginActivity receives type 23 together with the username, path and app_type values the
        // caller passed.
        intent.putExtra("type", 23);
        intent.putExtra("username", userName);
        intent.putExtra("path", path);
        intent.putExtra("app_type", appType);
        mContext.startActivity(intent);
    }

    /**
     * Maps a selected type to the platform object given to callbacks: 12 gives WechatMoments, 13
     * QQ, 14 QZone, and every other value, including 11 and 15, falls back to WeChat. A new
     * instance is built on each call.
     */
    private Platform getPlatform(int type) {
        switch (type) {
            case 12:
                return new WechatMoments();
            case 13:
                return new QQ();
            case 14:
                return new QZone();
        }
        return new WeChat();
    }

    /**
     * Builds the ShareActivity Intent from three extras: type is the dialog selection, share_type
     * is the content kind (1 link, 2 text, 3 picture), and share_param is the bean itself.
     */
    private void goShare(int shareWh, int bundleKey, TMBaseShare tmbShare) {
        Intent intent = new Intent(mContext, ShareActivity.class);
        intent.putExtra("type", shareWh);
        intent.putExtra("share_type", bundleKey);
        // Intent.putExtra has no Object overload, so TMBaseShare must be a type it accepts, such
        // as Serializable or Parcelable, for this line to compile.
        intent.putExtra("share_param", tmbShare);
        mContext.startActivity(intent);
    }

    /**
     * Looks up this application's ApplicationInfo through the application context's PackageManager
     * and returns the bitmap behind its launcher icon drawable. The method is static and
     * synchronized on the class, and it does not use the singleton's fields.
     */
    public static synchronized Bitmap getBitmap(Context context) {
        PackageManager pm = null;
        ApplicationInfo info = null;
        try {
            pm = context.getApplicationContext().getPackageManager();
            info = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        BitmapDrawable bd = (BitmapDrawable) pm.getApplicationIcon(info);
        Bitmap bm = bd.getBitmap();
        return bm;
    }


    /**
     * Returns whichever listener the latest share or goWXApp call stored, or null if none was
     * given.
     */
    public PlatformActionListener getPlatformActionListener() {
        return mPlatformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener mPlatformActionListener) {
        this.mPlatformActionListener = mPlatformActionListener;
    }

    /**
     * Returns the type from the last dialog selection in the flows that record it, or 0 if no
     * selection has been made and the setter has not been called.
     */
    public int getmIntentType() {
        return mIntentType;
    }

    public void setmIntentType(int mIntentType) {
        this.mIntentType = mIntentType;
    }

}
