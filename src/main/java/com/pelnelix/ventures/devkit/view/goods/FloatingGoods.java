/*
 * A FrameLayout card that shows one recommended product's picture, name and price, with close and
 * buy buttons. setGoods shows the card and stores the Goods; hide makes it invisible and clears
 * the Goods, so a later buy click does nothing. On construction it subscribes to the server app
 * config on an IO thread and, back on the main thread, relabels the buy button with adCustomTxt
 * when that text is non-empty. A buy click opens the product's external page in H5Activity when
 * one is set and then passes the Goods to the listener.
 */
package com.pelnelix.ventures.devkit.view.goods;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.devkit.R;
import com.pelnelix.ventures.devkit.ServerConfig;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.devkit.web.H5Activity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 商品浮窗展示
 */
public class FloatingGoods extends FrameLayout {

    public TextView mTvTitle;
    public TextView mTvTag;

    private ImageView mImvGoods; // 商品照片

    private TextView mGoodsTitle; // 商品名

    private TextView mTvPrice; // 商品价格

    private TextView buyNow; // 立即购买

    private Goods mGoods; // 商品信息

    private FloatingGoods.OnBuyClickListener mOnBuyClickListener; // 立即购买 按钮监听器

    private AppConfig.Config config;

    public FloatingGoods(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public FloatingGoods(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FloatingGoods(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 初始化视图
     */
    private void initViews(Context context) {
        // With a root and attachToRoot true, inflate returns this view, so the lookups below
        // search the children just added.
        View inflate = LayoutInflater.from(context).inflate(R.layout.dk_anchor_recommend, this, true);
        mTvTitle = inflate.findViewById(R.id.tv_title);
        mImvGoods = inflate.findViewById(R.id.goods_pic);
        mGoodsTitle = inflate.findViewById(R.id.title);
        mTvTag = inflate.findViewById(R.id.tv_tag);
        mTvPrice = inflate.findViewById(R.id.new_price);
        buyNow = inflate.findViewById(R.id.buy_now);
        View close = inflate.findViewById(R.id.imv_close);

        // Must run after buyNow is found, because the config callback writes to it.
        loadConfig();

        close.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            hide();
        });

        buyNow.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // After hide() mGoods is null, so a stale click on a hidden card stops here.
            if (mGoods == null) return;
            // Opening the page and notifying the listener are not exclusive: with a URL and a
            // listener both happen, in this order.
            if (!TextUtils.isEmpty(mGoods.goodsExternalUrl)) {
                H5Activity.start(getContext(), mGoods.goodsExternalUrl);
            }
            if (mOnBuyClickListener != null) {
                mOnBuyClickListener.onBuy(mGoods);
            }
        });
    }

    private void loadConfig(){
        ServerConfig.getAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> {
                    // Both the response and its nested config can be null; either leaves the label
                    // unchanged.
                    if(config != null && config.config != null){
                        this.config = config.config;
                        if (!TextUtils.isEmpty(this.config.adCustomTxt)) buyNow.setText(this.config.adCustomTxt);
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * 设置推荐的商品
     */
    public void setGoods(Goods goods) {
        // The card is shown before the fields are filled, and any earlier Goods is replaced.
        setVisibility(View.VISIBLE);
        this.mGoods = goods;
        setGoodsInfo(goods);
    }

    /**
     * 传入商品
     */
    public void setGoods(String goodsName, String price, String goodsImg, String goodsExternalUrl) {
        Goods goods = new Goods();
        goods.goodsName = goodsName;
        goods.goodsImg = goodsImg;
        goods.price = price;
        goods.goodsExternalUrl = goodsExternalUrl;
        setGoods(goods);
    }

    /**
     * 隐藏商品浮窗
     */
    public void hide() {
        // INVISIBLE keeps the card's layout space, unlike GONE.
        setVisibility(View.INVISIBLE);
        this.mGoods = null;
    }


    /**
     * 设置商品信息
     * @param goods 商品
     */
    private void setGoodsInfo(Goods goods) {
        // Glide.with(this) ties the image request to this view's lifecycle.
        Glide.with(this).load(goods.goodsImg).into(mImvGoods);
        mGoodsTitle.setText(goods.goodsName);
        // A price of "12.5" displays as "￥12.5"; the string is used as given, with no number
        // formatting.
        mTvPrice.setText(String.format("￥%s", goods.price));
    }

    /**
     * Holds a single listener; a new call replaces the old one and null removes it.
     */
    public void setOnBuyClickListener(FloatingGoods.OnBuyClickListener onBuyClickListener) {
        mOnBuyClickListener = onBuyClickListener;
    }

    public interface OnBuyClickListener {
        void onBuy(Goods goods);
    }

}
