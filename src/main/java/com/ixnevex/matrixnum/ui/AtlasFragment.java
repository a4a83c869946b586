/*
 * Builds and submits a picture-set post made of a title, one or three cover images, up to nine
 * images that each have a description, and a set of tags. onViewCreated wires the views and seeds
 * the image list with one empty item; when a positive content id was passed, it loads the existing
 * post and fills the form through setView. Image and cover picks go through Matisse and come back
 * in onActivityResult under request codes 1000 and 1001, and the tag picker comes back under
 * 11001. pushAtlas checks the form and uploads each local path, meaning one without "http". When
 * the completed-upload count reaches the local-image count, postAtlas sends either a new-post or
 * an update request as JSON. coverList, depictRespList and respList are shared by the views, the
 * adapters and the submit path, so each change to them is followed by setCover or an adapter
 * notify.
 */
package com.ixnevex.matrixnum.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.engine.impl.GlideEngine;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AtlasDepictResp;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.ImageArr;
import com.ixnevex.matrixnum.bean.InformationResp;
import com.ixnevex.matrixnum.bean.PostAtlasInfo;
import com.ixnevex.matrixnum.binder.adapter.AddAtlasAdapter;
import com.ixnevex.matrixnum.binder.adapter.TagItemAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventManusRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.MatrixTagActivity;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.GetUploaderConfig;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.common.UploadListener;
import com.pelnelix.ventures.devkit.utils.UploadUtils;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 发布图集
 */
public class AtlasFragment extends TMFragment {

    private Button btnAdd;
    private Button btnAddCover;
    private SwipeRecyclerView mRecycler;
    /**
     * Backing list of AddAtlasAdapter, with one entry per image item holding its path or URL and
     * its description; the swipe delete keeps at least one entry, and the add button refuses to go
     * past nine.
     */
    private List<AtlasDepictResp> depictRespList = new ArrayList<>();
    private ImageView image_cover1, image_cover2, image_cover3;
    private ImageView image_delet1, image_delet2, image_delet3;
    /**
     * Cover paths in display order; after editing, local paths and "http" URLs can sit side by
     * side, and setCover shows only the first three.
     */
    private List<String> coverList = new ArrayList<>();
    private EditText mEtTitle;
    private UploadUtils uploadUtils;
    private GetUploaderConfig uploaderConfig;
    private MDProgressDialog mdProgressDialog;
    /**
     * Index of the item whose image pick is in progress; onActivityResult reads it back for
     * request 1000 because the picker result carries no position.
     */
    private int imagePosition = 0;//选择的图集图片位置
    private AddAtlasAdapter atlasAdapter;

    /**
     * 0 means a new post and a positive value means editing; postAtlas chooses between the add and
     * update requests by whether this is 0.
     */
    private int contentId;
    /**
     * The loaded post when editing; it stays null until loading succeeds, and pushAtlas refuses to
     * submit while contentId is set and this is still null.
     */
    private InformationResp.Information information;
    private Disposables disposables = new Disposables();

    private RadioGroup radioGroup;
    private RadioButton radioSingleImg, radioThreeImg;
    private FrameLayout frameCover2;
    private FrameLayout frameCover3;

    /**
     * Required cover count, 1 or 3 as set by the radio group; pushAtlas requires coverList to have
     * exactly this many entries, and the cover picker allows coverNum minus the current size.
     */
    private int coverNum = 1;
    private LinearLayout lineatTag;
    private TextView searchType;
    private RecyclerView recyclerType;
    private TagItemAdapter itemAdapter;
    /**
     * Selected tags shown by itemAdapter; the list is passed to the tag activity and replaced by
     * its result, and postAtlas joins their ids.
     */
    private ArrayList<GroupResp> respList = new ArrayList<>();

    /**
     * Leaves arguments null, so onViewCreated treats the fragment as a new post.
     */
    public static AtlasFragment newInstance(){
        return new AtlasFragment();
    }

    /**
     * The id travels under "content_id"; a positive id makes onViewCreated load that post for
     * editing.
     */
    public static AtlasFragment newInstance(int contentId) {
        AtlasFragment fragment = new AtlasFragment();
        Bundle args = new Bundle();
        args.putInt("content_id", contentId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds one red "删除" item, 70 dp wide converted to pixels, to the right swipe menu of each row;
     * the menu click listener in onViewCreated does the removal.
     */
    private SwipeMenuCreator menuCreator = (leftMenu, rightMenu, i) -> {
        int width = UITools.dip2px(getActivity(), 70);
        SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                .setBackgroundColor(Color.RED)
                .setText("删除")
                .setTextColor(Color.WHITE)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(deleteItem);
    };
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_atlas, container, false);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnAdd = view.findViewById(R.id.btn_add_image);
        mRecycler = view.findViewById(R.id.recycler);
        btnAddCover = view.findViewById(R.id.btn_add_cover);
        image_cover1 = view.findViewById(R.id.image_cover_1);
        image_cover2 = view.findViewById(R.id.image_cover_2);
        image_cover3 = view.findViewById(R.id.image_cover_3);

        image_delet1 = view.findViewById(R.id.image_delet1);
        image_delet2 = view.findViewById(R.id.image_delet2);
        image_delet3 = view.findViewById(R.id.image_delet3);

        mEtTitle = view.findViewById(R.id.edit_title);

        radioGroup = view.findViewById(R.id.radioGroup);
        radioSingleImg = view.findViewById(R.id.radio_single_img);
        radioThreeImg = view.findViewById(R.id.radio_three_img);
        frameCover2 = view.findViewById(R.id.frame_cover2);
        frameCover3 = view.findViewById(R.id.frame_cover3);
        lineatTag = view.findViewById(R.id.lineat_tag);
        searchType = view.findViewById(R.id.search_type);
        recyclerType = view.findViewById(R.id.recycler_type);

        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerType.setLayoutManager(layoutManager);
        itemAdapter = new TagItemAdapter(respList);
        recyclerType.setAdapter(itemAdapter);

        uploaderConfig = new GetUploaderConfig(view.getContext());
        mdProgressDialog = new MDProgressDialog(view.getContext());
        mRecycler.setSwipeMenuCreator(menuCreator);
        mRecycler.setOnItemMenuClickListener((menuBridge, adapterPosition) -> {
            // Removes only while more than one item exists and the position is in range; for
            // example, with 2 items, deleting position 1 leaves 1, and a further delete shows the
            // toast instead.
            if (!depictRespList.isEmpty() && depictRespList.size()>1 &&
                    depictRespList.size() > adapterPosition) {
                depictRespList.remove(adapterPosition);
                atlasAdapter.notifyDataSetChanged();
            } else {
                UITools.toastShowLong(view.getContext(), "图集必须包含一张图片内容");
            }
        });
        mRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The list starts with one empty item so the form shows a slot to fill; setView replaces
        // it when the loaded post has images.
        AtlasDepictResp resp = new AtlasDepictResp();
        depictRespList.add(resp);
        atlasAdapter = new AddAtlasAdapter(depictRespList, view.getContext());
        mRecycler.setAdapter(atlasAdapter);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt returns 0 for a missing key, which keeps the fragment in new-post mode.
            contentId = arguments.getInt("content_id");
            if (contentId > 0) {
                loadArtical();
            }
        }
        // Must run after atlasAdapter is created, because setListener registers callbacks on it.
        setListener();
    }

    /**
     * Shows the progress dialog, fetches on the io scheduler and delivers on the main thread;
     * setView dismisses the dialog on success, and the subscription joins disposables so
     * onDestroyView can clear it.
     */
    private void loadArtical() {
        mdProgressDialog.show();
        Disposable subscribe = Api.getInstance().service.getManusInformation(contentId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(informationResp -> {
                    if (informationResp.information != null) {
                        information = informationResp.information;
                        setView();
                    }

                }, throwable -> {
                    throwable.printStackTrace();
                    mdProgressDialog.dismiss();
                });
        disposables.add(subscribe);

    }

    /**
     * Fills the form from the loaded post; img is a comma-separated cover list, so "a,b,c" gives
     * three covers, and setCover then checks the three-image radio, which fires the listener from
     * setListener and sets coverNum to 3.
     */
    private void setView() {//加载完毕关了
        mdProgressDialog.dismiss();

        mEtTitle.setText(information.title);

        // String.split drops trailing empty strings, so a stored value such as "a,b," yields two
        // covers, not three.
        String[] img = information.img.split(",");
        coverList.clear();
        for (int i = 0; i < img.length; i++) {
            coverList.add(img[i]);
        }
        setCover();

        // Replaces the seeded empty item only when the loaded post has at least one image;
        // otherwise the empty slot stays.
        if (information.imageArrs.size() > 0) {
            depictRespList.clear();
            for (ImageArr arr : information.imageArrs) {
                AtlasDepictResp resp = new AtlasDepictResp();
                resp.imageUrl = arr.imgPath;
                resp.depict = arr.imgIntro;
                // A blank intro falls back to the image title, so the description field is filled
                // when either one exists.
                if (TextUtils.isEmpty(resp.depict)) {
                    resp.depict = arr.imgTitle;
                }
                depictRespList.add(resp);
            }
            atlasAdapter.notifyDataSetChanged();
        }

        // Loaded tags are marked checked for the adapter, and the hint view is hidden because tags
        // are present.
        if (information.tagList!=null && !information.tagList.isEmpty()) {
            respList.clear();
            respList.addAll(information.tagList);
            //设置所有item被选中
            for (GroupResp resp: respList) {
                resp.isChecked = true;
            }
            itemAdapter.notifyDataSetChanged();
            searchType.setVisibility(View.GONE);
        }

    }

    private void setListener() {
        // The add buttons and the three cover delete icons all go to this fragment's onClick,
        // which tells them apart by view id.
        btnAdd.setOnClickListener(this);
        btnAddCover.setOnClickListener(this);
        image_delet1.setOnClickListener(this);
        image_delet2.setOnClickListener(this);
        image_delet3.setOnClickListener(this);

        atlasAdapter.setOnItemAddImageListener(new AddAtlasAdapter.OnItemAddImageListener() {
            @Override
            public void onAddImage(int pos) {
                // The position has to be stored before launching the picker, since the result
                // arrives later in onActivityResult.
                imagePosition = pos;
                // Single-image pick whose result returns under request code 1000.
                Matisse.from(AtlasFragment.this)
                        .choose(MimeType.ofImage())
                        .theme(R.style.Matisse_Dracula_ixnevex)
                        .showSingleMediaType(true)
                        .countable(false)
                        .maxSelectable(1)
                        .imageEngine(new GlideEngine())
                        .forResult(1000);
            }

            @Override
            public void editListener(int position) {
                showEditDialog(position);
            }
        });

        // Single-image mode keeps only the first cover, removing from the end so earlier indices
        // stay valid; for example, three covers loop over i=2 and i=1 and remove both. Three-image
        // mode only shows the extra frames and keeps the current covers.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.radio_single_img) {
                coverNum = 1;
                frameCover2.setVisibility(View.INVISIBLE);
                frameCover3.setVisibility(View.INVISIBLE);
                for (int i = coverList.size() - 1; i >= 0; i--) {
                    if (i > 0) {
                        coverList.remove(i);
                    }
                }
                setCover();
            } else {
                coverNum = 3;
                frameCover2.setVisibility(View.VISIBLE);
                frameCover3.setVisibility(View.VISIBLE);
            }
        });
        // Opens the tag picker with the current selection under "datas" and type 2; its result
        // comes back under 11001.
        lineatTag.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            Intent intent = new Intent(getActivity(), MatrixTagActivity.class);
            intent.putParcelableArrayListExtra("datas", respList);
            intent.putExtra("type", 2);
            startActivityForResult(intent, 11001);
        });
        // Tapping any tag chip reopens the picker, the same as tapping the tag row.
        itemAdapter.setOnItemClickListener(position -> {
            lineatTag.performClick();
        });
    }

    /**
     * Edits the description of the item at position and returns at once for an out-of-range
     * position. Only non-empty trimmed text is saved, so clearing the field and confirming keeps
     * the old description.
     */
    private void showEditDialog(int position) {
        if (depictRespList.size() <= position) {
            return;
        }
        Dialog dialog = new Dialog(getContext());
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.matrix_atlas_edit_dialog_layout, null);
        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
        TextView tvSure = dialogView.findViewById(R.id.tv_sure);
        EditText editContent = dialogView.findViewById(R.id.edit_content);
        String depict = depictRespList.get(position).depict;
        editContent.setText(depict);
        tvCancel.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            dialog.dismiss();
        });
        tvSure.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            String content = editContent.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                depictRespList.get(position).depict = content;
                atlasAdapter.notifyDataSetChanged();
            }
            dialog.dismiss();
        });
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // On Android, requestFeature has to come before setContentView; called after the content
        // is added, it throws.
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);    //此处设置布局
        // A transparent background lets the layout's own background show, and setLayout after
        // setContentView makes the dialog span the full width.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//设置弹窗宽高
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        // Runs the base class's click handling before the id dispatch below.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_add_image) {
            // The size is checked before adding, so the add that makes nine items is allowed and
            // the tenth is refused with a toast.
            if (depictRespList.size() >= 9) {
                UITools.toastShowLong(getActivity(), "最多只能选取9张图片");
                return;
            }
            // Closes any open swipe menu before the list grows.
            mRecycler.smoothCloseMenu();
            AtlasDepictResp resp = new AtlasDepictResp();
            depictRespList.add(resp);
            atlasAdapter.notifyDataSetChanged();
        } else if (id == R.id.btn_add_cover) {
            if (coverNum == 0) {
                UITools.toastShowLong(getActivity(), "无图模式不能上传图片");
                return;
            }
            // When every cover slot is filled, the covers are cleared so the pick replaces them
            // all; for example, coverNum 3 with 3 covers clears them and allows 3, while 1
            // existing cover allows 2 more.
            if ((coverNum - coverList.size()) == 0) {
                coverList.clear();
            }
            Matisse.from(this)
                    .choose(MimeType.ofImage())
                    .theme(R.style.Matisse_Dracula_ixnevex)
                    .showSingleMediaType(true)
                    .countable(false)
                    .maxSelectable(coverNum - coverList.size())
                    .imageEngine(new GlideEngine())
                    .forResult(1001);
        } else if (id == R.id.image_delet1) {
            // Each delete icon removes its slot only when that slot is filled; later covers shift
            // down one place, and setCover redraws them.
            if (coverList.size() > 0) {
                coverList.remove(0);
                setCover();
            }
        } else if (id == R.id.image_delet2) {
            if (coverList.size() > 1) {
                coverList.remove(1);
                setCover();
            }
        } else if (id == R.id.image_delet3) {
            if (coverList.size() > 2) {
                coverList.remove(2);
                setCover();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent ends handling for every request code.
        if (null == data) {
            return;
        }

        // Only the first returned path is used, and it replaces the image of the item saved in
        // imagePosition.
        if (requestCode == 1000) {
            List<String> list = Matisse.obtainPathResult(data);
            if (list.size() > 0) {
                depictRespList.get(imagePosition).imageUrl = list.get(0);
                atlasAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 1001) {
            List<String> list = Matisse.obtainPathResult(data);
            if (list.size() > 0) {
                // New covers are appended after the existing ones; setCover then shows the first
                // three and may switch the radio selection.
                coverList.addAll(list);
                setCover();
            }
        } else if (requestCode == 11001 && resultCode == 11002) {
            try {
                List<GroupResp> groupResps = data.getParcelableArrayListExtra("datas");
                respList.clear();
                if (!groupResps.isEmpty()) {
                    respList.addAll(groupResps);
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

    /**
     * 清空封面图后按封面列表重新加载
     */
    private void setCover() {
        // Clears all three slots before drawing, so removed covers do not linger; one cover checks
        // the single radio, three or more check the three-image radio, and two covers leave the
        // radio unchanged.
        image_cover1.setImageBitmap(null);
        image_cover2.setImageBitmap(null);
        image_cover3.setImageBitmap(null);
        if (coverList.size() < 1) {
            return;
        }
        if (coverList.size() == 1) {
            GlideUtils.nornalImage(getActivity(), coverList.get(0), image_cover1);
            radioSingleImg.setChecked(true);
        } else if (coverList.size() == 2) {
            GlideUtils.nornalImage(getActivity(), coverList.get(0), image_cover1);
            GlideUtils.nornalImage(getActivity(), coverList.get(1), image_cover2);
        } else {
            GlideUtils.nornalImage(getActivity(), coverList.get(0), image_cover1);
            GlideUtils.nornalImage(getActivity(), coverList.get(1), image_cover2);
            GlideUtils.nornalImage(getActivity(), coverList.get(2), image_cover3);
            radioThreeImg.setChecked(true);
        }
    }

    /**
     * Comma-joined uploaded cover URLs built by the upload callbacks and sent as the post's img
     * value; pushAtlas resets it on each submit.
     */
    private String coverUrl;
    /**
     * Local paths waiting for upload, keyed "cover" or "item" plus the list index, such as
     * "cover0" or "item2".
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Same keys mapped to the remote path given to the uploader; item entries are replaced by the
     * returned URL, and postAtlas reads them back by index.
     */
    private Map<String, String> fileMap = new HashMap<>();

    //发布
    public void pushAtlas() {
        // Returns without a message when no user is stored.
        TMUser user = TMSharedPUtil.getTMUser(getActivity());
        if (user == null) {
            return;
        }
        String title = mEtTitle.getText().toString().trim();
        // In edit mode, submitting is blocked until the post has loaded.
        if (contentId != 0 && information == null) {
            UITools.toastShowLong(getActivity(), "加载失败");
            return;
        }
        if (TextUtils.isEmpty(title)) {
            UITools.toastShowLong(getActivity(), "标题不能为空");
            return;
        } else if (title.length() < 6 || title.length() > 60) {
            UITools.toastShowLong(getActivity(), "标题字数在6-60个字范围内");
            return;
        }

        if (coverList.size() != coverNum) {
            UITools.toastShowLong(getActivity(), "封面图数量不正确");
            return;
        }

        // Cleared on each submit so a repeated tap does not carry over keys, counts or URL text
        // from an earlier attempt.
        map.clear();
        fileMap.clear();
        imageAllLenght = 0;
        coverUrl = "";

        for (int i = 0; i < coverList.size(); i++) {
            String s = coverList.get(i);
            // A path without "http" is a local file, so it is queued for upload and counted; URLs
            // from the loaded post are kept as they are.
            if (!s.contains("http")) {
                map.put("cover" + i, s);
                imageAllLenght++;
            }
        }

        boolean isError = false;
        // Items are checked in order, and the first failure shows its toast and stops the submit;
        // a description over 200 characters is also rejected.
        for (int i = 0; i < depictRespList.size(); i++) {
            if (TextUtils.isEmpty(depictRespList.get(i).depict)) {
                UITools.toastShowLong(getActivity(), "描述不能为空");
                isError = true;
                break;
            } else if (depictRespList.get(i).depict.length() > 200) {
                UITools.toastShowLong(getActivity(), "描述字数限制200字以内");
                isError = true;
                break;
            } else if (TextUtils.isEmpty(depictRespList.get(i).imageUrl)) {
                UITools.toastShowLong(getActivity(), "图片地址不能为空");
                isError = true;
                break;
            }
            if (!depictRespList.get(i).imageUrl.contains("http")) {
                map.put("item" + i, depictRespList.get(i).imageUrl);
                imageAllLenght++;
            }
        }
        if (isError) {
            return;
        }

        // With nothing to upload, for example when editing with only existing URLs, the request is
        // sent at once.
        if (imageAllLenght == 0) {
            postAtlas(title);
        } else {
            uploadUtils = uploaderConfig.getUploader();
            if (uploadUtils == null) {
                UITools.toastShowLong(getActivity(), "上传失败");
                return;
            }
            mdProgressDialog.show();
            // Each upload completion increments the counter, and the completion that brings it to
            // imageAllLenght calls postAtlas with the title captured here.
            uploadImageIndex = 0;
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (TextUtils.isEmpty(entry.getValue())) {
                    continue;
                }
                // The remote path is the current millisecond time, the member id and the entry's
                // key, so files sent in the same millisecond keep apart. uploadComplete matches a
                // response to its entry by checking that the response contains this path.
                String updatePath = "" + System.currentTimeMillis() + user.getMember_id() + entry.getKey();
                fileMap.put(entry.getKey(), updatePath);
                uploadUtils.uploadFiles(updatePath, entry.getValue(), new UploadListener() {
                    @Override
                    public void uploadComplete(String responseValue) {

                        uploadImageIndex++;
                        for (Map.Entry<String, String> entry : fileMap.entrySet()) {
                            // A cover key whose remote path appears in the response adds the
                            // response to coverUrl once, so cover order follows completion order;
                            // an item key gets its value replaced by the response for postAtlas to
                            // read.
                            if (entry.getKey().contains("cover") && !coverUrl.contains(responseValue) && responseValue.contains(entry.getValue())) {
                                coverUrl += responseValue + ",";
                                continue;
                            }
                            if (responseValue.contains(entry.getValue())) {
                                entry.setValue(responseValue);
                            }
                        }

                        // For example, 1 local cover and 2 local items give imageAllLenght 3, so
                        // the third completion posts and resets the counter.
                        if (uploadImageIndex == imageAllLenght) {
                            postAtlas(title);
                            uploadImageIndex = 0;
                        }
                    }

                    @Override
                    public void updateProgress(int progressVale) {

                    }

                    @Override
                    public void uploadFail(String string) {
                        Log.e("Create", string);
                        mdProgressDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Shared by pushAtlas and the upload callbacks: the completed count and the number of local
     * files queued.
     */
    int uploadImageIndex = 0;
    int imageAllLenght = 0;

    private void postAtlas(String title) {
        // Writes each uploaded item URL back into its item by index; items with no uploaded entry
        // keep their existing URL.
        for (int i = 0; i < depictRespList.size(); i++) {
            if (!TextUtils.isEmpty(fileMap.get("item" + i))) {
                depictRespList.get(i).imageUrl = fileMap.get("item" + i);
            }
        }

        // Joins tag ids with a trailing comma, so ids 3 and 7 give "3,7,"; with no tags, the value
        // stays null.
        String mapTag = null;
        for (GroupResp resp: respList) {
            if (TextUtils.isEmpty(mapTag)) {
                mapTag = resp.id + ",";
                continue;
            }
            mapTag += resp.id + ",";
        }

        // A new post uses type 2, empty content, the three flags set to 1 and plate 0, and sends
        // the item list directly as img_arr.
        if (contentId == 0) {
            PostAtlasInfo info = new PostAtlasInfo();
            info.setType(2);
            info.setTitle(title);
            info.setContent("");
            info.setImg(coverUrl);
            info.setIs_check_comment(1);
            info.setIs_comment(1);
            info.setIs_original(1);
            info.setMember_id(ServerConfig.getUserId(getActivity()));
            info.setPlate_id(0);
            info.setImg_arr(depictRespList);
            info.setTag_ids(mapTag);

            String s = new Gson().toJson(info);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
            Disposable subscribe = Api.getInstance().service.addArticle(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseResult -> {
                        UITools.toastShowLong(getActivity(), baseResult.message);
                        mdProgressDialog.dismiss();
                        // In add mode, both success and failure finish the host activity.
                        getActivity().finish();
                    }, throwable -> {
                        throwable.printStackTrace();
                        UITools.toastShowLong(getActivity(), throwable.getMessage());
                        mdProgressDialog.dismiss();
                        getActivity().finish();
                    });
            disposables.add(subscribe);

        } else {
            //修改时可以原来旧的图片也显示，避免重复提交将旧的图片地址加入即可
            for (String s : coverList) {
                // Covers that were already URLs are appended after the uploaded ones, skipping any
                // already in coverUrl.
                if (s.contains("http") && !coverUrl.contains(s)) {
                    coverUrl += s + ",";
                }
            }

            // The update request carries each item as an ImageArr built from its description and
            // URL.
            List<ImageArr> arrayList = new ArrayList<>();
            for (AtlasDepictResp resp : depictRespList) {
                ImageArr imageArr = new ImageArr();
                imageArr.imgIntro = resp.depict;
                imageArr.imgPath = resp.imageUrl;
                arrayList.add(imageArr);
            }
            InformationResp.Information information = new InformationResp.Information();
            // The id comes from the loaded post, which pushAtlas has already required to be
            // non-null in edit mode.
            information.informationId = this.information.informationId;
            information.title = title;
            information.img = coverUrl;
            information.imageArrs = arrayList;
            information.type = 2;
            information.tagIds = mapTag;

            String s = new Gson().toJson(information);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
            Disposable subscribe = Api.getInstance().service.updataManusInfo(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseResult -> {
                        UITools.toastShowLong(getActivity(), baseResult.message);
                        // Posts EventManusRefresh so subscribers can reload after a successful
                        // edit; on failure the screen stays open.
                        EventBus.getDefault().post(new EventManusRefresh());
                        mdProgressDialog.dismiss();
                        getActivity().finish();
                    }, throwable -> {
                        throwable.printStackTrace();
                        UITools.toastShowLong(getActivity(), throwable.getMessage());
                        mdProgressDialog.dismiss();
                    });
            disposables.add(subscribe);
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the subscriptions collected from loadArtical and postAtlas before the view goes
        // away, so their callbacks are not left pending against this fragment.
        disposables.clear();
        super.onDestroyView();
    }
}
