/*
 * Shows a web page for a show in an AgentWeb view, adding the logged-in user's id, name and avatar
 * to its URL. It also offers a bottom sheet with a weekday list and a paged program schedule.
 * Every mode decision goes by whether the show_type argument is non-empty: if it is, the fragment
 * works in radio mode with a RadioShowZjFragment parent, otherwise in TV mode with a
 * TvShowZjFragment parent. Tapping a schedule row hands playback to that parent and, in radio
 * mode, to MusicPlayer. The shared fields stationPage and startTime drive both loaders. The page's
 * script gets the user as JSON only while the current page's host matches the first URL's host,
 * and a login reloads the page with the user's values and then clears its history.
 */
package com.ixnevex.tvlive2.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.ServerConfig;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.adapter.TvShowAdapter;
import com.ixnevex.tvlive2.adapter.WeekDayAdapter;
import com.ixnevex.tvlive2.data.RadioProgram;
import com.ixnevex.tvlive2.data.TvProgramData;
import com.ixnevex.tvlive2.data.WeekDayBean;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.view.callback.TvRadioProgramCallBack;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.web.AndroidBug5497Workaround;
import com.pelnelix.ventures.devkit.web.TmHttpsWebViewClient;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 节目单
 */

public class ShowH5Fragment extends Fragment {

    private int newsId;
    private AgentWeb mAgentWeb;
    private BottomSheetDialog sheetDialog;
    private SmartRefreshLayout mRefreshLayout;
    private WeekDayAdapter dayAdapter;
    /**
     * Swapped for the list from UITools.getWeekDay when the sheet is first built; each bean's
     * checked flag marks the selected day.
     */
    private List<WeekDayBean> weekDayList = new ArrayList<>();
    /**
     * Every TV page loaded so far for the current day, cleared when page 1 arrives; row positions
     * from the adapter index into this list.
     */
    private List<TvProgramData.DataBean.ListBean> programDataList = new ArrayList<>();
    /**
     * Radio counterpart of programDataList; it is also the source for the player queue built when
     * a row is tapped.
     */
    private List<RadioProgram.DataBean.ListBean> radioProgramDataList = new ArrayList<>();
    private TvShowAdapter showAdapter;
    /**
     * Number of the next page to request: reset to 1 when the sheet opens or a day is picked, and
     * raised by one after each non-empty response.
     */
    private int stationPage = 1;
    private Disposables disposables = new Disposables();
    /**
     * Date filter sent with both list requests; it stays empty until a day is picked in the sheet.
     */
    private String startTime = "";
    /**
     * Formats the year only; the day part of startTime comes from WeekDayBean.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
    /**
     * isShowProgram equal to 1 shows the name bar. tvProgrameId is the TV program the user last
     * tapped, and while it is above 0 it decides the playing mark instead of the time of day.
     */
    private int isShowProgram, tvProgrameId;
    private TvShowZjFragment zjFragment;
    private TextView tvShow;
    private LinearLayout mLinearShowName;
    private int mShowId;
    /**
     * linear_nothing and linear_recycler are created in showBottomSheet; the loaders are only
     * called from there and its listeners, so the two views are set before the loaders touch them.
     */
    private LinearLayout linear_nothing;
    private LinearLayout linear_recycler;
    private RadioShowZjFragment radioShowZjFragment;
    private String showName;
    /**
     * A non-empty value selects radio mode for the parent cast, the loaders and the row clicks.
     */
    private String showType;
    private String radioLogo;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tv_live2_show_h5_fragment,container,false);
    }


    /**
     * Reads the arguments, binds the name bar and sheet button, then builds the web view with host
     * tracking, the JS bridge and the login listener.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        FrameLayout frameLayout = view.findViewById(R.id.framelayout_h5);
        Bundle arguments = getArguments();
        String url = null;
        // Without arguments the URL stays null, the int fields stay 0 and the string fields stay
        // null, which means TV mode.
        if (arguments != null) {
            url = arguments.getString("load_url");
            newsId = arguments.getInt("news_id");
            isShowProgram = arguments.getInt("is_show_program");
            mShowId = arguments.getInt("show_id");
            showName = arguments.getString("show_name");
            showType = arguments.getString("show_type");
            radioLogo = arguments.getString("radio_logo");
        }
        // The cast throws ClassCastException unless this fragment is hosted by the parent type
        // that matches the mode.
        if(!TextUtils.isEmpty(showType)){
            radioShowZjFragment = (RadioShowZjFragment) getParentFragment();
        }else{
            zjFragment = (TvShowZjFragment) getParentFragment();
        }
        mLinearShowName = view.findViewById(R.id.linear_show_name);
        tvShow = view.findViewById(R.id.tv_show);
        ImageView imageView = view.findViewById(R.id.image_showList);
        imageView.setOnClickListener(c -> {
            AutoTrackerAgent.onViewClick(c);
            showBottomSheet(view.getContext());
        });
        if(isShowProgram == 1){
            mLinearShowName.setVisibility(View.VISIBLE);
            tvShow.setText(showName);
        }else{
            mLinearShowName.setVisibility(View.GONE);
        }

        TMUser user = TMSharedPUtil.getTMUser(view.getContext());
        String mUrl = url;
        // A member id of 0 counts as logged out. The values are joined with '&', so they become
        // extra query parameters only when the URL already has a '?'.
        if(user != null && user.getMember_id() != 0){
            mUrl = url + "&member_id=" + user.getMember_id() + "&username=" + user.getMember_name() + "&avatar=" + user.getHead_pic();
        }
        // The host is taken from the URL before the user values are added; ownPage starts true so
        // the first page can read the user through the bridge.
        ownHost = Uri.parse(String.valueOf(url)).getHost();
        ownPage = true;
        // mWebViewClient is installed here so that each navigation updates ownPage and can clear
        // history after a login reload.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(frameLayout, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setWebViewClient(mWebViewClient)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme;
                .createAgentWeb()
                .ready()
                .go(mUrl);

        WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        webSettings.setLoadWithOverviewMode(true); // 适配webview
        webSettings.setSupportZoom(true); // 缩放
        webSettings.setBuiltInZoomControls(true); // 使支持缩放
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        webSettings.setTextZoom(100); // 字体固定为100%，不随系统字体大小缩放

        // Makes AndroidInterface callable from the page's JavaScript as tmObj.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("tmObj", new AndroidInterface(getContext()));
        // Paired with the unregister in onDestroyView so the listener does not outlive the view.
        TMLoginManager.registerLoginChangeListener(onLoginListener);
        AndroidBug5497Workaround.assistActivity(getActivity());

    }


    /**
     * Builds the dialog and its listeners once, on the first call. Each call, the first included,
     * resets paging to page 1 and reloads the schedule for the current mode before showing the
     * sheet.
     */
    public void showBottomSheet(Context context) {
        if (sheetDialog == null) {
            View sheetView = View.inflate(context, R.layout.tvlive2_bottomsheet_layout, null);
            ListView listView = sheetView.findViewById(R.id.listview_day);
            RecyclerView recyclerView = sheetView.findViewById(R.id.show_recycler);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(manager);
            linear_nothing = sheetView.findViewById(R.id.linear_nothing);
            linear_recycler = sheetView.findViewById(R.id.linear_recycler);
            recyclerView.setNestedScrollingEnabled(false);
            mRefreshLayout = sheetView.findViewById(R.id.refreshLayout);
            mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
            mRefreshLayout.setEnableRefresh(false);
            // Pull-up loads the page held in stationPage in the current mode; a loader raises
            // stationPage only after a non-empty result.
            mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
                if (!TextUtils.isEmpty(showType)) {
                    loadRadioShows();
                } else {
                    loadShows();
                }
            });
            weekDayList = UITools.getWeekDay(context);
            dayAdapter = new WeekDayAdapter(weekDayList);
            listView.setAdapter(dayAdapter);

            showAdapter = new TvShowAdapter();
            recyclerView.setAdapter(showAdapter);
            sheetDialog = new BottomSheetDialog(context, R.style.tv_live_BottomSheetDialog);
            sheetDialog.setContentView(sheetView);
            // The content view's parent is the sheet container that BottomSheetBehavior works on,
            // and it exists only after setContentView.
            View parent = (View) sheetView.getParent();
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(parent);

            sheetView.measure(0, 0);
            // Peek height and container height are both 500dp, so the collapsed state shows the
            // whole 500dp sheet.
            behavior.setPeekHeight(UITools.dip2px(context, 500));
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            params.gravity = 49;
            params.height = UITools.dip2px(context, 500);
            parent.setLayoutParams(params);

            sheetDialog.setCanceledOnTouchOutside(true);

            // 时间
            listView.setOnItemClickListener((parent1, view, position, id) -> {
                // Builds the date filter from the current year, a hyphen and the tapped bean's day
                // string. It then moves the check mark to that day and restarts paging, so the
                // next response replaces the list instead of extending it.
                startTime = dateFormat.format(new Date()) + "-" + weekDayList.get(position).getDay();
                for (WeekDayBean bean : weekDayList) {
                    bean.setChecked(false);
                }
                weekDayList.get(position).setChecked(true);
                dayAdapter.notifyDataSetChanged();
                stationPage = 1;
                if (!TextUtils.isEmpty(showType)) {
                    loadRadioShows();
                } else {
                    loadShows();
                }
            });

            showAdapter.setTrProgramCallBack(new TvRadioProgramCallBack() {
                @Override
                public void ItemClick(int position, String program_link, int tv_program_id, int channel_id, String tv_program_title) {
                    // An empty link means the live station: the parent plays it and every row
                    // loses its playing mark. Otherwise only the tapped row is marked and its id
                    // is kept for later reloads.
                    if (TextUtils.isEmpty(program_link)) {
                        zjFragment.playStation();
                        showAdapter.setPlayShowId(0);
                        for (TvProgramData.DataBean.ListBean bean1 : programDataList) {
                            bean1.setPlaying(false);
                        }
                        showAdapter.notifyDataSetChanged();
                    } else {
                        tvProgrameId = tv_program_id;
                        zjFragment.updateShows(channel_id, tv_program_id, program_link, false);
                        if (mLinearShowName.getVisibility() == View.VISIBLE) {
                            // The row title replaces the show name only when the name bar is
                            // visible, that is when is_show_program was 1.
                            tvShow.setText("正在播放:" + tv_program_title);
                        }
                        for (TvProgramData.DataBean.ListBean bean1 : programDataList) {
                            bean1.setPlaying(false);
                        }
                        // Works because the adapter gets programDataList itself, so its positions
                        // match this list.
                        programDataList.get(position).setPlaying(true);
                        showAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void RadioItemClick(int position, String program_link, String channel_title, int tv_program_id, int channel_id) {
                    if (TextUtils.isEmpty(program_link)) {
                        radioShowZjFragment.playStation();
                        showAdapter.setPlayShowId(0);
                        for (int i = 0; i < programDataList.size(); i++) {
                            if (programDataList.get(i).isPlaying()) {
                                programDataList.get(i).setPlaying(false);
                                showAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        // An empty link returns here, before the player queue is built.
                        return;
                    } else {
                        radioShowZjFragment.updateProgramId(tv_program_id);
                        if (mLinearShowName.getVisibility() == View.VISIBLE) {
                            tvShow.setText("正在播放:" + channel_title);
                        }
                    }
                    // Turns the whole loaded radio list into Music items, marking only the tapped
                    // position as playing. Each item's id is the program id, which loadRadioShows
                    // later parses back to find the playing row.
                    List<Music> musicList = new ArrayList<>();
                    for (int i = 0; i < radioProgramDataList.size(); i++) {
                        RadioProgram.DataBean.ListBean bean = radioProgramDataList.get(i);
                        if (i == position) {
                            bean.setPlaying(true);
                        } else {
                            bean.setPlaying(false);
                        }
                        Music music = new Music();
                        music.setThumbnail(radioLogo);
                        music.setMusicId(String.valueOf(bean.getRadio_program_id()));
                        music.setTitle(bean.getRadio_program_name());
                        music.setSummary(bean.getRadio_program_name());
                        music.setUrl(bean.getReplay_url());
                        music.setRadioPlay(true);
                        musicList.add(music);
                    }
                    List<Music> musics = MusicPlayer.getInstance().getMusicList();
                    // The queue is replaced and playback started at the tapped position only when
                    // the player is initialized and its list lacks one of the built items.
                    // Otherwise the player is left as it is and only the row marks change.
                    if (MusicPlayer.isInitialize()) {
                        if (!musics.containsAll(musicList)) {
                            MusicPlayer.getInstance().setMusicList(musicList);
                            MusicPlayer.getInstance().play(position);
                            MusicPlayer.getInstance().showFloatingView(getActivity());
                        }
                    }
                    showAdapter.notifyDataSetChanged();
                }
            });

        }

        stationPage = 1;
        if (!TextUtils.isEmpty(showType)) {
            loadRadioShows();
        } else {
            loadShows();
        }


        sheetDialog.show();
    }

    /**
     * Requests one TV schedule page for mShowId and startTime on the IO scheduler and handles the
     * result on the main thread. For example, opening the sheet fetches page 1, clears the list,
     * adds the rows and sets stationPage to 2; a pull-up then fetches page 2 and appends it.
     */
    private void loadShows() {
        Disposable disposable = Api.getInstance().service.tvProgramList(ServerConfig.getHeader(getContext()), stationPage, mShowId,
                startTime).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // A null or empty list ends the footer load; on page 1 it also swaps the list
                    // for the empty panel, while on later pages the rows already loaded stay on
                    // screen.
                    if (data.getData() == null || data.getData().getList() == null || data.getData().getList().isEmpty()) {
                        mRefreshLayout.finishLoadMore();
                        if (stationPage == 1) {
                            linear_nothing.setVisibility(View.VISIBLE);
                            linear_recycler.setVisibility(View.GONE);
                        }
                    } else {
                        linear_nothing.setVisibility(View.GONE);
                        linear_recycler.setVisibility(View.VISIBLE);
                        if (stationPage == 1) {
                            programDataList.clear();
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }
                        programDataList.addAll(data.getData().getList());
                        // A tapped program id wins. Otherwise a row counts as playing when
                        // UITools.isPlayingState returns 1 for its start time and the next row's
                        // start time; the last row is passed a null end.
                        for (int i = 0; i < programDataList.size(); i++) {
                            if (tvProgrameId > 0) {
                                if (tvProgrameId == programDataList.get(i).getTv_program_id()) {
                                    programDataList.get(i).setPlaying(true);
                                } else {
                                    programDataList.get(i).setPlaying(false);
                                }
                            } else {
                                int show;
                                if (i == programDataList.size() - 1) {
                                    show = UITools.isPlayingState(programDataList.get(i).getStart_time(), null);
                                } else {
                                    show = UITools.isPlayingState(programDataList.get(i).getStart_time(), programDataList.get(i + 1).getStart_time());
                                }
                                if (show == 1) {
                                    programDataList.get(i).setPlaying(true);
                                } else {
                                    programDataList.get(i).setPlaying(false);
                                }
                            }
                        }
                        // The whole collected list goes to the adapter each time, with 1 as the TV
                        // mode; the radio loader passes 2.
                        showAdapter.addList(programDataList, 1);
                        stationPage++;
                    }
                }, (throwable) -> {
                    throwable.printStackTrace();
                    linear_nothing.setVisibility(View.VISIBLE);
                    linear_recycler.setVisibility(View.GONE);
                    if (stationPage > 1) {
                        mRefreshLayout.finishLoadMore();
                    }
                });
        // The subscription is added to disposables so it can be disposed together with the others.
        disposables.add(disposable);
    }


    /**
     * Same paging as loadShows, but against the radio list. An empty result calls
     * finishLoadMoreWithNoMoreData, so the footer stops offering further pages.
     */
    private void loadRadioShows() {
        Disposable disposable = Api.getInstance().service.radioProgramList(ServerConfig.getHeader(getContext()), stationPage, mShowId,
                startTime).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(program -> {
                    if (program.getData() == null || program.getData().getList() == null || program.getData().getList().isEmpty()) {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                        if (stationPage == 1) {
                            linear_nothing.setVisibility(View.VISIBLE);
                            linear_recycler.setVisibility(View.GONE);
                        }
                    } else {
                        linear_nothing.setVisibility(View.GONE);
                        linear_recycler.setVisibility(View.VISIBLE);
                        if (stationPage == 1) {
                            radioProgramDataList.clear();
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }
                        radioProgramDataList.addAll(program.getData().getList());
                        // Finds which program the player is on by parsing the current Music id; a
                        // missing item or an id that is not a number leaves 0.
                        int programId = 0;
                        int index = MusicPlayer.getInstance().getPlayingIndex();
                        Music desc = MusicPlayer.getInstance().getMusic(index);
                        if (desc != null) {
                            try {
                                programId = Integer.parseInt(desc.getMusicId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        for (int i = 0; i < radioProgramDataList.size(); i++) {
                            // While the player is playing a known id, rows are marked by id.
                            // Otherwise they are marked by time window, in the same way as in
                            // loadShows.
                            if (MusicPlayer.getInstance().isPlaying() && programId > 0) {
                                if (programId == radioProgramDataList.get(i).getRadio_program_id()) {
                                    radioProgramDataList.get(i).setPlaying(true);
                                } else {
                                    radioProgramDataList.get(i).setPlaying(false);
                                }
                            } else {
                                int show;
                                if (i == radioProgramDataList.size() - 1) {
                                    show = UITools.isPlayingState(radioProgramDataList.get(i).getStart_time(), null);
                                } else {
                                    show = UITools.isPlayingState(radioProgramDataList.get(i).getStart_time(), radioProgramDataList.get(i + 1).getStart_time());
                                }
                                if (show == 1) {
                                    radioProgramDataList.get(i).setPlaying(true);
                                } else {
                                    radioProgramDataList.get(i).setPlaying(false);
                                }
                            }
                        }
                        showAdapter.addRadioList(radioProgramDataList, 2, null);
                        stationPage++;
                    }
                }, (throwable) -> {
                    // finishLoadMore(false) reports the footer load as failed.
                    if (stationPage > 1) {
                        mRefreshLayout.finishLoadMore(false);
                    }
                    throwable.printStackTrace();
                    linear_nothing.setVisibility(View.VISIBLE);
                    linear_recycler.setVisibility(View.GONE);
                });
        disposables.add(disposable);
    }


    /** The host of the page this screen opens; a page elsewhere is not handed the user. */
    private String ownHost;
    /**
     * Written in WebView client callbacks and read in the bridge method, which WebView runs on a
     * different thread, so the field is volatile.
     */
    private volatile boolean ownPage;

    /**
     * Tracks whether the current page is on ownHost and removes the history left before a login
     * reload.
     */
    private TmHttpsWebViewClient mWebViewClient = new TmHttpsWebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Compares hosts only and runs before super, so the flag changes as soon as a new page
            // starts. For example, a page on another host sets it false and getTMUser then returns
            // an empty string.
            ownPage = TextUtils.equals(Uri.parse(url).getHost(), ownHost);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // needClearHistory is set in onLogin and reset at the first history update after it,
            // so only the entries from before that reload are cleared.
            if (needClearHistory) {
                needClearHistory = false;
                view.clearHistory();
            }
        }
    };

    @Override
    public void onDestroyView() {
        TMLoginManager.unregisterLoginChangeListener(onLoginListener);
        super.onDestroyView();
    }

    private TMLoginManager.OnLoginListener onLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogout() {

        }

        @Override
        public void onLogin() {
            // Reloads the page now shown with the user's id, name and avatar added, and asks for
            // history to be cleared. An empty URL means nothing is loaded and nothing is done.
            String url = mAgentWeb.getWebCreator().getWebView().getUrl();
            if (!TextUtils.isEmpty(url)) {
                needClearHistory = true;
                String targetUrl = url;
                TMUser tmUser = TMSharedPUtil.getTMUser(getContext());
                targetUrl += "&member_id=" + tmUser.getMember_id() + "&username=" + tmUser.getMember_name() + "&avatar=" + tmUser.getHead_pic();
                mAgentWeb.getUrlLoader().loadUrl(targetUrl);
            }
        }
    };

    private boolean needClearHistory;

    private String appendParameter(TMUser tmUser, String targetUrl) {
        if (targetUrl.contains("?")) {
            targetUrl += "&fc_token=" + tmUser.getToken();
        } else {
            targetUrl += "?fc_token=" + tmUser.getToken();
        }
        return targetUrl;
    }

    /**
     * Object the page's script reaches as tmObj; only the methods annotated with
     * JavascriptInterface can be called from JavaScript.
     */
    private class AndroidInterface {
        private Context context;

        AndroidInterface(Context context) {
            this.context = context;
        }

        /**
         * Returns the stored user as Gson JSON. It returns an empty string when there is no
         * context, no stored user, or the current page is not on ownHost.
         */
        @JavascriptInterface
        public String getTMUser() {
            if (context != null && ownPage) {
                TMUser tmUser = TMSharedPUtil.getTMUser(context);
                if (tmUser != null) {
                    Gson gson = new Gson();
                    return gson.toJson(tmUser);
                }
            }
            return "";
        }

        /**
         * Starts an activity by the implicit action formed from the app's package name plus
         * ".usercenter.login".
         */
        @JavascriptInterface
        public void goToLogin() {
            if (context != null) {
                String action = context.getPackageName() + ".usercenter.login";
                Intent intent = new Intent(action);
                context.startActivity(intent);
            }
        }

    }

}
