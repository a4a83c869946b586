/*
 * Gson fills the fields from a goods-list entry by their SerializedName keys; the getters only
 * read them back, except the tag list, which never returns null.
 */
package com.pelnelix.ventures.usercenter.discount_coupon.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A discounted goods: its price before the coupon and the coupon's value (yuan, as text), and the
 * page that sells it.
 */
public class DiscountCardBean {

    @SerializedName("goods_name")
    private String goodsName;
    @SerializedName("shop_name")
    private String shopName;
    /**
     * Both prices stay as the server's text, so no number parsing happens here and formatting is
     * left to the screen.
     */
    @SerializedName("normal_price")
    private String normalPrice;
    @SerializedName("coupon_price")
    private String couponPrice;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("goods_url")
    private String goodsUrl;
    @SerializedName("sku_id")
    private int skuId;
    @SerializedName("tags")
    private List<DiscountTagBean> tagBeans;

    public String getGoodsName() {
        return goodsName;
    }

    public String getShopName() {
        return shopName;
    }

    public String getNormalPrice() {
        return normalPrice;
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public int getSkuId() {
        return skuId;
    }

    /**
     * A missing "tags" key gives a new empty list on each call, so items added to it are not kept.
     */
    public List<DiscountTagBean> getTagBeans() {
        return tagBeans == null ? new ArrayList<>() : tagBeans;
    }
}
