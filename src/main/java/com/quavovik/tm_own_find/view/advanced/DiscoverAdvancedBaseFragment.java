/*
 * Base for the advanced discover fragments. It fetches layout info for a page id and forwards the
 * result, error or cancellation to three empty hooks that subclasses override. A guest gets the
 * plain layout request; a guest here means no stored user, or a member id of 0. A logged-in user
 * gets the recent-used request, sent with the stored token. Both callbacks route to the same
 * hooks, so subclasses need not know which request ran.
 */
package com.quavovik.tm_own_find.view.advanced;

import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.quavovik.tm_own_find.server.TMDiscoverAjaxModel;
import com.quavovik.tm_own_find.server.impl.TMDiscoverAjaxModelImpl;

import java.util.Objects;

public class DiscoverAdvancedBaseFragment extends TMFragment {

    /**
     * Starts empty and nothing in this class assigns it, so getPageID returns whatever a subclass
     * left here.
     */
    protected String pageID = "";

    protected void getAdvancedLayoutInfo(String pageID) {
        TMDiscoverAjaxModel model = TMDiscoverAjaxModelImpl.getInstance(getContext());
        // requireNonNull fails fast when the fragment has no context, before either request is
        // sent.
        if (TMSharedPUtil.getTMUser(Objects.requireNonNull(getContext())) == null || TMSharedPUtil.getTMUser(getContext()).getMember_id() == 0) {
            model.getAdvancedLayoutInfo(pageID, new RxStringCallback() {
                @Override
                public void onNext(Object tag, String response) {
                    onLayoutInfoNext(tag, response);
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    onLayoutInfoError(tag, e);
                }

                @Override
                public void onCancel(Object tag, Throwable e) {
                    onLayoutInfoCancel(tag, e);
                }
            });
        } else {
            model.getRecentUsed(TMSharedPUtil.getTMToken(getContext()), pageID, new RxStringCallback() {
                @Override
                public void onNext(Object tag, String response) {
                    onLayoutInfoNext(tag, response);
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    onLayoutInfoError(tag, e);
                }

                @Override
                public void onCancel(Object tag, Throwable e) {
                    onLayoutInfoCancel(tag, e);
                }
            });
        }
    }

    protected void onLayoutInfoNext(Object tag, String response) {

    }

    protected void onLayoutInfoError(Object tag, Throwable e) {

    }

    protected void onLayoutInfoCancel(Object tag, Throwable e) {

    }

    public String getPageID() {
        return pageID;
    }

}
