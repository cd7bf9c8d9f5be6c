package com.fenrovel.wangwangwanjuche;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup shown over the splash screen. Not cancelable means it takes no key focus, so Back never
 * reaches it; not canceled on touch outside means touches outside never reach it.
 */
public class ProtocolDialog extends PopupWindow {

    private ProtocolDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final ProtocolDialog dialog;

        public Builder(Context context) {
            dialog = new ProtocolDialog(context);
            dialog.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        public Builder setContentView(View view) {
            dialog.setContentView(view);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setFocusable(cancelable);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            dialog.setOutsideTouchable(cancel);
            return this;
        }

        public ProtocolDialog build() {
            return dialog;
        }
    }
}
