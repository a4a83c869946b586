package com.pelbelio.news.mobile.live_xm;

import com.pelbelio.news.mobile.live_xm.new_live.ui.Live2ListFragment;

/**
 * The module's live entry, as other modules find it by name: a plate's live list (plate_id, or
 * plantId in json_parameter).
 */
public class LiveListFragment extends Live2ListFragment {
}
