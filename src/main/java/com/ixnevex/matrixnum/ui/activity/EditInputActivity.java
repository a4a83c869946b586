/*
 * Collects a comment in a full-window edit screen with an emoticon panel and posts it for a mic
 * entry. onCreate finds the views, builds the emoticon panel through initEmoji, then reads the
 * launch extras. The send button passes non-empty text to sendComments, which posts it off the
 * main thread. On success it appends a local copy to the passed MicInfos and returns it through
 * setResult. A touch-down outside linear_content closes the screen.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.ingxin.chatkeyboard.lib.Kb;
import cn.ingxin.chatkeyboard.lib.callback.OnEmoticonClickListener;
import cn.ingxin.chatkeyboard.lib.data.PageSet;
import cn.ingxin.emoticions.xlh.XlhEmoticonUtils;
import cn.ingxin.emoticions.xlh.XlhResolverFactory;
import cn.ingxin.emoticons.def.DefEmoticonUtils;
import cn.ingxin.emoticons.def.DefResolverFactory;
import cn.ingxin.emoticons.emoticons.Emoticon;
import cn.ingxin.emoticons.emoticons.XEmoticon;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class EditInputActivity extends TMActivity {
    private EditText editInput;
    private CheckBox cbEmoticons;
    private Kb mKb;
    private LinearLayout ckbContainer;
    private XEmoticon xEmoticon;
    /**
     * Step used by the checkbox listener; 0 means it has not yet been read from mKb, and the
     * listener itself only ever writes 101 or 102 into it.
     */
    private int state;
    private MicInfos micInfos;
    private long micId;
    private long pid;
    private int position;
    private String name;
    private LinearLayout linear_content;
    private Disposables disposables = new Disposables();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_mic_edit_dialog_layout);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ckbContainer = findViewById(R.id.ckb_face_container);
        editInput = findViewById(R.id.et_send);
        cbEmoticons = findViewById(R.id.cb_emoticons);
        linear_content = findViewById(R.id.linear_content);
        // Runs before the extras are read; the listener and callbacks it registers only use
        // editInput and ckbContainer, which are already found above.
        initEmoji();
        // Either data or mic_id has to supply an id, otherwise sendComments returns without
        // posting; a pid above 0 makes name the objectName of the local copy, and position is
        // echoed back in the result.
        micInfos = getIntent().getParcelableExtra("data");
        pid = getIntent().getLongExtra("pid", 0);
        position = getIntent().getIntExtra("position", 0);
        name = getIntent().getStringExtra("name");
        micId = getIntent().getLongExtra("mic_id", 0);
        findViewById(R.id.send_comment_ib).setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            String str = editInput.getText().toString();
            if (TextUtils.isEmpty(str)) {
                UITools.toastShowLong(EditInputActivity.this, "评论内容不能为空");
            } else {
                sendComments(str);
                // The field is cleared as soon as the request starts, not on success; the error
                // handler puts the text back if the field is still empty.
                editInput.setText(null);
            }
        });

    }
    /**
     * Takes the target id from micInfos first and from micId second; with neither it returns
     * without posting. The request runs on the io scheduler, its callbacks run on the main thread,
     * and the subscription is kept in disposables.
     */
    private void sendComments(String str) {
        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        long id = 0;
        if (micInfos != null) {
            id = micInfos.id;
        } else if(micId!=0){
            id = micId;
        }
        else return;
        Disposable disposable = Api.getInstance().service.commentMic(id, tmUser.getMember_id(), str, pid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    UITools.toastShowLong(EditInputActivity.this, result.message);
                    // A local copy is built and returned only when a MicInfos with a comment list
                    // was passed; otherwise the result carries code 10104 and no data.
                    if (micInfos != null&&micInfos.commentsList!=null) {
                        MicInfos.Comments comments = new MicInfos.Comments();
                        if (pid > 0) {
                            comments.objectName = name;
                        }
                        comments.content = str;
                        // memberName takes the first non-empty value among nickname, member name
                        // and real name, and uses the mobile number when all three are empty.
                        if (!TextUtils.isEmpty(tmUser.getMember_nickname())) {
                            comments.memberName = tmUser.getMember_nickname();
                        } else if (!TextUtils.isEmpty(tmUser.getMember_name())) {
                            comments.memberName = tmUser.getMember_name();
                        } else if (!TextUtils.isEmpty(tmUser.getMember_real_name())) {
                            comments.memberName = tmUser.getMember_real_name();
                        } else
                            comments.memberName = tmUser.getMobile();
                        // Keeps the list at five or fewer: with five entries present, the one at
                        // index 0 is dropped before the append, so the size stays 5.
                        if (micInfos.commentsList.size() >= 5) {
                            micInfos.commentsList.remove(0);
                        }
                        micInfos.commentsList.add(comments);
                        Intent intent = new Intent();
                        intent.putExtra("datas", micInfos);
                        intent.putExtra("position", position);
                        // The caller gets the updated MicInfos under datas and its own position
                        // back under position.
                        setResult(10102, intent);
                    } else {
                        setResult(10104, null);
                    }
                }, e -> {
                    e.printStackTrace();
                    UITools.toastShowLong(EditInputActivity.this, "评论失败，请重试");
                    // Restores the text only if nothing new has been typed since the send cleared
                    // the field.
                    if (TextUtils.isEmpty(editInput.getText())) {
                        editInput.setText(str);
                    }
                });
        disposables.add(disposable);
    }

    private void initEmoji() {
        // Each toggle advances one step, whatever isChecked is. The first call reads the start
        // state from mKb. After that, 100 calls showKb and moves to 101, 101 opens the soft
        // keyboard and moves to 102, and 102 closes it and returns to 101. Any other value does
        // nothing.
        cbEmoticons.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (state == 0) {
                    state = mKb.getKbState();
                }

                // 在表情面板、软键盘、收起之间切换
                if (state == 100) {
                    mKb.showKb();
                    state = 101;
                } else if (state == 101) {
                    mKb.openSoftKeyboard(editInput);
                    state = 102;
                } else if (state == 102) {
                    mKb.closeSoftKeyboard();
                    state = 101;
                }
            }
        });

        // Both resolver factories are registered so insert2View can handle emoticons from either
        // list.
        xEmoticon = new XEmoticon.Builder()
                .addResolverFactory(XlhResolverFactory.create())
                .addResolverFactory(DefResolverFactory.create())
                .build();

        ArrayList<Emoticon> defEmoticons = DefEmoticonUtils.getEmoticonList();
        ArrayList<Emoticon> xlhEmoticons = XlhEmoticonUtils.getEmoticonList();

        // Both page sets use seven columns and are added to mKb in this order.
        PageSet defPageSet = new PageSet.Builder()
                .setColumn(7)
                .setEmoticons(defEmoticons)
                .setIcon(R.mipmap.d_weixiao)
                .build();

        PageSet xlhPageSet = new PageSet.Builder()
                .setColumn(7)
                .setEmoticons(xlhEmoticons)
                .setIcon(R.mipmap.lxh_xiaohaha)
                .build();

        // The click callback writes into editInput: a picked emoticon is inserted there, and the
        // DELETE_OPERATION name runs XEmoticon.deleteEvent on it.
        mKb = new Kb.Builder(this)
                .addPageSet(defPageSet)
                .addPageSet(xlhPageSet)
                .setOnEmoticonClickListener(new OnEmoticonClickListener() {
                    @Override
                    public void onEmoticonClick(Emoticon emoticon, int originViewId, int viewPagePos) {
                        xEmoticon.insert2View(editInput, emoticon);
                    }

                    @Override
                    public void onOperation(String name) {
                        if ("DELETE_OPERATION".equals(name)) {
                            XEmoticon.deleteEvent(editInput);
                        }
                    }
                })
                .with(ckbContainer)
                .build();
        // Must follow the mKb build, since the checkbox listener calls mKb; if the box starts
        // unchecked, this fires the listener once and runs its first step.
        cbEmoticons.setChecked(true);
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a touch-down is checked against the content area; the screen is finished, but the
        // event is still dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获取当前界面中获得焦点的View
            View v = getCurrentFocus();

            // 点击位置在内容区域之外时关闭页面
            if (isShouldFinish(v, ev)) {
                finish();
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window first and fall back to onTouchEvent when nothing there
        // handles them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


    /**
     * Compares the event's x and y with the bounds of linear_content in window coordinates. The
     * strict comparisons make a touch exactly on an edge count as outside. For content at left 0,
     * top 800, width 1080 and height 400, a touch at y 500 is outside and returns true.
     */
    public boolean isShouldFinish(View currentFocus, MotionEvent event) {
        int[] l = {0, 0};
        linear_content.getLocationInWindow(l);
        int left = l[0],
                top = l[1],
                bottom = top + linear_content.getHeight(),
                right = left + linear_content.getWidth();
        boolean isInEt = event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom;
        return !isInEt;
    }
}
