/*
 * Builds a landscape share panel: a popup 300 dp wide and as tall as its parent, filled from
 * ijk_popup_share_lanscape. The constructor inflates and configures everything, and registers this
 * class as the click handler of all four share targets. onClick maps the id of the tapped view to
 * one method of the OnShareClickListener set through setOnShareClickListener. With no listener
 * set, taps do nothing, and a tap never closes the popup.
 */
package tv.danmaku.ijk.media.example.widget.decorate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import tv.danmaku.ijk.media.example.R;
import tv.danmaku.ijk.media.example.util.DisplayUtil;

/**
 * 横屏分享
 */
public class IjkLandscapeSharePopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Kept so that init() can inflate views and convert dp to pixels after the superclass
     * constructor has run.
     */
    private Context context;
    /**
     * May be null; onClick checks it on every tap, so it can be set or replaced at any time, even
     * while the popup is showing.
     */
    private OnShareClickListener listener;
    public IjkLandscapeSharePopupWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.ijk_popup_share_lanscape, null, false);
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(DisplayUtil.dip2px(context, 300));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A focusable popup takes key focus, so the back key closes it before it reaches the
        // window underneath.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Ijk_SubtitlePopipAnimation);
        ((TextView)view.findViewById(R.id.ijk_popup_share_lanscape_title)).setText("分享至");
        view.findViewById(R.id.ijk_popup_share_lanscape_wx).setOnClickListener(this);
        view.findViewById(R.id.ijk_popup_share_lanscape_wx_friend).setOnClickListener(this);
        view.findViewById(R.id.ijk_popup_share_lanscape_qq).setOnClickListener(this);
        view.findViewById(R.id.ijk_popup_share_lanscape_sina).setOnClickListener(this);
    }

    public interface OnShareClickListener {
        void onWxShare();
        void onWxFriendShare();
        void onQQShare();
        void onSinaShare();
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Each branch matches exactly one of the four views registered in init(); a click from any
        // other view falls through and does nothing.
        if (view.getId() == R.id.ijk_popup_share_lanscape_wx) {
            if (listener != null) {
                listener.onWxShare();
            }
        } else if (view.getId() == R.id.ijk_popup_share_lanscape_wx_friend) {
            if (listener != null) {
                listener.onWxFriendShare();
            }
        } else if (view.getId() == R.id.ijk_popup_share_lanscape_qq) {
            if (listener != null) {
                listener.onQQShare();
            }
        } else if (view.getId() == R.id.ijk_popup_share_lanscape_sina) {
            if (listener != null) {
                listener.onSinaShare();
            }
        }
    }
}
