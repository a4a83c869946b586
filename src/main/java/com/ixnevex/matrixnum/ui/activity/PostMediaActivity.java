/*
 * Hosts one of five posting screens, picked by the "class_type" extra, by placing the matching
 * fragment into the fragment_media container and adjusting the header title. The header post text
 * sends the click on to the active fragment's publish method for the article, question and atlas
 * types; the video and live types hide that text. The chosen type is kept in classType so the post
 * handler can reach the same fragment later. Fragments can show or hide a shared progress dialog
 * through progressBarShow.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.ui.AddLiveFragment;
import com.ixnevex.matrixnum.ui.AtlasFragment;
import com.ixnevex.matrixnum.ui.MediaArticleFragment;
import com.ixnevex.matrixnum.ui.MediaVideoFragment;
import com.ixnevex.matrixnum.ui.QAPushFragment;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

public class PostMediaActivity extends TMActivity {

    //初始化的列表类型
    public static final String ARTICLE_TYPE = "article_type";
    /**
     * These values are matched with case-sensitive equals against the class_type extra, so callers
     * must pass one of them exactly.
     */
    public static final String VIDEO_TYPE = "video_type";
    public static final String QA_TYPE = "QA_type";
    public static final String LIVE_TYPE = "live_type";//发起直播
    public static final String ATLAS_TYPE = "Atlas_type";  //发起图集
    private FragmentManager mManager;
    /**
     * Begun once in onCreate and committed by whichever branch matches; if no type matches it is
     * never committed and the container stays empty.
     */
    private FragmentTransaction mTransation;
    private MediaArticleFragment articleFragment;
    private QAPushFragment qaPushFragment;
    private AddLiveFragment addLiveFragment;
    private AtlasFragment atlasFragment;
    private MediaVideoFragment videoFragment;
    /**
     * Read once in onCreate and reused by postMedia, so only the fragment field set by the
     * matching branch is ever called.
     */
    private String classType;
    private MDProgressDialog mdProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_post_media);

//         隐藏系统默认标题栏
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }

        UITools.initTitleBar(this, findViewById(R.id.frame_head_media));
        ImageView imageBack = findViewById(R.id.image_back);
        TextView cancel = findViewById(R.id.tv_cancle);
        TextView title = findViewById(R.id.title);
        TextView tvPost = findViewById(R.id.tv_post);
        UITools.setImageColor(imageBack);
        UITools.setTitleColor(title);
        UITools.setTitleColor(tvPost);
        UITools.setTitleColor(cancel);

        cancel.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });

        tvPost.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            postMedia();
        });


        mdProgressDialog = new MDProgressDialog(this);
        mManager = getSupportFragmentManager();
        mTransation = mManager.beginTransaction();

        // equals is called directly on this value, so every caller must supply the extra.
        classType = getIntent().getStringExtra("class_type");
        if (classType.equals(ARTICLE_TYPE)) {
            articleFragment = new MediaArticleFragment();
            mTransation.replace(R.id.fragment_media, articleFragment).commit();
        } else if (classType.equals(VIDEO_TYPE)) {
            title.setText("编辑信息");
            tvPost.setVisibility(View.GONE);
            // The video URI extra is passed through unchanged to the fragment.
            videoFragment = MediaVideoFragment.newInstance(getIntent().getStringExtra("extra_result_video_uri"));
            mTransation.replace(R.id.fragment_media, videoFragment).commit();
        } else if (classType.equals(QA_TYPE)) {
            title.setText("提问");
            // matrix_id defaults to 0 when absent; matrix_name is passed as whatever the extra
            // holds.
            qaPushFragment = QAPushFragment.newInstance(getIntent().getIntExtra("matrix_id",0), getIntent().getStringExtra("matrix_name"));
            mTransation.replace(R.id.fragment_media, qaPushFragment).commit();
        } else if (classType.equals(LIVE_TYPE)) {
            // The streaming library's environment is set up with the application context only on
            // the live path, before its fragment is created.
            StreamingEnv.init(getApplicationContext());
            title.setText("发起直播");
            tvPost.setVisibility(View.GONE);
            addLiveFragment = AddLiveFragment.newInstance(getIntent().getIntExtra("matrix_id",0));
            mTransation.replace(R.id.fragment_media, addLiveFragment).commit();
        } else if (classType.equals(ATLAS_TYPE)) {  //图集发布
            title.setText("发布图集");

            atlasFragment = AtlasFragment.newInstance();

            mTransation.replace(R.id.fragment_media, atlasFragment).commit();
        }
    }

    private void postMedia() {
        // Video and live types do nothing here; their post text is hidden, so this path is not
        // reached for them.
        if (classType.equals(ARTICLE_TYPE)) {
            articleFragment.sendMediaMsg();
        } else if (classType.equals(QA_TYPE)) {
            qaPushFragment.pushQuestion();
        }else if (classType.equals(ATLAS_TYPE)) {
            atlasFragment.pushAtlas();
        }
    }

    /**
     * Public so hosted fragments can toggle the dialog; it is created again if the field is null,
     * so calls work even before onCreate set it.
     */
    public void progressBarShow(boolean show) {
        if (mdProgressDialog == null) {
            mdProgressDialog = new MDProgressDialog(this);
        }
        if (show) {
            mdProgressDialog.show();
        } else {
            mdProgressDialog.dismiss();
        }
    }
}
