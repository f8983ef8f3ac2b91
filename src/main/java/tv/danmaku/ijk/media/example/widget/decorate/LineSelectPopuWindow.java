/*
 * Shows a list of line names in a side popup 200 dp wide. setLineList hands the list to the inner
 * RecyclerView adapter. The adapter draws each row either through a LineUiConverProvider or with
 * its own styling, where the row at selectIndex is bold and larger. A tap on a row reports the
 * row's current adapter position and name to the OnLineClickListener, then closes the popup. The
 * list is held by reference, so a caller that changes it afterwards must call
 * notifyDataSetChanged(). setCurrentLineIndex only stores the index, and rows change style only
 * when they are bound again.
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

import tv.danmaku.ijk.media.example.R;
import tv.danmaku.ijk.media.example.util.CollectionsUtil;
import tv.danmaku.ijk.media.example.util.DisplayUtil;

public class LineSelectPopuWindow extends PopupWindow {
    private Context context;
    private RecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    private ArrayList<String> lineList;
    /**
     * Starts at 0, so the first row is drawn as current until setCurrentLineIndex is called.
     */
    private int selectIndex;
    private OnLineClickListener lineClickListener;
    public int click2selectIndex;
    private LineUiConverProvider provider;

    public LineSelectPopuWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        ViewGroup parent = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.ijk_popup_select_lanscape, null, false);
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
     * Keeps the caller's list itself, not a copy, and rebinds every row against it.
     */
    public void setLineList(ArrayList<String> rawList) {
        lineList = rawList;
        mAdapter.notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does not refresh the rows; call notifyDataSetChanged() afterwards to move the highlight.
     */
    public void setCurrentLineIndex(int currentLineIndex) {
        this.selectIndex = currentLineIndex;
    }

    public String getSelectLineName() {
        // Returns an empty string for a null or empty list or an index out of range; with three
        // lines and selectIndex 3, the size check fails and "" is returned.
        if (!CollectionsUtil.isListEmpty(lineList) && selectIndex >= 0 && selectIndex < lineList.size()) {
            return lineList.get(selectIndex);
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
            // The listener is read at bind time, so rows bound before setOnLineClickListener get
            // no click handler until they are bound again.
            if (lineClickListener != null) {
                holder.mTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time rather than taken from the bind
                        // argument, because rows may have moved since binding; NO_POSITION during
                        // removal or layout would make lineList.get fail.
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        lineClickListener.onLineClick(view, adapterPosition, lineList.get(adapterPosition));
                        // The callback runs while the popup is still showing, and the popup is
                        // dismissed after it returns.
                        dismiss();
                    }
                });
            }

            if (provider != null) {
                // The provider takes over the whole row: the default font, size and text are not
                // applied, so it must set the text itself.
                provider.bindView(holder.mTextView, lineList.get(position), position == selectIndex);
            } else {
                if (position == selectIndex) {
                    holder.mTextView.setTypeface(Typeface.DEFAULT_BOLD);
                    // TextView.setTextSize(float) uses sp units, so the current row is 18 sp and
                    // the others are 16 sp.
                    holder.mTextView.setTextSize(18);
                } else {
                    holder.mTextView.setTypeface(Typeface.DEFAULT);
                    holder.mTextView.setTextSize(16);
                }
                holder.mTextView.setText(lineList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows, so the adapter can be attached in init() before any
            // list is set.
            return lineList == null ? 0 : lineList.size();
        }

        public class MyHolder extends RecyclerView.ViewHolder {
            public TextView mTextView;

            public MyHolder(View itemView) {
                super(itemView);
                mTextView = itemView.findViewById(R.id.ijk_item_line_textview);
            }
        }
    }

    public void setUiConvertProvider(LineUiConverProvider provider) {
        this.provider = provider;
    }
    public interface LineUiConverProvider {
        void bindView(TextView tvView, String line, boolean isCurrent);
    }

    public void setOnLineClickListener(OnLineClickListener lineClickListener) {
        this.lineClickListener = lineClickListener;
    }
    public interface OnLineClickListener {
        void onLineClick(View view, int position, String path);
    }
}
