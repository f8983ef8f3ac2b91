// Stand-in for XPopup (com.lxj.xpopup), which Maven Central does not serve: the entry point that shows a popup
// view the app wrote (a CenterPopupView subclass) in a dialog window over the current screen.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {
    private XPopup() {
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** The popup to show; call show() on the result. */
        public BasePopupView asCustom(BasePopupView popupView) {
            return popupView;
        }
    }
}
