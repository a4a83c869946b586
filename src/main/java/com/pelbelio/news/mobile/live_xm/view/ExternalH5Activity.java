package com.pelbelio.news.mobile.live_xm.view;

import com.pelbelio.news.mobile.live_xm.LiveH5Activity;

/**
 * An advert's or goods' outside page (extra h5_url): the module's web page screen.
 */
public class ExternalH5Activity extends LiveH5Activity {
}
