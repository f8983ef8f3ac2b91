/*
 * Binds each WaterFlowInfo to a list row: title, subtitle and num text, a Glide-loaded cover
 * image, and the icon_play view, hidden when num is empty. The constructor registers the play-icon
 * and share views for child clicks, and LoadMoreModule adds load-more support. A caller records
 * one row with setClearShadowPosition, and every other row bound afterwards gets its shadow back
 * at full opacity.
 */
package com.ralnoto.ijkwaterfall;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import tv.danmaku.ijk.media.example.R;

public class WaterFlowAdapter extends BaseQuickAdapter<WaterFlowInfo, BaseViewHolder> implements LoadMoreModule {

    /**
     * Row recorded by setClearShadowPosition; an int field, so it is 0 until set.
     */
    private int currentPlayViewPosition;

    public WaterFlowAdapter(int layoutResId) {
        super(layoutResId);
        addChildClickViewIds(R.id.item_ijk_water_flow_play_ico, R.id.item_ijk_water_flow_share);
    }

    @Override
    protected void convert(BaseViewHolder helper, WaterFlowInfo item) {
        helper.setText(R.id.item_ijk_water_flow_title, item.title);
        helper.setText(R.id.item_ijk_water_flow_subtitle, item.subtitle);
        if (TextUtils.isEmpty(item.num)) {
            helper.getView(R.id.icon_play).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.icon_play).setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.item_ijk_water_flow_num, item.num);
        Glide.with(helper.itemView.getContext())
                .load(item.coverImagUrl)
                .asBitmap()
                .into((ImageView) helper.getView(R.id.item_ijk_water_flow_imageview));

        // Row views are reused, so any row other than the recorded one resets its shadow alpha to
        // 1, while the recorded row keeps its current alpha.
        if (currentPlayViewPosition != helper.getAdapterPosition()) {
            helper.getView(R.id.item_ijk_water_flow_shadow).setAlpha(1f);
        }
    }

    public void setClearShadowPosition(int position) {
        this.currentPlayViewPosition = position;
    }
}
