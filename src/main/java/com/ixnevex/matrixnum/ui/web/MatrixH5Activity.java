/*
 * Hosts a web page fragment under a custom title bar with back, share and star buttons. onCreate
 * reads the title, URL, description, thumbnail and article id from the launch extras and adds
 * MatrixH5Fragment with the URL. When the article id is non-zero it sends a show tracking event,
 * paired with a dismiss event in onDestroy under the same UUID. Page info arriving through
 * updateJsInfo toggles the buttons and replaces the share title, description and image. Share and
 * star clicks delegate to the fragment for permission, link and star handling.
 */
package com.ixnevex.matrixnum.ui.web;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tmkit.dev.track2.TrackUtils;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.util.TMShareUtil;

import java.util.HashMap;

public class MatrixH5Activity extends TMActivity implements H5Callback {


    /**
     * Extra keys read in onCreate; launchers must use these exact strings, including the lowercase
     * info_id.
     */
    private static final String TITLE = "TITLE";
    private static final String LOAD_URL = "LOAD_URL";
    private static final String DESCRIPTION = "DESCRIPTION";
    private static final String THUMBNAIL = "THUMBNAIL";
    private static final String INFO_ID = "info_id";

    private MatrixH5Fragment h5Fragment;
    private String loadUrl, title;
    private String description;
    private String thumbnail;
    /**
     * Holds the share image taken from the page's share_pic, not the shared link, which comes from
     * the fragment.
     */
    private String shareUrl;

    /**
     * 文章id
     */
    private int mInfoId;
    /**
     * Created once per visit so the show and dismiss tracking events carry the same id.
     */
    private String mUUID;
    private ImageView imvShare;
    private ImageView imvStar;
    //主题色
    private int themeColor;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matrix_h5);
        UITools.initTitleBar(MatrixH5Activity.this, findViewById(R.id.title_container));


        TextView dcTitleTv = findViewById(R.id.dc_title_tv);
        imvStar = findViewById(R.id.star);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        imvShare = findViewById(R.id.share);
        imvShare.setOnClickListener(this);
        imvStar.setOnClickListener(this);
        UITools.setImageColor(ivBack);
        UITools.setImageColor(imvShare);
        UITools.setImageColor(imvStar);
        // The title text colour from preferences is parsed once here and later tints the star when
        // the article is starred.
        themeColor = Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this));
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            title = bundle.getString(TITLE);
            loadUrl = bundle.getString(LOAD_URL);
            description = bundle.getString(DESCRIPTION);
            thumbnail = bundle.getString(THUMBNAIL);
            // 0 means no article, which turns off both tracking events.
            mInfoId = bundle.getInt(INFO_ID, 0);


            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            Bundle args = new Bundle();
            args.putString("load_url", loadUrl);
            h5Fragment = MatrixH5Fragment.newInstance(args);
            fm.add(R.id.common_content_ll, h5Fragment, MatrixH5Fragment.class.getName());
            fm.commit();

            if (mInfoId != 0) {
                //追踪用户UUID
                mUUID = TrackUtils.createUUID();
                //发送新接口埋点数据（展示）
                Track.showDetail(mInfoId, mUUID);
            }


        } else {
            // Without extras nothing is set up, and since mInfoId stays 0, onDestroy sends no
            // dismiss event.
            UITools.toastShowLong(this, "参数错误");
            finish();
            return;
        }
    }

    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.share) {
            share();
        } else if (id == R.id.star) {
            if (h5Fragment != null) {
                h5Fragment.handleStar();
            }
        }
    }

    /**
     * h5是否收藏
     *
     * @param jsInfo JSInfo
     */
    @Override
    public void updateJsInfo(@Nullable JSInfo jsInfo) {
        // Without page info or an article id, the star is hidden and share forced visible, and the
        // share text keeps the values from the launch extras.
        if (jsInfo == null || jsInfo.informationId == 0) {
            imvStar.setVisibility(View.GONE);
            imvShare.setVisibility(View.VISIBLE);
            return;
        }
        if (jsInfo.isShowShare == 0) {
            imvShare.setVisibility(View.GONE);
        } else {
            imvShare.setVisibility(View.VISIBLE);
        }
        if (jsInfo.isShowStar == 0) {
            imvStar.setVisibility(View.GONE);
        } else {
            imvStar.setVisibility(View.VISIBLE);
        }
        if (jsInfo.starId != 0) {
            // Clearing the filter first stops the previous tint from mixing with the new icon; the
            // starred icon gets the theme colour, the unstarred one the shared title-bar tint.
            imvStar.clearColorFilter();
            imvStar.setImageResource(R.mipmap.matrix_h5_star_yellow);
            imvStar.setColorFilter(themeColor);
        } else {
            imvStar.clearColorFilter();
            imvStar.setImageResource(R.mipmap.matrix_h5_star_white);
            UITools.setImageColor(imvStar);
        }
        // These replace the launch extras for later shares unconditionally, even when the page
        // sends empty values.
        title = jsInfo.title;
        description = jsInfo.description;
        shareUrl = jsInfo.share_pic;
    }

    @Override
    public void onBackPressed() {
        // The fragment chain gets the back press first; the default back only runs when
        // handleBackPress returns false.
        if (!FragmentBackHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mInfoId != 0) {
            //发送新接口埋点数据（消失）
            Track.disDetail(mInfoId, mUUID);
        }
        super.onDestroy();
    }

    private void share() {
        // Sharing needs the fragment to exist and allow reprinting; otherwise a toast says sharing
        // is not allowed.
        if (h5Fragment != null && h5Fragment.canReprint()) {
            String shareTitle = "";
            String shareContent = "";
            // The description is the share text, falling back to the title when it is empty.
            if (!TextUtils.isEmpty(description)) {
                shareContent = description;
            } else {
                shareContent = title;
            }
            shareTitle = title;

            TMLinkShare tmLinkShare = new TMLinkShare();
            tmLinkShare.setDescription(shareContent);
            tmLinkShare.setTitle(shareTitle);
            tmLinkShare.setUrl(h5Fragment.getShareLoadUrl());
            String shareImag = null;
            // The page's share_pic wins; otherwise the first entry of the comma-separated
            // thumbnail is used, e.g. "a.jpg,b.jpg" gives "a.jpg"; with neither, the thumb is
            // null.
            if (!TextUtils.isEmpty(shareUrl)) {
                shareImag = shareUrl;
            } else if (!TextUtils.isEmpty(thumbnail)) {
                String[] thumbArr = thumbnail.split(",");
                if (thumbArr.length >= 1) {
                    shareImag = thumbArr[0];
                }
            }
            tmLinkShare.setThumb(shareImag);
            TMShareUtil.getInstance(this).shareLink(tmLinkShare, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    Log.d("info", "===分享成功==");
                    if (h5Fragment != null) {
                        // Only success is reported back to the fragment; errors and cancels are
                        // ignored.
                        h5Fragment.handleShareCallback();
                    }
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(Platform platform, int i) {

                }
            });
        } else {
            UITools.toastShowLong(this, "不允许分享");
        }

    }
}
