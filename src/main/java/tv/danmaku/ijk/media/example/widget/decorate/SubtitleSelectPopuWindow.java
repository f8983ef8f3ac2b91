/*
 * Shows a subtitle picker in a side popup built like the line popup. The caller's raw list is kept
 * for name lookup. The adapter shows a separate copy of that list with one extra entry added at
 * the end. selectIndex is reset to that last row whenever the raw list is null or empty or the
 * index is negative, so the extra row is the fallback selection. Click positions refer to the
 * adapter list, so a position equal to the raw list's size means the extra row.
 * getSelectSubtitleName checks against the raw list and returns "" for that row.
 */
package tv.danmaku.ijk.media.example.widget.decorate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.example.R;
import tv.danmaku.ijk.media.example.util.CollectionsUtil;
import tv.danmaku.ijk.media.example.util.DisplayUtil;

/**
 * 横屏切换字幕
 */
public class SubtitleSelectPopuWindow extends PopupWindow {
    private Context context;
    private RecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    /**
     * Caller's list, held by reference; getSelectSubtitleName uses it to look up names.
     */
    private List<String> subtitleRawList;
    /**
     * Created eagerly and only ever cleared and refilled, so it is never null and the null check
     * in getItemCount never applies.
     */
    private List<String> subtitleAdapterList = new ArrayList<>();
    /**
     * Starts at 0 and is not checked against the list size, except in getSelectSubtitleName.
     */
    private int selectIndex;
    private OnSubtitleClickListener subtitleClickListener;

    private SubtitleUiConverProvider provider;

    public SubtitleSelectPopuWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        ViewGroup parent = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.ijk_popup_select_lanscape, null, false);
        ((TextView)parent.findViewById(R.id.ijk_popup_select_lanscape_title)).setText("字幕");
        mRecyclerView = parent.findViewById(R.id.ijk_popup_select_lanscape_recycleview);
        setContentView(parent);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(DisplayUtil.dip2px(context, 200));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Ijk_SubtitlePopipAnimation);
        mAdapter = new MyAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The list is copied into the adapter list, so later changes to rawList do not affect the
     * rows, but they do affect getSelectSubtitleName. For example, [a, b] becomes three rows, a, b
     * and the extra entry, and a negative selectIndex becomes 2.
     */
    public void setSubtitleRawList(List<String> rawList) {
        this.subtitleRawList = rawList;
        subtitleAdapterList.clear();
        if (rawList != null) {
            subtitleAdapterList.addAll(rawList);
        }
        // 最后一项为“隐藏”
        subtitleAdapterList.add("隐藏");

        // With a null or empty raw list, only the extra row exists and selectIndex becomes 0.
        if (CollectionsUtil.isListEmpty(rawList) || selectIndex < 0) {
            selectIndex = subtitleAdapterList.size() - 1;
        }
        mAdapter.notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Order matters: before setSubtitleRawList has run, the adapter list is empty, so the fallback
     * here sets selectIndex to -1 and no row is highlighted; a later setSubtitleRawList then sees
     * -1 and moves the selection to the extra row.
     */
    public void setCurrentSubtitleIndex(int currentSubtitleIndex) {
        this.selectIndex = currentSubtitleIndex;
        // Like setSubtitleRawList, this method does not refresh the rows, so call
        // notifyDataSetChanged() to show the new highlight.
        if (CollectionsUtil.isListEmpty(subtitleRawList) || selectIndex < 0) {
            selectIndex = subtitleAdapterList.size() - 1;
        }
    }

    public String getSelectSubtitleName() {
        // For raw [a, b] with the extra row selected (index 2), 2 < 2 fails and "" is returned;
        // indexes 0 and 1 return a and b.
        if (!CollectionsUtil.isListEmpty(subtitleRawList) && selectIndex >= 0 && selectIndex < subtitleRawList.size()) {
            return subtitleRawList.get(selectIndex);
        }

        return "";
    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {

        @Override
        public MyAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(context).inflate(R.layout.ijk_item_line,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(final MyHolder holder, final int position) {

            if (subtitleClickListener != null) {
                holder.mTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // The name comes from the adapter list, so the extra row reports its own
                        // label and the position raw size, not an empty value.
                        subtitleClickListener.onSubtitleClick(view, adapterPosition, subtitleAdapterList.get(adapterPosition));
                        dismiss();
                    }
                });
            }

            if (provider != null) {
                // The provider also draws the extra row, with isCurrent true when the fallback
                // selection applies.
                provider.bindView(holder.mTextView, subtitleAdapterList.get(position), position == selectIndex);
            } else {
                if (position == selectIndex) {
                    holder.mTextView.setTypeface(Typeface.DEFAULT_BOLD);
                    holder.mTextView.setTextSize(18);
                } else {
                    holder.mTextView.setTypeface(Typeface.DEFAULT);
                    holder.mTextView.setTextSize(16);
                }
                holder.mTextView.setText(subtitleAdapterList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return subtitleAdapterList == null ? 0 : subtitleAdapterList.size();
        }

        public class MyHolder extends RecyclerView.ViewHolder {
            public TextView mTextView;

            public MyHolder(View itemView) {
                super(itemView);
                mTextView = itemView.findViewById(R.id.ijk_item_line_textview);
            }
        }
    }

    public void setUiConvertProvider(SubtitleUiConverProvider provider) {
        this.provider = provider;
    }
    public interface SubtitleUiConverProvider {
        void bindView(TextView tvView, String subtitle, boolean isCurrent);
    }

    public void setOnSubtitleClickListener(OnSubtitleClickListener lineClickListener) {
        this.subtitleClickListener = lineClickListener;
    }
    public interface OnSubtitleClickListener {
        void onSubtitleClick(View view, int position, String path);
    }
}
