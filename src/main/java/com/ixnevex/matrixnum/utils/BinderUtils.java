/*
 * Sets up MultiTypeAdapter mappings for several list screens. Each method links one bean class to
 * an ordered list of binders and gives a linker that returns which binder to use for each item.
 * The returned int is a position in the .to(...) argument list, so reordering, adding or removing
 * a binder changes the layout that every index picks. The attention grid binders report changes
 * through the one static UpDataBinder set by registerCallBck and cleared by distoryCallBck.
 * getNavigateType maps the same type codes that matrixBinder uses to a label and an icon.
 */
package com.ixnevex.matrixnum.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ManusItems;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.matrixnum.bean.TemplateConf;
import com.ixnevex.matrixnum.binder.AdvCommunityBigBinder;
import com.ixnevex.matrixnum.binder.AdvCommunityFlipperBinder;
import com.ixnevex.matrixnum.binder.AdvertisBigBinder;
import com.ixnevex.matrixnum.binder.AdvertisFlipperBinder;
import com.ixnevex.matrixnum.binder.AttentionGridBinder;
import com.ixnevex.matrixnum.binder.Class0ImageBinder;
import com.ixnevex.matrixnum.binder.ClassAtlasBinder;
import com.ixnevex.matrixnum.binder.ClassCommunityBinder;
import com.ixnevex.matrixnum.binder.ClassImgTBinder;
import com.ixnevex.matrixnum.binder.ClassLeftBinder;
import com.ixnevex.matrixnum.binder.ClassLiveBinder;
import com.ixnevex.matrixnum.binder.ClassRightBinder;
import com.ixnevex.matrixnum.binder.ClassTop0ImageBinder;
import com.ixnevex.matrixnum.binder.ClassTop3ImgBinder;
import com.ixnevex.matrixnum.binder.ClassTopBigBinder;
import com.ixnevex.matrixnum.binder.ClassTopRightBinder;
import com.ixnevex.matrixnum.binder.ClassVideoBinder;
import com.ixnevex.matrixnum.binder.Community1Binder;
import com.ixnevex.matrixnum.binder.Community2Binder;
import com.ixnevex.matrixnum.binder.CommunityMoreBinder;
import com.ixnevex.matrixnum.binder.ConcernedBinder;
import com.ixnevex.matrixnum.binder.ManuscriptOneBinder;
import com.ixnevex.matrixnum.binder.ManuscriptZeroBinder;
import com.ixnevex.matrixnum.binder.MatrixBannerBinder;
import com.ixnevex.matrixnum.binder.MaxtrixClassBinder;
import com.ixnevex.matrixnum.binder.QaListBinder;
import com.ixnevex.matrixnum.binder.Round3ImgBinder;
import com.ixnevex.matrixnum.binder.RoundBigBinder;
import com.ixnevex.matrixnum.binder.RoundLeftBinder;
import com.ixnevex.matrixnum.binder.RoundRightBinder;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.config.callBack.MatrixAttenCallback;
import com.ixnevex.matrixnum.config.callBack.OnCommentListener;
import com.ixnevex.matrixnum.config.callBack.OnItemListener;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * description  绑定布局之后在recyclerView中展示
 */
public class BinderUtils {
  /**
   * Holds one listener at a time for the whole process: a new registration replaces the old one,
   * and it stays reachable until distoryCallBck clears it.
   */
  public static UpDataBinder upDataBinder;

  /**
   * 首页类型布局绑定
   */
  public static void matrixBinder(@NonNull MultiTypeAdapter adapter ,BinderViewCallBack callBack,
                                  int shipingtype,int wendatype) {
    // Linker results index this list: 0 ClassRight, 1 ClassImgT, 2 ClassVideo, 3 ClassLive, 4
    // ClassAtlas, 5 QaList, 6 Class0Image, 7 AdvertisBig, 8 AdvertisFlipper, 9 ClassCommunity.
    adapter.register(Matrixlist.class)
        .to(
            new ClassRightBinder(callBack,shipingtype),
            new ClassImgTBinder(callBack,shipingtype),
            new ClassVideoBinder(callBack,shipingtype),
            new ClassLiveBinder(callBack,shipingtype),
            new ClassAtlasBinder(callBack,shipingtype),
            new QaListBinder(callBack,shipingtype,wendatype),
            new Class0ImageBinder(callBack,shipingtype),
            new AdvertisBigBinder(),
            new AdvertisFlipperBinder(),
            new ClassCommunityBinder(callBack,shipingtype)

        )
        .withLinker((position, matrixlist) -> {
          // Ads are decided by style alone, whatever their type: style "SLIDE" gives 8 (flipper)
          // and any other style gives 7 (big ad).
          if (matrixlist.isAdv == 1) {
                return "SLIDE".equals(matrixlist.style) ? 8 : 7;
              } else {
                if (matrixlist.type == 1) {
                    if (!TextUtils.isEmpty(matrixlist.thumbnail)) {
                      // For type 1, "a.jpg" splits into one part and gives 0 (right image), while
                      // "a.jpg,b.jpg,c.jpg" gives 1 (image strip); "a.jpg," also gives 0 because
                      // split drops trailing empty parts.
                      return matrixlist.thumbnail.split(",").length == 1 ? 0 : 1;
                    }
                } else if (matrixlist.type == 4) {
                    return 2;
                } else if (matrixlist.type == 10) {
                    return 3;
                } else if (matrixlist.type == 2) {
                    return 4;
                } else if (matrixlist.type == 11) {
                    return 5;
                } else if (matrixlist.type == 12) {
                    return 9;
                } else {
                    return 6;
                }
              }
              // Only reached by a type 1 item with an empty or null thumbnail, which falls back to
              // the no-image layout.
              return 6;
            }
        );
  }

  /**
   * 媒体号类型布局绑定
   */
  public static void matrixBinderMedia(@NonNull MultiTypeAdapter adapter) {
    // Linker results index this list: 0 ClassLeft, 1 ClassTop0Image, 2 ClassTop3Img, 3
    // ClassTopRight, 4 ClassTopBig, 5 AdvertisBig, 6 AdvertisFlipper, 7 RoundLeft, 8 RoundRight, 9
    // Round3Img, 10 RoundBig.
    adapter.register(Matrixlist.class)
        .to(new ClassLeftBinder(),
            new ClassTop0ImageBinder(),
            new ClassTop3ImgBinder(),
            new ClassTopRightBinder(),
            new ClassTopBigBinder(),
            new AdvertisBigBinder(),
            new AdvertisFlipperBinder(),
            new RoundLeftBinder(),
            new RoundRightBinder(),
            new Round3ImgBinder(),
            new RoundBigBinder()
        )
        .withLinker((position, matrixlist) -> {
          if (matrixlist.isAdv == 1) {
            return "SLIDE".equals(matrixlist.style) ? 6 : 5;
          } else {
            TemplateConf templateConf = matrixlist.templateConf;
            int type=0;
            // With no thumbnail or no template, the item uses the no-image layout before
            // templateConf is dereferenced, so the branches below can read templateConf.style.
            if (TextUtils.isEmpty(matrixlist.thumbnail)|| matrixlist.templateConf==null) {
              return 1;
            } else {
              // Two or more images choose the three-image layout of the style family: any news_*
              // style gives 2 and any round_* style gives 9; an unknown style drops through to the
              // final return 0.
              if (matrixlist.thumbnail.split(",").length > 1) {
                if ("news_list".equals(templateConf.style)||
                    "news_right_img".equals(templateConf.style)||
                    "news_big_img".equals(templateConf.style)
                    ) {
                  return 2;
                }else if (
                    "round_left_43".equals(templateConf.style)||
                        "round_right_43".equals(templateConf.style)||
                        "round_big_169".equals(templateConf.style)
                    ) {
                  return 9;
                }
              } else {
                // With one image, the style picks the layout directly, e.g. "round_right_43" gives
                // 8 (RoundRight); news_list returns type, which is still 0.
                if ("news_list".equals(templateConf.style)){
                  return type;
                }else  if ("news_right_img".equals(templateConf.style)){
                  return 3;
                }else if ("news_big_img".equals(templateConf.style)){
                  return 4;
                }else if ("round_left_43".equals(templateConf.style)){
                  return 7;
                }else if ("round_right_43".equals(templateConf.style)){
                  return 8;
                }else if ("round_big_169".equals(templateConf.style)){
                  return 10;
                }
              }
            }
          }
          // Default for unknown styles in either image branch: the left-image layout at index 0.
          return 0;
        });

  }

  /**
   * 投稿布局绑定
   */
  public static void matrixBinderManuscript(@NonNull MultiTypeAdapter adapter, OnItemListener onItemListener) {
    adapter.register(ManusItems.class)
        .to(new ManuscriptOneBinder(onItemListener),
            new ManuscriptZeroBinder(onItemListener)
        )
        .withLinker((position, itemsListBean) -> {
              // Items without img use ManuscriptZeroBinder (index 1); items with an image use
              // ManuscriptOneBinder (index 0).
              if (TextUtils.isEmpty(itemsListBean.img)) {
                return 1;
              } else {
                return 0;
              }
            }
        );

  }

  /**
   * 首页的类型视图
   *
   * @param adapter
   */
  public static void horizonBinder(@NonNull MultiTypeAdapter adapter) {
    // Indexes: 0 AttentionGrid in mode 0, 1 MatrixBanner, 2 MaxtrixClass. The grid's update
    // callback is forwarded to the registered UpDataBinder only if one is set.
    adapter.register(MatixDataBean.class)
        .to(new AttentionGridBinder(new MatrixAttenCallback() {
              @Override
              public void update() {
                if (upDataBinder !=null){
                  upDataBinder.updata();
                }
              }
            },0),
            new MatrixBannerBinder(),
            new MaxtrixClassBinder()
        )
        .withLinker((position, matxiDataBean) -> {
              // templateConf must be non-null here. "banner" gives 1, "field" gives 2, and
              // "recommend" or any other style keeps the default 0.
              boolean same = "banner".equals(matxiDataBean.templateConf.style);
              int type = 0;
              if (same) {
                type = 1;
              } else if ("field".equals(matxiDataBean.templateConf.style)) {
                type = 2;
              } else if ("recommend".equals(matxiDataBean.templateConf.style)) {
                type = 0;
              }
              return type;
            }
        );
  }


  /**
   * 关注类型布局
   *
   * @param adapter
   */
  public static void attentionBinder(@NonNull MultiTypeAdapter adapter ) {
    // Same grid binder as horizonBinder but in mode 1, paired with ConcernedBinder at index 1.
    adapter.register(MatixDataBean.class)
        .to(new AttentionGridBinder(new MatrixAttenCallback() {
              @Override
              public void update() {
                if (upDataBinder !=null){
                  upDataBinder.updata();
                }
              }
            },1),
            new ConcernedBinder()
        )
        .withLinker((position, matxiDataBean) -> {
              // Only "follow" selects ConcernedBinder (1); "everyone" and every other style map to
              // the grid at 0.
              boolean same = "everyone".equals(matxiDataBean.templateConf.style);
              int type = 0;
              if (same) {
                type = 0;
              } else if ("follow".equals(matxiDataBean.templateConf.style)) {
                type = 1;
              }
              return type;
            }
        );
  }
  /**
   * 动态类型布局绑定
   */
  public static void registerCommunityBinder(@NonNull MultiTypeAdapter adapter, OnCommentListener commentListener) {
    // Indexes: 0 Community1, 1 Community2, 2 CommunityMore, 3 AdvCommunityBig, 4
    // AdvCommunityFlipper.
    adapter.register(MicInfos.class)
        .to(new Community1Binder(commentListener),
            new Community2Binder(commentListener),
            new CommunityMoreBinder(commentListener),
            new AdvCommunityBigBinder(),
            new AdvCommunityFlipperBinder()

        )
        .withLinker((position, community) -> {
          if (community.isAdv == 1) {
            return "SLIDE".equals(community.style) ? 4 : 3;
          } else {
            //动态数据类型
            String[] imgTitles = community.img.split(",");
            // The image count of a non-ad item picks the layout, and img must be non-null: "a"
            // gives 0, "a,b" gives 1, and "a,b,c" or more gives 2; an empty string splits into one
            // part and also gives 0.
            int type;
            if (imgTitles.length == 2) {
              type = 1;
            } else if (imgTitles.length >= 3) {
              type = 2;
            } else {
              type = 0;
            }
            return type;
          }
        });

  }






  /**
   * Called by the screen that wants grid updates; it should be paired with distoryCallBck when
   * that screen goes away.
   */
  public static  void  registerCallBck(UpDataBinder upDataBinder){
    BinderUtils.upDataBinder=upDataBinder;
  }

  /**
   * Clears the static listener so grid callbacks after this become no-ops.
   */
  public static  void  distoryCallBck(){
    BinderUtils.upDataBinder=null;
  }

  /**
   * 业务内部回调
   */
  public  interface UpDataBinder{
    void  updata();

  }

  /**
   * 导航类型名称与图标
   */
  public  static class Type{
    /**
     * Drawable resource id of the navigation icon, used with name as a label and icon pair.
     */
    public int resId;
    public String name;

    Type (String name, int resId){
     this.resId=resId;
      this.name=name;
    }
  }
  /**
   * Covers only types 4, 10, 2 and 11; every other type, including 1 and 12, returns null, so
   * callers must check for null before use.
   */
  public static  Type getNavigateType(Matrixlist matrixlist) {

    if (matrixlist.type == 4) {
      return  new Type("视频",R.mipmap.matrix_item_type_shipin);
    } else if (matrixlist.type == 10) {
      return  new Type("拍客",R.mipmap.matrix_item_type_paike);
    } else if (matrixlist.type == 2) {
      return  new Type("图集",R.mipmap.matrix_item_type_tuji);
    } else if (matrixlist.type == 11) {
      return  new Type("问答",R.mipmap.matrix_item_type_wenda);
    } else {
      return null;
    }
  }



}
