/*
 * Shows a full-screen, bottom-anchored sheet of replies to one comment, with a paged reply list,
 * an input bar with an emoticon panel, and a like toggle for the parent comment. newInstance packs
 * the ids into fragment arguments. onViewCreated binds views and the emoticon keyboard, and
 * onActivityCreated then reads the arguments, builds the list and loads page 1. Every network call
 * runs on the io scheduler, returns to the main thread and is added to one Disposables set, which
 * onDetach clears along with the login listener. mPage is shared by loading, sending and deleting,
 * and the last two reset it to 1 before reloading.
 */
package com.pelnelix.ventures.tm_qing_news.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ingxin.chatkeyboard.lib.Kb;
import cn.ingxin.chatkeyboard.lib.callback.OnEmoticonClickListener;
import cn.ingxin.chatkeyboard.lib.data.PageSet;
import cn.ingxin.emoticions.xlh.XlhEmoticonUtils;
import cn.ingxin.emoticions.xlh.XlhResolverFactory;
import cn.ingxin.emoticons.def.DefEmoticonUtils;
import cn.ingxin.emoticons.def.DefResolverFactory;
import cn.ingxin.emoticons.emoticons.Emoticon;
import cn.ingxin.emoticons.emoticons.XEmoticon;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.CommentsAdapter;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.Logger;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.Comment;
import com.pelnelix.ventures.tm_qing_news.ui.TMPhotosCommentsActivity;
import com.pelnelix.ventures.tools.TMLoginManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class SubCommentsDialog extends DialogFragment {


    /**
     * Argument keys shared by newInstance and onActivityCreated. If a key changes on only one
     * side, that field falls back to the getInt default of 0.
     */
    private static final String COMMENT_LIKEID = "likeId";
    private static final String COMMENT_LIKE_COUNT = "likeCount";
    private static final String COMMENT_ID = "comment_id";
    private static final String INFORMATION_ID = "informationId";
    private static final String INFORMATION_TYPE = "INFORMATIONID_TYPE";
    private static final String MATRIX_ID = "matrix_id";
    private static final String INFO_MATRIX_ID = "info_matrix_id";
    /**
     * Replies requested per page by loadData, and also the page size used in the total-page
     * comparison on the server side.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * These are filled from the arguments in onActivityCreated and are 0 before that. commentId is
     * the list being viewed, and sendComment also passes it as the parent of a new reply.
     */
    private int commentId;
    private int informationId;
    /**
     * A value of 1 selects the information endpoints in loadData, sendComment and handleLike. Any
     * other value selects the theme endpoints.
     */
    private int mType;
    /**
     * Like state of the parent comment only. handleLike writes back to these two only for the
     * bottom-bar like, and setLikeUI treats any positive likeId as liked.
     */
    private int likeId;
    private int likeCount;
    /**
     * Compared with infoMatrixId in delete and handed to the adapter. loadMatrixId replaces it
     * after a login.
     */
    private int matrixId;
    private int infoMatrixId;

    private Disposables disposables = new Disposables();
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * The next page to request. loadData increments it after each successful page, and delete and
     * sendComment reset it to 1 so the next result replaces the list instead of appending to it.
     */
    private int mPage = 1;
    private CommentsAdapter adapter;
    private EditText etInput;
    private ImageView like;

    /**
     * Told only about like changes to the parent comment, never about likes on replies in the
     * list.
     */
    public CommentLikeListener commentLikeListener;
    /**
     * Set by casting the host activity in onViewCreated. Showing this dialog from any other
     * activity type throws ClassCastException there.
     */
    private TMPhotosCommentsActivity commentsActivity;

    public void setCommentLikeListener(CommentLikeListener commentLikeListener) {
        this.commentLikeListener = commentLikeListener;
    }

    // emoji
    private Kb mKb;
    private XEmoticon xEmoticon;
    private ImageView imvEoji;
    private LinearLayout emojiContent;

    /**
     * All seven values go into the arguments so they survive fragment recreation. They are read back
     * in onActivityCreated, not here.
     */
    public static SubCommentsDialog newInstance(int commentId,
                                                int informationId,
                                                int type,
                                                int likeId,
                                                int matrixId,
                                                int infomatrixId,
                                                int likeCount) {
        SubCommentsDialog dialog = new SubCommentsDialog();
        Bundle args = new Bundle();
        args.putInt(COMMENT_ID, commentId);
        args.putInt(INFORMATION_ID, informationId);
        args.putInt(INFORMATION_TYPE, type);
        args.putInt(COMMENT_LIKEID, likeId);
        args.putInt(MATRIX_ID, matrixId);
        args.putInt(INFO_MATRIX_ID, infomatrixId);
        args.putInt(COMMENT_LIKE_COUNT, likeCount);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Runs after the dialog window exists, so these attributes override the dialog theme: a
     * transparent background, bottom gravity and full width and height. Any exception is only
     * printed, and the window keeps its default layout.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            // 设置标题分割线为透明色
            int dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = getDialog().findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(Color.TRANSPARENT);
            }

            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // 设置背景透明
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // 设置位置
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                // 设置宽高
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tm_qing_news_dialog_sub_comments, container, false);
        return root;
    }

    /**
     * Binds views and click handlers only. The argument fields are still 0 at this point, which is
     * why the like handler reads them when clicked, after onActivityCreated has filled them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        etInput = view.findViewById(R.id.et_input);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recycler_view);
        imvEoji = view.findViewById(R.id.emoji);
        emojiContent = view.findViewById(R.id.fl_emoji);
        like = view.findViewById(R.id.like);
        imvEoji.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            setEmoji();
        });
        view.findViewById(R.id.close).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if (commentsActivity != null) {
                commentsActivity.refreshData();
            }
            dismiss();
        });
        view.findViewById(R.id.send).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            sendComment();
        });
        // Must run before any close click, which asks this activity to refresh its own list before
        // the dialog goes away.
        commentsActivity = (TMPhotosCommentsActivity) getActivity();
        // Paired with the unregister call in onDetach. A login while the dialog is attached
        // refetches matrixId.
        TMLoginManager.registerLoginChangeListener(onLoginListener);

        like.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // Builds a temporary Comment from the fields so handleLike can treat the parent
            // comment like a list item. Passing false makes it copy the result back to the fields,
            // the icon and commentLikeListener.
            Comment comment = new Comment();
            comment.commentId = commentId;
            comment.likeId = likeId;
            comment.likeCount = likeCount;
            handleLike(comment, false);
        });
        initEmoji();
    }

    /**
     * Runs after onViewCreated, so the like icon, refresh layout and list already exist when
     * setLikeUI and initRefreshAndRecycler use them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            commentId = args.getInt(COMMENT_ID);
            informationId = args.getInt(INFORMATION_ID);
            mType = args.getInt(INFORMATION_TYPE);
            likeId = args.getInt(COMMENT_LIKEID);
            likeCount = args.getInt(COMMENT_LIKE_COUNT);
            matrixId = args.getInt(MATRIX_ID);
            infoMatrixId = args.getInt(INFO_MATRIX_ID);
            setLikeUI(likeId);
        }
        // Must follow the argument read, because the adapter takes matrixId and infoMatrixId when
        // it is created and loadData needs commentId and mType. Without arguments, both still run
        // with every id at 0.
        initRefreshAndRecycler(getContext());
        loadData();
    }

    /**
     * Any positive id shows the red icon. Zero or a negative id shows the plain one.
     */
    private void setLikeUI(int likeId){
        if(likeId > 0){
            like.setImageResource(R.mipmap.tm_qing_news_comment_like_red);
        }else{
            like.setImageResource(R.mipmap.tm_qing_news_comment_like);
        }
    }

    /**
     * Registering both resolver factories lets XEmoticon render both emoticon sets. Each set
     * becomes one seven-column page set with its own tab icon, and the panel is hosted in
     * emojiContent. Clicks insert into etInput, so the input must be bound before this runs.
     */
    private void initEmoji() {
        xEmoticon = new XEmoticon.Builder()
                .addResolverFactory(XlhResolverFactory.create())
                .addResolverFactory(DefResolverFactory.create())
                .build();

        ArrayList<Emoticon> emoticons1 = DefEmoticonUtils.getEmoticonList();
        ArrayList<Emoticon> emoticons2 = XlhEmoticonUtils.getEmoticonList();


        PageSet pageSet1 = new PageSet.Builder()
                .setColumn(7)
                .setEmoticons(emoticons1)
                .setIcon(R.mipmap.d_weixiao)
                .build();
        PageSet pageSet2 = new PageSet.Builder()
                .setColumn(7)
                .setEmoticons(emoticons2)
                .setIcon(R.mipmap.lxh_xiaohaha)
                .build();
        mKb = new Kb.Builder(this)
                .addPageSet(pageSet1)
                .addPageSet(pageSet2)
                .setOnEmoticonClickListener(new OnEmoticonClickListener() {
                    @Override
                    public void onEmoticonClick(Emoticon emoticon, int actionType, int pageIndex) {
                        xEmoticon.insert2View(etInput, emoticon);
                    }

                    @Override
                    public void onOperation(String s) {
                        // Only this operation string is handled; any other operation is ignored.
                        if ("DELETE_OPERATION".equals(s)) {
                            XEmoticon.deleteEvent(etInput);
                        }
                    }
                }).with(emojiContent)
                .build();
    }

    /**
     * Switches between the emoticon panel and the soft keyboard based on the state the keyboard
     * helper reports. Each branch sets the toggle icon to the image for the mode it leaves behind.
     * A state other than the three checked values changes nothing.
     */
    private void setEmoji() {
        int kbState = mKb.getKbState();
        if (kbState == 100) {
            imvEoji.setImageResource(R.mipmap.tm_qing_news_input);
            mKb.showKb();
        } else if (kbState == 101) {
            imvEoji.setImageResource(R.mipmap.tm_qing_news_biaoqing);
            mKb.openSoftKeyboard(etInput);
        } else if (kbState == 102) {
            imvEoji.setImageResource(R.mipmap.tm_qing_news_input);
            // Hides the system keyboard for etInput's window directly, then tells the helper it is
            // closed.
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
            mKb.closeSoftKeyboard();
        }
    }

    /**
     * Pull-to-refresh is turned off, so load-more is the only trigger. It calls loadData with the
     * current mPage, and the content stays scrollable and usable while a page loads.
     */
    private void initRefreshAndRecycler(Context context) {
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadData();
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // List likes go through handleLike with fromList set to true, so only the tapped reply
        // object changes. The delete and report callbacks also pass along the tapped reply.
        adapter = new CommentsAdapter(2);
        adapter.setLikeClickListener((view, comment, position) -> {
            handleLike(comment,true);
        });
        adapter.setMatrixComeIn(infoMatrixId);
        adapter.setMatrixId(matrixId);
        adapter.setDeleteCommentListener((view, comment, position) -> {
            delete(comment);
        });
        adapter.setOnReportListener((s, comment) -> {
            report(comment, s);
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Needs a logged-in user; CommonUtils.toLogin returns null otherwise and the method stops.
     * Deletion is allowed when the two matrix ids are equal or the user wrote the reply. On
     * success the list reloads from page 1; on failure only the stack trace is printed.
     */
    private void delete(Comment comment) {

        TMUser tmUser = CommonUtils.toLogin(getContext());
        if (tmUser == null) {
            return;
        }

        if (infoMatrixId == matrixId || tmUser.getMember_id() == comment.memberId) {

            Disposable disposable = Api.getInstance().service.deleteComment(comment.commentId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(baseResult -> {
                        ToastUtils.showToast(getContext(), "删除成功");
                        mPage = 1;
                        loadData();
                    }, throwable -> {
                        throwable.printStackTrace();
                    });
            disposables.add(disposable);
        } else {
            ToastUtils.showToast(getContext(), "没有删除该评论的权限");
        }

    }

    /**
     * A stored user with a non-zero member id sends the report, and the reply is removed only
     * after the server answers. Without such a user, the same toast and local removal happen with
     * no request. The "don't want to see this comment" reason gets its own toast.
     */
    private void report(Comment comment, String s) {
        TMUser user = TMSharedPUtil.getTMUser(getContext());
        if (null != user && user.getMember_id() != 0) {
            Disposable disposable = Api.getInstance().service.report(user.getMember_id(), user.getMember_name(), comment.commentId, comment.content, comment.memberId, comment.nickname,
                    "fcinformation", s)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseResult -> {
                        if ("不想看到此评论".equals(s)) {
                            ToastUtils.showToast(getContext(), "已屏蔽");
                        } else {
                            ToastUtils.showToast(getContext(), "举报成功");
                        }
                        adapter.removeComment(comment);
                    }, throwable -> {
                        throwable.printStackTrace();
                    });
            disposables.add(disposable);
        }else{
            if ("不想看到此评论".equals(s)) {
                ToastUtils.showToast(getContext(), "已屏蔽");
            } else {
                ToastUtils.showToast(getContext(), "举报成功");
            }
            adapter.removeComment(comment);
        }
    }

    /**
     * Requests page mPage from the endpoint chosen by mType. setData replaces the list when mPage
     * is 1 and appends otherwise. On error, load-more finishes as failed and mPage is unchanged,
     * so the next load-more asks for the same page again.
     */
    private void loadData() {
        int memberId = ServerConfig.getUserId(getContext());
        Disposable disposable = (mType == 1
                ? Api.getInstance().service.getSubCommentList(commentId, memberId, mPage, PAGE_SIZE, 1)
                : Api.getInstance().service.getThemeSubCommentList(commentId, memberId, mPage, PAGE_SIZE, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    adapter.setData(res.page.list, mPage != 1);
                    mPage++;
                    // With totalPage 3, loading page 3 makes mPage 4, so load-more stops. With
                    // totalPage 0, it stops after the first page. Pages remaining (as after a
                    // page-1 reload) turn load-more back on.
                    if (mPage > res.page.totalPage) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore(300);
                        refreshLayout.setNoMoreData(false);
                    }
                }, e -> {
                    refreshLayout.finishLoadMore(false);
                    e.printStackTrace();
                });
        disposables.add(disposable);
    }

    /**
     * Stops silently when the user is not logged in or the input is empty. The input is cleared as
     * soon as the request is built, before any response. A response code other than 200 shows the
     * server's message and skips the reload.
     */
    private void sendComment() {
        TMUser tmUser = CommonUtils.toLogin(getContext());
        if(tmUser == null){
            return;
        }
        int memberId = tmUser.getMember_id();
        String content = etInput.getText().toString();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        etInput.setText(null);
        Disposable disposable = (mType == 1
                ? Api.getInstance().service.sendComment(informationId, memberId, content, Integer.valueOf(commentId))
                : Api.getInstance().service.sendThemeComment(informationId, memberId, content, Integer.valueOf(commentId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (res.code != 200) {
                        ToastUtils.showToast(getContext(), res.message);
                        return;
                    }
                    Toast.makeText(getContext(), "评论成功", Toast.LENGTH_SHORT).show();
                    mPage = 1;
                    loadData();
                }, e -> {
                    Toast.makeText(getContext(), "评论失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                });
        disposables.add(disposable);
    }

    /**
     * A likeId of 0 picks the add endpoint and any other value picks the remove endpoint, each
     * split by mType. The Comment changes only after success. For example, likeId 3 with count 5
     * becomes likeId 0 with count 4, and likeId 0 with count 5 becomes likeId 1 with count 6.
     */
    private void handleLike(Comment comment, boolean fromList) {

        TMUser tmUser = CommonUtils.toLogin(getContext());
        if (tmUser == null) {
            return;
        }

        int memberId = tmUser.getMember_id();
        int id = comment.commentId;
        Disposable disposable = (comment.likeId == 0
                ? (mType == 1
                        ? Api.getInstance().service.addLike(id, memberId)
                        : Api.getInstance().service.addThemeLike(id, memberId))
                : (mType == 1
                        ? Api.getInstance().service.deleteLike(id, memberId)
                        : Api.getInstance().service.deleteThemeLike(id, memberId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    if (comment.likeId > 0) {
                        comment.likeCount--;
                        comment.likeId = 0;
                    } else {
                        comment.likeCount++;
                        comment.likeId = 1;
                    }
                    // Only the bottom-bar like copies the result into the fields and the icon and
                    // notifies commentLikeListener. List likes change only the Comment object
                    // passed in from the adapter.
                    if(!fromList) {
                        likeId = comment.likeId;
                        likeCount = comment.likeCount;
                        setLikeUI(likeId);
                        if (commentLikeListener != null) {
                            commentLikeListener.onLike(comment.likeId, comment.likeCount);
                        }
                    }

                }, throwable -> {
                    throwable.printStackTrace();
                    Logger.e("点赞或取消操作失败");
                });
        disposables.add(disposable);
    }

    /**
     * Removes the login listener and clears the Disposables set that holds every request started
     * here, before the fragment detaches from its activity.
     */
    @Override
    public void onDetach() {
        TMLoginManager.unregisterLoginChangeListener(onLoginListener);
        disposables.clear();
        super.onDetach();
    }

    /**
     * On login, refetches matrixId for the new user. Logout is ignored, so the previous matrixId
     * stays.
     */
    private TMLoginManager.OnLoginListener onLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
            loadMatrixId();
        }

        @Override
        public void onLogout() {

        }
    };

    /**
     * Stores the returned id, which delete then compares, and redraws every row with it. The
     * adapter is null only if a login arrives before onActivityCreated has built the list.
     */
    private void loadMatrixId() {
        Disposable disposable = Api.getInstance().service.getMatrixId(ServerConfig.getUserId(getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    matrixId = resp.dataResp.matrix_id;
                    if (adapter != null) {
                        adapter.setMatrixId(matrixId);
                        adapter.notifyDataSetChanged();
                    }
                }, e -> {
                    e.printStackTrace();
                });
        disposables.add(disposable);
    }


    /**
     * Receives the parent comment's like id and count after a successful toggle. The id is 0 or 1
     * at that point.
     */
    public interface CommentLikeListener {
        void onLike(int likeId, int count);
    }
}
