/*
 * Binds coupon goods cards in a RecyclerView. Each card shows the name, shop, original price,
 * coupon value, price after the coupon, an image and up to three coloured tags, and a tap is
 * forwarded with the goods URL and sku id. Cards live in the adapter's own list, which setDataList
 * replaces and addDataList extends for later pages. The nested decoration adds vertical spacing
 * between cards, with an optional different gap above the first.
 */
package com.pelnelix.ventures.usercenter.discount_coupon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.discount_coupon.bean.DiscountCardBean;
import com.pelnelix.ventures.usercenter.discount_coupon.bean.DiscountTagBean;
import com.pelnelix.ventures.usercenter.discount_coupon.common.TagView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DiscountCardAdapter extends RecyclerView.Adapter<DiscountCardAdapter.CardViewHolder> {

    /**
     * The adapter's own list; incoming cards are copied into it with addAll, so callers keep their
     * own lists.
     */
    private List<DiscountCardBean> dataList = new ArrayList<>();
    private Context mContext;

    public DiscountCardAdapter(Context context) {
        this.mContext = context;
    }


    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_discount_card_item, viewGroup, false);
        return new CardViewHolder(rootView);
    }

    private OnCardItemClickListener clickListener;

    public void setClickListener(OnCardItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Replaces all cards, as on a first load or refresh; cardList must be non-null.
     */
    public void setDataList(List<DiscountCardBean> cardList) {
        this.dataList.clear();
        this.dataList.addAll(cardList);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing cards, as for a next page; the full redraw also rebinds earlier
     * cards.
     */
    public void addDataList(List<DiscountCardBean> cardList) {
        this.dataList.addAll(cardList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder cardViewHolder, int i) {
        final DiscountCardBean discountCardBean = dataList.get(i);
        cardViewHolder.title.setText(discountCardBean.getGoodsName());
        cardViewHolder.shop.setText(discountCardBean.getShopName());

        // Both prices arrive as strings and are parsed in discountPrice, where non-numeric text
        // throws NumberFormatException.
        cardViewHolder.discountPriceTv.setText(discountPrice(discountCardBean.getNormalPrice(), discountCardBean.getCouponPrice()));

        cardViewHolder.normalPriceTv.setText("￥" + discountCardBean.getNormalPrice());
        cardViewHolder.couponPriceTv.setText(discountCardBean.getCouponPrice() + "元");
        String imageUrl = discountCardBean.getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            String imageNewUrl = imageUrl;
            // Anything not starting with "http" (a test that also covers "https") is treated as a
            // server-relative path and prefixed with BASE_URL.
            if (!imageUrl.startsWith("http")) {
                imageNewUrl = TMServerConfig.BASE_URL + imageUrl;
            }
            Glide.with(mContext)
                    .load(imageNewUrl)
                    .into(cardViewHolder.cardIv);
        }
        // The listener is looked up at tap time, so a listener set after binding still receives
        // taps.
        cardViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                if (clickListener != null) {
                    clickListener.onClick(discountCardBean.getGoodsUrl(), discountCardBean.getSkuId());
                }
            }
        });
        List<DiscountTagBean> tagBeans = discountCardBean.getTagBeans();
        // Tags fill slots one to three in list order, and any further tags are not shown. Each
        // empty slot is set GONE so a recycled card does not keep an earlier card's tag. Tag
        // colours go through parseColor, which throws on a malformed colour, and getTagBeans must
        // not return null.
        if (tagBeans.size() >= 1) {
            DiscountTagBean tagBean = tagBeans.get(0);
            cardViewHolder.tagTv1.setVisibility(View.VISIBLE);
            cardViewHolder.tagTv1.setText(tagBean.getName());
            cardViewHolder.tagTv1.setColor(Color.parseColor(tagBean.getColor()));
        } else {
            cardViewHolder.tagTv1.setVisibility(View.GONE);
        }

        if (tagBeans.size() >= 2) {
            DiscountTagBean tagBean = tagBeans.get(1);
            cardViewHolder.tagTv2.setVisibility(View.VISIBLE);
            cardViewHolder.tagTv2.setText(tagBean.getName());
            cardViewHolder.tagTv2.setColor(Color.parseColor(tagBean.getColor()));
        } else {
            cardViewHolder.tagTv2.setVisibility(View.GONE);
        }

        if (tagBeans.size() >= 3) {
            DiscountTagBean tagBean = tagBeans.get(2);
            cardViewHolder.tagTv3.setVisibility(View.VISIBLE);
            cardViewHolder.tagTv3.setText(tagBean.getName());
            cardViewHolder.tagTv3.setColor(Color.parseColor(tagBean.getColor()));
        } else {
            cardViewHolder.tagTv3.setVisibility(View.GONE);
        }
    }

    /**
     * Parses both prices as float and subtracts: "19.9" and "5" give 14.9, shown as "14.90". The
     * ".00" pattern always prints two decimals and requires no integer digit, so 0.5 becomes
     * ".50".
     */
    private String discountPrice(String normalPrice, String couponPrice) {
        float normalF = Float.valueOf(normalPrice);
        float couponF = Float.valueOf(couponPrice);
        float resultF = normalF - couponF;
        DecimalFormat df = new DecimalFormat(".00");
        String resultPrice = df.format(resultF);
        return resultPrice;
    }

    /**
     * Caches the views of one card layout so that binding does no view lookups.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView shop;
        TextView discountPriceTv;
        TextView normalPriceTv;
        TextView couponPriceTv;
        ImageView cardIv;
        TagView tagTv1;
        TagView tagTv2;
        TagView tagTv3;

        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.discount_title_tv);
            shop = itemView.findViewById(R.id.discount_shop_tv);
            discountPriceTv = itemView.findViewById(R.id.discount_price);
            normalPriceTv = itemView.findViewById(R.id.discount_normal_tv);
            couponPriceTv = itemView.findViewById(R.id.discount_value_tv);
            cardIv = itemView.findViewById(R.id.discount_card_iv);
            tagTv1 = itemView.findViewById(R.id.discount_card_tag_1);
            tagTv2 = itemView.findViewById(R.id.discount_card_tag_2);
            tagTv3 = itemView.findViewById(R.id.discount_card_tag_3);
        }
    }

    /**
     * Receives the tapped card's goods URL and sku id.
     */
    public interface OnCardItemClickListener {
        void onClick(String url, int skuId);
    }

    /**
     * Top spacing is given in dp, converted to pixels by screen density and rounded to nearest.
     * With normalSpace 10 and density 2.75, 27.5 + 0.5 gives 28px.
     */
    public static class DiscountCardDecoration extends RecyclerView.ItemDecoration {

        private int normalSpace;
        /**
         * -1 means unset, and in that case the first card also gets normalSpace.
         */
        private int firstSpace = -1;

        public DiscountCardDecoration(int normalSpace) {
            this.normalSpace = normalSpace;
        }

        public void setFirstSpace(int firstSpace) {
            this.firstSpace = firstSpace;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            float density = view.getContext().getResources().getDisplayMetrics().density;
            // A view being removed can report NO_POSITION (-1), which falls through to the normal
            // spacing.
            int itemPosition = parent.getChildAdapterPosition(view);
            if (itemPosition == 0 && firstSpace >= 0) {
                outRect.top = (int) (firstSpace * density + 0.5f);
            } else {
                outRect.top = (int) (normalSpace * density + 0.5f);
            }
        }
    }
}
