/*
 * Runs a community and short-video home screen. It loads the app config first, then the user's
 * column page, and builds one pager tab per column plus a topic and group list that shows only
 * when the config enables it. A publish button checks, in order: login, community registration
 * (matrixId 0 opens an agreement dialog that registers), all five permissions, and the matrix
 * status on the server. It then opens the picture-text screen or a photo and video bottom sheet. A
 * video picked with Matisse or recorded in TakeVideoActivity returns through onActivityResult and
 * is handed to PushShortActivity. matrixId, columnList and appConfig are shared between the
 * network callbacks and the click handlers.
 */
package com.ixnevex.matrixnum.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mob.tools.utils.ResHelper;
import com.qiniu.pili.droid.shortvideo.PLShortVideoEnv;
import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.engine.impl.GlideEngine;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ShortListResp;
import com.ixnevex.matrixnum.binder.adapter.CommunityAdapter;
import com.ixnevex.matrixnum.binder.adapter.PagerNavigator;
import com.ixnevex.matrixnum.binder.adapter.ViewPagerAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.MicrographicsActivity;
import com.ixnevex.matrixnum.ui.activity.PushShortActivity;
import com.ixnevex.matrixnum.utils.AppConfiger;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.MatrixnumUtis;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelbelio.news.mobile.live_xm.view.SelectPhotoBottom;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tools.TMLoginManager;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class ShortVideoListFragment extends TMFragment {

    /**
     * Request codes that tell onActivityResult which screen produced the result.
     */
    private static final int REQUEST_VIDEO = 1003;
    private static final int REQUEST_TAKE_IMAGE_VIDEO = 1004;
    private Disposables mDisposables = new Disposables();
    private TMLoginManager.OnLoginListener mOnLoginListener;
    private RecyclerView mRecyclerView;
    private CommunityAdapter communityAdapter;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * strings gets a title for every column, but fragments gets a page only for types 12 and 10.
     * The two lists match in length only when every column has one of those types.
     */
    private List<String> strings = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Created once per view, so the same instance is added for every column of type 12, and
     * shortWaterPullFragment for every column of type 10.
     */
    private CommunityFragment communityFragment;
    private ImageView imageMenu; //发布
    private PopupWindow popupWindow;
    private RxPermissions rxPermissions;
    /**
     * Computed together with the popup the first time it is built and reused for every later show.
     */
    private int[] windowPos; // 弹出窗口的左上顶点坐标

    /**
     * Zero means the user has no community registration, and the publish button then shows the
     * agreement dialog. loadData and registerMic set it.
     */
    private long matrixId;
    private int matrixAttr;
    private SelectPhotoBottom mSelectPhotoBottom;
    /**
     * Columns from the last column page that had a non-null list. A single entry skips the popup
     * and picks the publish path directly.
     */
    private List<ShortListResp.Column> columnList = new ArrayList<>();
    /**
     * Null until loadConfig succeeds; null is treated the same as the topic and group list being
     * turned off.
     */
    private AppConfig.Config appConfig;
    private ShortWaterPullFragment shortWaterPullFragment;
    /**
     * All five are requested together; the click handler passes them by index 0 to 4.
     */
    private String[] permission = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return inflater.inflate(R.layout.matrix_short_video_list_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MatrixnumUtis.initModule(getContext());

        PLShortVideoEnv.init(view.getContext().getApplicationContext());
        mSelectPhotoBottom = new SelectPhotoBottom(view.getContext());
        mSelectPhotoBottom.setOnSelectListener(new SelectPhotoBottom.OnSelectedListener() {
            @Override
            public void onTakePhoto() {
                // Recorded output comes back under REQUEST_TAKE_IMAGE_VIDEO and is read with
                // TakeVideoActivity.obtain.
                TakeVideoActivity.start(ShortVideoListFragment.this, REQUEST_TAKE_IMAGE_VIDEO, true, false);
            }

            @Override
            public void onPickPhoto() {

            }

            @Override
            public void onPickVideo() {
                // Lets the user pick exactly one video. The result arrives under REQUEST_VIDEO.
                Matisse.from(ShortVideoListFragment.this)
                        .choose(MimeType.ofVideo())
                        .theme(R.style.Matisse_Dracula_ixnevex)
                        .showSingleMediaType(true)
                        .countable(false)
                        .maxSelectable(1)
                        .imageEngine(new GlideEngine())
                        .forResult(REQUEST_VIDEO);
            }


        });
        mRecyclerView = view.findViewById(R.id.water_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        communityAdapter = new CommunityAdapter(view.getContext());
        mRecyclerView.setAdapter(communityAdapter);
        magicIndicator = view.findViewById(R.id.community_indicator);
        viewPager = view.findViewById(R.id.community_viewPager);

        // After a login, the column page is reloaded and the topic list's visibility is applied
        // again from the current config.
        mOnLoginListener = new TMLoginManager.OnLoginListener() {
            @Override
            public void onLogout() {
            }

            @Override
            public void onLogin() {
                loadData();
                if (appConfig != null && appConfig.isShowMatrixClassTopicGroup) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        };
        // Unregistered in onDestroyView, so each registration lasts for one view lifetime.
        TMLoginManager.registerLoginChangeListener(mOnLoginListener);
        communityFragment = new CommunityFragment();
        shortWaterPullFragment = new ShortWaterPullFragment();

        imageMenu = view.findViewById(R.id.image_menu);
        rxPermissions = new RxPermissions(this);
        // The config request runs first and calls loadData when it finishes, so loadData already
        // sees appConfig.
        loadConfig();
        imageMenu.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // A null result means there is no logged-in user, so the click stops here.
            if (UITools.toLogin(getActivity()) == null) {
                return;
            }


            // Without registration only the agreement dialog is shown. Once registerMic stores a
            // matrixId, the next tap goes on to permissions.
            if (matrixId == 0) {
                showDialog();
            } else {
                // RxPermissions emits a single true only when all five permissions are granted;
                // one refusal gives false and the toast.
                Disposable disposable = rxPermissions.request(permission[0], permission[1], permission[2], permission[3], permission[4]).subscribe(granted -> {
                    if (granted) {
                        // With one column, type 12 takes the picture-text path (1) and any other
                        // type takes the video path (2). For example, a single type-10 column
                        // calls getMatrixStatus(2), which shows the bottom sheet. With more
                        // columns the user chooses in the popup.
                        if (columnList.size() == 1) {
                            if (columnList.get(0).type == 12) {
                                getMatrixStatus(1);
                            } else {
                                getMatrixStatus(2);
                            }
                        } else {
                            showPopupWindows();
                        }

                    } else {
                        Toast.makeText(getContext(), "请开启必要的权限", Toast.LENGTH_SHORT).show();
                    }
                });
                mDisposables.add(disposable);
            }
        });
    }


    /**
     * A non-empty server message means publishing is not allowed; it is shown as a toast and
     * nothing opens. An empty message opens MicrographicsActivity for type 1 and the photo and
     * video bottom sheet for any other type. Errors are only printed.
     */
    private void getMatrixStatus(int type) {
        Disposable disposable = Api.getInstance().service.getMatrixStates(matrixId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    if (!TextUtils.isEmpty(baseResult.message)) {
                        UITools.toastShowLong(getActivity(), baseResult.message);
                    } else {
                        if (type == 1) {
                            startActivity(new Intent(getActivity(), MicrographicsActivity.class));
                        } else {
                            mSelectPhotoBottom.show();
                        }
                    }
                }, Throwable::printStackTrace);

        mDisposables.add(disposable);
    }

    /**
     * Rebuilds the tab titles and pages from columnList. The clears matter because this runs again
     * on every reload, and without them tabs would pile up.
     */
    private void initIndicatorAndPager() {
        strings.clear();
        fragments.clear();
        for (ShortListResp.Column column : columnList) {
            strings.add(column.title);
            if (column.type == 12) {
                fragments.add(communityFragment);
            } else if (column.type == 10) {
                fragments.add(shortWaterPullFragment);
            }
        }
        // With a single title the tab strip is hidden and only the page is shown.
        if (strings.size() == 1) {
            magicIndicator.setVisibility(View.GONE);
        }
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setSkimOver(true);
        // Adjust mode spreads the tabs across the whole width of the indicator.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new PagerNavigator(strings, viewPager));
        // On a reload the existing adapter is only notified. The fragments list was refilled in
        // place and not replaced, and the pager returns to the first page.
        if (viewPager.getAdapter() instanceof ViewPagerAdapter) {
            ((ViewPagerAdapter) viewPager.getAdapter()).notifyDataSetChanged();
            viewPager.setCurrentItem(0);

        } else {
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), getActivity(), fragments);
            // Keeps up to 8 pages on each side alive, so switching tabs does not recreate the
            // pages.
            viewPager.setOffscreenPageLimit(8);
            viewPager.setAdapter(viewPagerAdapter);
            viewPager.setCurrentItem(0);
        }
        magicIndicator.setNavigator(commonNavigator);
        // Binding makes the indicator follow the pager's scrolling and selection.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Fetches the column page for the current user id. A response with no column list returns
     * before anything changes, so the previous tabs and matrixId stay.
     */
    private void loadData() {
        Disposable disposable = Api.getInstance().service.getColumnPage(ServerConfig.getUserId(getActivity()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(shortContainer -> {
                    if (shortContainer.shortListResp.columnList == null) {
                        return;
                    }
                    columnList.clear();

                    // The server's matrixId replaces any value that registerMic stored earlier.
                    matrixId = shortContainer.shortListResp.matrixId;
                    matrixAttr = shortContainer.shortListResp.matrixAttr;
                    if (appConfig != null && appConfig.isShowMatrixClassTopicGroup) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        communityAdapter.setGroupList(shortContainer.shortListResp.groups);
                        communityAdapter.setTopicList(shortContainer.shortListResp.topicList);
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                    }
                    columnList.addAll(shortContainer.shortListResp.columnList);
                    // columnList must be filled before the pager is rebuilt, because the rebuild
                    // reads it.
                    initIndicatorAndPager();

                    communityAdapter.notifyDataSetChanged();
                }, Throwable::printStackTrace);
        mDisposables.add(disposable);
    }

    /**
     * The popup is built only on the first call. Its two entries call getMatrixStatus with 1 for
     * picture-text and 2 for short video, and then close the popup.
     */
    private void showPopupWindows() { // 初始化弹出窗口
        if (popupWindow == null) { // 只初始化一次PopupWindow视图
            View popupWindowView = LayoutInflater.from(getActivity()).inflate(R.layout.matrix_community_popup_layout, null); // 设置窗口布局
            LinearLayout linearPicTxt = popupWindowView.findViewById(R.id.linear_img_text);
            LinearLayout linearShort = popupWindowView.findViewById(R.id.linear_short);
            linearPicTxt.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                getMatrixStatus(1);
                popupWindow.dismiss();
            });
            linearShort.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                getMatrixStatus(2);
                popupWindow.dismiss();
            });
            popupWindow = new PopupWindow(popupWindowView, UITools.dip2px(popupWindowView.getContext(), (float) 150), // 宽度
                    UITools.dip2px(popupWindowView.getContext(), (float) 110)); // 高度
            popupWindow.setOutsideTouchable(true); // 触摸弹窗以外区域，弹窗消失
            popupWindow.setFocusable(true);
            // The position comes from the menu button's x and y within its parent. It is computed
            // once and cached in windowPos.
            windowPos = calculatePopWindowPos(popupWindowView, popupWindowView, (int) imageMenu.getX(), (int) imageMenu.getY());
            int[] location = new int[2];
            imageMenu.getLocationOnScreen(location);  // 相对屏幕原点的坐标
        }
        // Every show after the first uses the cached windowPos without measuring again.
        popupWindow.showAtLocation(imageMenu, Gravity.NO_GRAVITY, windowPos[0], windowPos[1]);
    }


    /**
     * 计算弹出窗口的最佳位置
     *
     * @param popView       用于获取屏幕尺寸的视图
     * @param windowPopView 弹出窗口视图
     * @param anchorX       锚点的横坐标
     * @param anchorY       锚点的纵坐标
     * @return 窗口左上角的坐标
     */
    public int[] calculatePopWindowPos(android.view.View popView, final android.view.View windowPopView, final int anchorX, final int anchorY) {

        // Example with a 1080 by 1920 screen and a popup measured at 300 by 200: for an anchor at
        // (900, 1800), 1800 + 200 > 1920 so y = 1600, and 900 is not below 540 so x = 900 - 300 +
        // 72 = 672. For an anchor at (100, 500), y = 548 and x = 100.
        final int windowPos[] = new int[2];
        final int screenHeight = ResHelper.getScreenHeight(popView.getContext());
        final int screenWidth = UIUtil.getScreenWidth(popView.getContext());
        boolean isToUp = false;// 下方空间不足时向上显示
        boolean isToLeft = false;// 锚点在屏幕左半边

        /*
         * 获取坐标的时候获取到的是view左上角的坐标 锚点位置是按照当前触发view的坐标，故往下移动一个身位
         */
        windowPopView.measure(android.view.View.MeasureSpec.UNSPECIFIED,
                android.view.View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED gives the content's natural size, because the popup view has
        // not been laid out yet.
        final int windowHeight = windowPopView.getMeasuredHeight();
        final int windowWidth = windowPopView.getMeasuredWidth();
        isToUp = (anchorY + windowHeight > screenHeight);
        isToLeft = (anchorX < screenWidth / 2);

        if (isToUp) { // 在顶部显示
            windowPos[1] = anchorY - windowHeight;
        } else { // 在底部显示
            windowPos[1] = anchorY + 48;
        }
        if (isToLeft) { // 居左显示
            windowPos[0] = anchorX;
        } else {    // 居右显示
            windowPos[0] = anchorX - windowWidth + 72;
        }
        return windowPos;
    }

    /**
     * Shows the registration agreement. Only the positive button calls registerMic; cancel just
     * closes the dialog.
     */
    private void showDialog() {
        AlertDialog protocolDialog = new AlertDialog.Builder(getActivity())
                .setTitle("媒体号社区用户注册服务协议")
                .setMessage(getString(R.string.matrix_mic_register_protocol))
                .setPositiveButton("同意", (dialog, which) -> {
                    registerMic();
                    dialog.dismiss();
                }).setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                }).create();
        protocolDialog.show();
        // Reflection reads the dialog's private alert controller to color the title and message
        // black. It has to run after show(), when those views exist. If a field is missing, the
        // exception is printed and the default colors stay.
        try {
            Field alert = AlertDialog.class.getDeclaredField("mAlert");
            alert.setAccessible(true);
            Object mAlert = alert.get(protocolDialog);
            Field messageField = mAlert.getClass().getDeclaredField("mMessageView");
            messageField.setAccessible(true);
            TextView messageView = (TextView) messageField.get(mAlert);
            messageView.setTextColor(Color.BLACK); //消息的颜色
            Field titleField = mAlert.getClass().getDeclaredField("mTitleView");
            titleField.setAccessible(true);
            TextView titleView = (TextView) titleField.get(mAlert);
            titleView.setTextColor(Color.BLACK); //这里是title的 颜色
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The server returns matrixId as a string, which is parsed to a long. If dataBean is null,
     * matrixId stays 0 and the next tap shows the dialog again. A parse failure inside the
     * subscriber goes to the error handler and is printed.
     */
    private void registerMic() {
        Disposable disposable = Api.getInstance().service.regCommunity(ServerConfig.getUserId(getActivity()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (resp.dataBean != null) {
                        matrixId = Long.parseLong(resp.dataBean.matrixId);
                    }
                }, Throwable::printStackTrace);
        mDisposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        // mSelectPhotoBottom is created in onViewCreated, so it is not null here. An open sheet is
        // closed before the view goes away.
        if (mSelectPhotoBottom.isShowing()) {
            mSelectPhotoBottom.dismiss();
        }
        TMLoginManager.unregisterLoginChangeListener(mOnLoginListener);
        mDisposables.clear();
        super.onDestroyView();
    }

    /**
     * On success the config is saved and kept; either way loadData runs next. A config failure
     * therefore still loads the tabs, with the topic list hidden.
     */
    private void loadConfig() {
        Disposable disposable = com.pelnelix.ventures.devkit.ServerConfig.getAppConfig()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (resp != null && resp.config != null) {
                        AppConfiger.getInstance().saveConfig(getContext(), resp.config);
                        appConfig = resp.config;
                    }
                    loadData();
                }, e -> {
                    e.printStackTrace();
                    loadData();
                });
        mDisposables.add(disposable);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent carries no path, so it is ignored.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_VIDEO) {
            String path = data.getStringExtra("extra_result_video_uri");
            // A null or empty path is dropped in toPushVideo.
            toPushVideo(path);
        } else if (requestCode == REQUEST_TAKE_IMAGE_VIDEO) {
            String path = TakeVideoActivity.obtain(data);
            toPushVideo(path);
        }
    }

    /**
     * Only a non-empty path opens the publish screen, with this fragment as the starting point.
     */
    private void toPushVideo(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            PushShortActivity.pushNewVideo(ShortVideoListFragment.this, uri);
        }
    }
}
