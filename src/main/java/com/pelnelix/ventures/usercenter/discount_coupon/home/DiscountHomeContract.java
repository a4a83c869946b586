/*
 * Declares the callback a title list uses to report which title position was tapped.
 */
package com.pelnelix.ventures.usercenter.discount_coupon.home;

/**
 * What the discount goods' home hands its parts.
 */
public interface DiscountHomeContract {

    /** A category title was tapped (its position). */
    interface TitleClickListener {
        void onTitleClickListener(int position);
    }
}
