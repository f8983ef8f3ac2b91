package com.ralnoto.ijkwaterfall;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that reports every finished layout pass to one optional listener.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    private OnLayoutCompletedListener listener;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        // The parent runs first, so the listener only sees children that are already laid out.
        super.onLayoutCompleted(state);
        if (listener != null) {
            listener.onLayoutCompleted(state);
        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns the callback off.
     */
    public void setLayoutCompletedListener(OnLayoutCompletedListener listener) {
        this.listener = listener;
    }

    public interface OnLayoutCompletedListener {
        /**
         * Called when the adapter updates were handled during a layout calculation.
         *
         * @param state The current State of RecyclerView which includes some useful data
         *              about the layout that will be calculated.
         */
        void onLayoutCompleted(RecyclerView.State state);

    }
}
