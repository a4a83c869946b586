/*
 * Builds and shows a bottom-anchored action dialog for a piece of content, with follow or
 * unfollow, report, and cancel. Follow and report first require login, and the dialog closes if
 * UITools.toLogin returns null. Report swaps the button row for a checklist of reasons, and the
 * last reason opens a free-text panel instead of toggling. Chosen reasons or typed text go to
 * FollowUtils.addComplaint. The reason list and its adapter belong to the shared instance, so
 * checked state carries over from one dialog to the next until a submit clears it.
 */
package com.ixnevex.matrixnum.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.binder.adapter.ListViewAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.ViewMsgCallBack;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 评论 吐槽 弹框
 */
public class DialogUtils {

  /**
   * 投诉列表
   */
  private String[] msgItem = {"淫秽色情", "违法信息", "营销广告", "恶意攻击谩骂", "我有话要说"};
  /**
   * One CheckBean per msgItem entry in the same order; the item click handler treats the last
   * position as the free-text option.
   */
  private List<CheckBean> checkBeanList = new ArrayList<>();

  /**
   * A single adapter reused by every dialog this instance shows, fed checkBeanList each time.
   */
  private ListViewAdapter listViewAdapter = new ListViewAdapter();

  public static DialogUtils instance;



  public DialogUtils() {
    //设置吐槽item cbox为false
    this.getCheckBeanList();
  }




  /**
   * Created lazily on the first call, with creation done under the class lock.
   */
  public static DialogUtils getInstance() {

    if (instance == null) {
      synchronized (DialogUtils.class) {
        if (instance == null) {
          instance = new DialogUtils();
        }
      }
    }

    return instance;
  }




  /**
   * 初始化吐槽选项
   *
   */
  private void getCheckBeanList() {
    // Fills the list only while it is empty, so calling it again adds no duplicate reasons.
    if (checkBeanList ==null || checkBeanList.size() < 1) {
      for (String title : msgItem) {
        checkBeanList.add(new CheckBean(title, false));
      }
    }
  }
  /**
   * status 0 labels the first button for following and any other value for unfollowing; the same
   * status goes to FollowUtils.matrixFollowState. The ids are passed through unchanged to
   * FollowUtils.
   */
  public void showDialog(Context mContext,int collectId,int type,int authorid,int reownid,int topicId,int topicType,int status,ViewMsgCallBack viewMsgCallBack) {
    Dialog dialog = new Dialog(mContext);
    View view = LayoutInflater.from(mContext).inflate(R.layout.matrix_layout_dialog, null);
    TextView tv_unsubscribe = view.findViewById(R.id.tv_unsubscribe);
    TextView tv_report = view.findViewById(R.id.tv_report);
    TextView tv_cancle = view.findViewById(R.id.tv_cancle);

    /**
     * 吐槽视图
     */
    LinearLayout linear_listView = view.findViewById(R.id.linear_listView);
    ListView listView = view.findViewById(R.id.listView);
    TextView tv_finish = view.findViewById(R.id.tv_finish);
    listView.setAdapter(listViewAdapter);
    // The list is given to the adapter again each time a dialog opens, so any flags left checked
    // still show as checked.
    listViewAdapter.addList(checkBeanList);


    /**
     * 底部布局
     */
    LinearLayout linear_btn = view.findViewById(R.id.lineat_btn);
    /**
     * 写自定义原因布局
     */
    LinearLayout linear_write = view.findViewById(R.id.linear_write);
    TextView text_back = view.findViewById(R.id.text_back);
    EditText edit_msg = view.findViewById(R.id.edit_msg);
    TextView text_finish = view.findViewById(R.id.text_finish);


    //关注
    if (status ==0){
      tv_unsubscribe.setText("关注");
    }else {
      tv_unsubscribe.setText("取消关注");
    }


    tv_unsubscribe.setOnClickListener(v->{
      AutoTrackerAgent.onViewClick(v);
      if (UITools.toLogin(mContext)==null) {
        dialog.dismiss();
        return;
      }
      // The dialog is dismissed right away, without waiting; the result shows later as a toast,
      // and on success viewMsgCallBack.onRefresh runs.
      FollowUtils.matrixFollowState(collectId, ServerConfig.getUserId(mContext), status, new FollowUtils.FollowMatrixCallBack() {


        @Override

        public void onSucc(String msg) {
          Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
          viewMsgCallBack.onRefresh();

        }

        @Override
        public void onFail(String msg) {
          Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();

        }
      });
      dialog.dismiss();
    });
    tv_report.setOnClickListener(v -> {
      AutoTrackerAgent.onViewClick(v);
      if (UITools.toLogin(mContext)==null) {
        dialog.dismiss();
        return;
      }
      // Shows the reason checklist in place of the action buttons, inside the same dialog.
      linear_listView.setVisibility(View.VISIBLE);
      linear_btn.setVisibility(View.GONE);
    });
    tv_cancle.setOnClickListener(v -> {
      AutoTrackerAgent.onViewClick(v);
      dialog.dismiss();
    });
    text_back.setOnClickListener(v -> {
      AutoTrackerAgent.onViewClick(v);
      linear_write.setVisibility(View.GONE);
      linear_listView.setVisibility(View.VISIBLE);
    });
    tv_finish.setOnClickListener(v -> {
      AutoTrackerAgent.onViewClick(v);
      // Uses index i on both the adapter's list and checkBeanList, which relies on them matching
      // in order. Checking the first and third reasons builds "title1,title3," with a trailing
      // comma and clears both flags so the next dialog starts unchecked.
      List<CheckBean> checkBeans = listViewAdapter.getCheckBeans();
      String check_item = "";
      for (int i = 0; i < checkBeans.size(); i++) {
        if (checkBeans.get(i).isChecked) {
          check_item += checkBeans.get(i).getTitle() + ",";
          checkBeanList.get(i).setChecked(false);
        }
      }
      // With nothing checked no complaint is sent, but the dialog still closes.
      if (!TextUtils.isEmpty(check_item)){
        FollowUtils.addComplaint(mContext, collectId, type, authorid, reownid,check_item);
      }
      dialog.dismiss();
    });
    text_finish.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        // Whitespace-only input is trimmed to empty, so nothing is sent and the dialog stays open.
        String msg_text = edit_msg.getText().toString().trim();
        if (!TextUtils.isEmpty(msg_text)){
          FollowUtils.addComplaint(mContext, collectId, type, authorid, reownid,msg_text);
         edit_msg.setText("");
          dialog.dismiss();
        }
      }
    });
    edit_msg.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(s.toString())){
          // mutate() gives this view its own drawable, so recoloring it with the theme color does
          // not change other views sharing the same background; the cast needs the background to
          // be a GradientDrawable.
          GradientDrawable background = (GradientDrawable)text_finish.getBackground().mutate();
          background.setShape(GradientDrawable.RECTANGLE);
          background.setCornerRadius(18);
          background.setColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(mContext)));
          text_finish.setBackground(background);
          text_finish.setEnabled(true);
        }else {
          // Empty text restores the default background and disables the send button.
          text_finish.setBackground(mContext.getResources().getDrawable(R.drawable.matrix_text_tucao_bg));
          text_finish.setEnabled(false);
        }
      }
      @Override
      public void afterTextChanged(Editable s) {}
    });


    listView.setOnItemClickListener((parent, view1, position, id) -> {
      // Tapping the last reason opens the free-text panel instead of toggling a check box; any
      // other row flips its flag and gives the list to the adapter again to redraw it.
      if (position == checkBeanList.size() - 1) {
        linear_listView.setVisibility(View.GONE);
        linear_write.setVisibility(View.VISIBLE);
      } else {
        checkBeanList.get(position).setChecked(!checkBeanList.get(position).isChecked);
        listViewAdapter.addList(checkBeanList);
      }
    });

    dialog.getWindow().setGravity(Gravity.BOTTOM);
    // requestFeature must run before setContentView, or Android throws, so this order is required.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(view);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Width fills the screen and height wraps the content; this is set after the content view so
    // the window already has its layout.
    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    dialog.show();
  }



  /**
   * One complaint reason: its title and whether it is currently selected.
   */
  public static class CheckBean {

    private String title;
    private boolean isChecked;

    public CheckBean(String title, boolean isChecked) {
      this.title = title;
      this.isChecked = isChecked;
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public boolean isChecked() {
      return isChecked;
    }

    public void setChecked(boolean checked) {
      isChecked = checked;
    }
  }
}
