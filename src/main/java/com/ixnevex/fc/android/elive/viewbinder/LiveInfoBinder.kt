/*
 * Shows a live room's information item inside a multitype list, rendering the item's rich text as
 * HTML in a WebView that sits inside an expandable section. The binder inflates the layout and
 * hands each item to its ViewHolder. The holder configures the WebView and the expand/collapse
 * click handler once, when it is created. Each bind then re-syncs the toggle label with the
 * current expanded state and loads the HTML at most once.
 */
package com.ixnevex.fc.android.elive.viewbinder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixnevex.fc.android.elive.R
import com.ixnevex.fc.android.elive.pojo.LiveInfo
import com.ixnevex.fc.android.elive.view.expandablelayout.ExpandableLayout
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

/**
 * LiveInfoBinder class
 * 直播间信息项布局
 */
class LiveInfoBinder : ItemViewBinder<LiveInfo, LiveInfoBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.elive_binder_live_info, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LiveInfo) {
        holder.bind(item)
    }

    /**
     * Holder whose containerView is the item view, so every findViewById call looks up children of
     * this one row.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {

        override val containerView: View
            get() = itemView

        /**
         * Runs once per holder, not once per bind, so WebView settings and the click listener are
         * not reapplied when the holder is recycled.
         */
        init {
            containerView.run {
                val settings = findViewById<WebView>(R.id.web_view).settings
                settings.javaScriptEnabled = true
                settings.setSupportZoom(false)
                settings.builtInZoomControls = false
                settings.displayZoomControls = false
                settings.useWideViewPort = true
                settings.loadWithOverviewMode = true

                findViewById<TextView>(R.id.tv_look).setOnClickListener { view ->
                    AutoTrackerAgent.onViewClick(view)
                    // The label is chosen from the state before toggle() runs, so it describes the
                    // state after the toggle: a collapsed section gets the collapse label and then
                    // expands.
                    if (findViewById<ExpandableLayout>(R.id.expandable_layout).isExpanded) {
                        findViewById<TextView>(R.id.tv_look).text = "查看更多"
                    } else {
                        findViewById<TextView>(R.id.tv_look).text = "收起"
                    }
                    findViewById<ExpandableLayout>(R.id.expandable_layout).toggle()
                }
            }
        }

        /**
         * Set after the first successful load, so this holder's WebView is loaded at most once,
         * even if it is later bound to a different item.
         */
        private var isLoad = false

        fun bind(item: LiveInfo) {
            containerView.run {
                // Keeps the label in step with the layout's expanded state, which the holder keeps
                // between binds.
                if (findViewById<ExpandableLayout>(R.id.expandable_layout).isExpanded) {
                    findViewById<TextView>(R.id.tv_look).text = "收起"
                } else {
                    findViewById<TextView>(R.id.tv_look).text = "查看更多"
                }
                // An empty or null richText loads nothing and leaves isLoad false, so a later bind
                // with non-empty text can still load.
                if (!isLoad && !TextUtils.isEmpty(item.richText)) {
                    findViewById<WebView>(R.id.web_view).loadDataWithBaseURL(null, item.richText, "text/html", "utf-8", null)
                    isLoad = true
                }
            }
        }
    }
}
