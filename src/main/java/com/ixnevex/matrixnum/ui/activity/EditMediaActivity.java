/*
 * Hosts an editor for one of three media kinds, chosen by the class_type extra, and routes the
 * header's post button to the matching fragment. onCreate styles the header, then places an
 * article, video or atlas fragment, each built from the content_id extra, into fragment_media.
 * postMedia later calls the fragment created for the same type.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.ui.AtlasFragment;
import com.ixnevex.matrixnum.ui.MediaArticleFragment;
import com.ixnevex.matrixnum.ui.MediaVideoFragment;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

public class EditMediaActivity extends TMActivity {
    private FragmentManager mManager;
    private FragmentTransaction mTransation;
    private MediaVideoFragment videoFragment;
    private MediaArticleFragment articleFragment;
    private AtlasFragment atlasFragment;
    private String classType;

    @SuppressLint("CommitTransaction")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_post_media);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        View rootView = findViewById(R.id.frame_head_media);
        UITools.initTitleBar(this, rootView);
        ImageView iv_back = findViewById(R.id.image_back);
        TextView tv_cancel = findViewById(R.id.tv_cancle);
        TextView title = findViewById(R.id.title);
        TextView tv_post = findViewById(R.id.tv_post);
        UITools.setImageColor(iv_back);
        UITools.setTitleColor(title);
        UITools.setTitleColor(tv_post);
        UITools.setTitleColor(tv_cancel);
        tv_cancel.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            finish();
        });
        tv_post.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            postMedia();
        });
        mManager = getSupportFragmentManager();
        // The transaction is committed only in the branch that matches. class_type must be
        // present, since equals is called on it, and a value matching none of the three constants
        // leaves the container empty.
        mTransation = mManager.beginTransaction();
        classType = getIntent().getStringExtra("class_type");
        int id = getIntent().getIntExtra("content_id", 0);
        if (classType.equals(ARTICLE_TYPE)) {
            articleFragment = MediaArticleFragment.newInstance(id);
            mTransation.replace(R.id.fragment_media, articleFragment).commit();
        } else if (classType.equals(VIDEO_TYPE)) {
            // The video editor changes the title and hides the post button, so postMedia is never
            // reached for it from the header.
            title.setText("编辑信息");
            tv_post.setVisibility(View.GONE);
            videoFragment = MediaVideoFragment.newInstance(id);
            mTransation.replace(R.id.fragment_media, videoFragment).commit();
        }
        else if(classType.equals(ATLAS_TYPE)){
            title.setText("发布图集");
            atlasFragment = AtlasFragment.newInstance(id);
            mTransation.replace(R.id.fragment_media, atlasFragment).commit();
        }
    }

    /**
     * Dispatches to the fragment created in onCreate for the same classType; the video type has no
     * action here.
     */
    private void postMedia() {
        if (classType.equals(ARTICLE_TYPE)) {
            articleFragment.sendMediaMsg();
        }
        else if(classType.equals(ATLAS_TYPE)){
            atlasFragment.pushAtlas();
        }
    }

    /**
     * Values compared with the class_type extra; callers must pass one of them exactly, case
     * included.
     */
    public static final String VIDEO_TYPE = "manus_video_type";
    public static final String ARTICLE_TYPE = "manus_article_type";
    public static final String ATLAS_TYPE = "manus_Atlas_type";


}
