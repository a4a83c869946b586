/*
 * Shows one question fetched by its id, lets the user type an answer and pick tags, then submits
 * both. onCreate binds the views, reads the id from the intent extra "qa_id" and starts
 * loadQaInfo. setView uses the loaded data to fill in the question, thumbnail, any existing answer
 * and the tag row. The tag row and each adapter item open a tag picker with respList, and
 * onActivityResult replaces respList with what the picker returns. The push text sends the trimmed
 * answer and the comma-joined tag ids through postAnswer, whose subscription, like the load, is
 * kept in one Disposables that onDestroy clears.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.ManuscriptQaInfo;
import com.ixnevex.matrixnum.binder.adapter.TagItemAdapter;
import com.ixnevex.matrixnum.event.EventManusRefresh;
import com.ixnevex.matrixnum.event.EventRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReplyQuestionActivity extends TMActivity {

    private ImageView imageThumbnail;
    private LinearLayout lineatTag;
    private TextView searchType, tvQuestion,tvPush;
    private RecyclerView recyclerType;
    private EditText editAnswer;
    private Disposables disposables = new Disposables();
    private String question, thumbnail, answer;
    private int qaId;
    /**
     * Tags shown in the horizontal row. The adapter is given this same list object, so it is only
     * cleared and refilled in place, each time followed by notifyDataSetChanged.
     */
    private ArrayList<GroupResp> respList = new ArrayList<>();
    private TagItemAdapter itemAdapter;
    private MDProgressDialog mdProgressDialog;
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_reply_question);
        if (this instanceof TitleChange){
            ((TitleChange)this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.title_container));
        TextView tvTitle = findViewById(R.id.text_title_qa);
        ImageView ivBack = findViewById(R.id.iv_back);
        tvPush = findViewById(R.id.tv_push);
        UITools.setImageColor(ivBack);
        UITools.setTitleColor(tvTitle);
        UITools.setTitleColor(tvPush);
        ivBack.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            finish();
        });

         tvQuestion = findViewById(R.id.tv_question);
         editAnswer = findViewById(R.id.edit_answer);
         imageThumbnail = findViewById(R.id.image_thumbnail);
         lineatTag = findViewById(R.id.lineat_tag);
         searchType = findViewById(R.id.search_type);
         recyclerType = findViewById(R.id.recycler_type);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
         recyclerType.setLayoutManager(linearLayoutManager);
        itemAdapter = new TagItemAdapter(respList);
         recyclerType.setAdapter(itemAdapter);
        // Falls back to 0 when the launching intent has no "qa_id" extra. setView later overwrites
        // it with the id the server returns.
        qaId = getIntent().getIntExtra("qa_id", 0);
        mdProgressDialog = new MDProgressDialog(this);
        loadQaInfo();

        tvPush.setOnClickListener(view->{//上传
            AutoTrackerAgent.onViewClick(view);
            String answer = editAnswer.getText().toString().trim();//回答
            // Whitespace-only input trims to empty and is rejected before the progress dialog
            // opens, so the dialog is only shown when a request follows.
            if (TextUtils.isEmpty(answer)){
                UITools.toastShowLong(this,"内容不能为空");
                return;
            }
            mdProgressDialog.show();
            postAnswer(answer);
        });
        //添加tag
        lineatTag.setOnClickListener(view->{
            AutoTrackerAgent.onViewClick(view);
            Intent intent = new Intent(this, MatrixTagActivity.class);
            // Passes the current tags so the picker starts from them. Its reply comes back through
            // onActivityResult under request code 11001.
            intent.putParcelableArrayListExtra("datas", respList);
            intent.putExtra("type",11);//11是回复问答页面
            startActivityForResult(intent, 11001);
        });
        // Tapping any tag in the row, whatever its position, does the same as tapping the add-tag
        // row.
        itemAdapter.setOnItemClickListener(position -> lineatTag.performClick());

    }

    private void loadQaInfo() {
        Disposable qaData = Api.getInstance().service.getQaInfo(qaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(manuscriptQaInfo -> {
                    // A response without infos leaves the screen as laid out. Errors are only
                    // printed, with no message to the user.
                    if (manuscriptQaInfo.infos != null) {
                        setView(manuscriptQaInfo.infos);
                    }
                }, throwable -> throwable.printStackTrace());
        disposables.add(qaData);
    }
    //回显
    private void setView(ManuscriptQaInfo.QaInfos infos) {
        question= infos.question;
        qaId= infos.id;
        thumbnail= infos.img;
        answer= infos.answer;
        tvQuestion.setText(question);
        editAnswer.setText(answer);
        GlideUtils.loadCornerImage(this, thumbnail, imageThumbnail);
        List<GroupResp> root = infos.tagList;
        // When the server sends no tags, respList and the hint are left as they were.
        if (root!=null && !root.isEmpty()){
            respList.clear();
            respList.addAll(root);
            // Each loaded tag is marked checked before the list can be handed to the tag picker.
            for (GroupResp groupResp : respList) {
                groupResp.isChecked=true;
            }
            itemAdapter.notifyDataSetChanged();
            searchType.setVisibility(View.GONE);//提示用户可添加标签
        }
    }

    private void postAnswer(String answer) {
        Track.senComment(qaId);
        // Every id is followed by a comma, so ids 3 and 7 give "3,7,". With no tags the string
        // stays null, and null is what gets sent.
        String tags=null;
        for (GroupResp groupResp : respList) {
            if (TextUtils.isEmpty(tags)) {
                tags = groupResp.id + ",";
            }else {
                tags += groupResp.id + ",";
            }
        }
        Disposable data = Api.getInstance().service.replyAnswer(qaId, answer,tags)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        UITools.toastShowLong(this,"上传成功");
                        mdProgressDialog.dismiss();
                        EventBus.getDefault().post(new EventRefresh());
                        EventBus.getDefault().post(new EventManusRefresh());
                        finish();
                    }, throwable -> {
                        mdProgressDialog.dismiss();
                        throwable.printStackTrace();
                        });
        disposables.add(data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that closes without returning data leaves the current tags untouched.
        if (data == null) {
            return;
        }

        // Applies only the tag picker's reply, which is result code 11002 for request 11001.
        if (requestCode == 11001 && resultCode == 11002) {
            try {
                ArrayList arrayListExtra = data.getParcelableArrayListExtra("datas");
                // The returned list replaces the current tags entirely. An empty list brings the
                // hint back into view.
                respList.clear();
                if (!arrayListExtra.isEmpty()) {
                    respList.addAll(arrayListExtra);
                    searchType.setVisibility(View.GONE);
                } else {
                    searchType.setVisibility(View.VISIBLE);
                }
                itemAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the loading and posting subscriptions collected during the activity's life before
        // it goes away.
        disposables.clear();
        super.onDestroy();
    }

}
