package com.pelnelix.ventures.usercenter.discount_coupon.hot;

import com.pelnelix.ventures.usercenter.discount_coupon.normal.DiscountNormalFragment;

/**
 * The hot goods: category 0.
 */
public class DiscountHotFragment extends DiscountNormalFragment {
}
