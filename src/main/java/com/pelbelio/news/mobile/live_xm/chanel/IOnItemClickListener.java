/*
 * A single-method interface, so callers can pass it as a lambda.
 */
package com.pelbelio.news.mobile.live_xm.chanel;

import android.view.View;

/**
 * A list row tapped: its view and position.
 */
public interface IOnItemClickListener {
    void onClick(View view, int position);
}
