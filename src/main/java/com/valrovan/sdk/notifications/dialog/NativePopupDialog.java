/*
 * Shows a popup built from a background image, a content image, a message, a close button and an
 * action image. The Builder collects the options and the constructor copies them into fields.
 * onCreate finds each view by its resource name through ResourceUtil and hands image sources to
 * SimpleImageLoader. Tapping close dismisses at once. Tapping the action image, or an opted-in
 * background, content or message view, waits 500 ms, dismisses and then reports the action and
 * result strings. Every dismiss cancels pending delayed work, unbinds the image views from the
 * loader and calls onCloseDialog.
 */
package com.valrovan.sdk.notifications.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovan.sdk.notifications.imageloader.SimpleImageLoader;
import com.valrovan.sdk.notifications.utils.ResourceUtil;

public class NativePopupDialog extends BaseDialog implements View.OnClickListener {
    private ImageView ivBackground;

    /**
     * Typed Object because displayImage takes a String (URL or assets name) or an Integer resource
     * ID; null skips loading.
     */
    private Object backgroundImageUrl;
    private Object contentImageUrl;
    private String message;
    private Object actionImageUrl;
    private final OnNativeDialogDismissListener listener;
    private final boolean cancelable;
    private ImageView ivClose;
    private ImageView ivAction;
    /**
     * Created on the thread that builds the dialog, which must have a looper; the delayed action
     * runs on it.
     */
    private final Handler handler;
    /**
     * These flags only decide whether a view gets a click listener; once clicked, each such view
     * acts like the action image.
     */
    private final boolean closeByBackgroundImage;
    private final boolean closeByContentImage;
    private final boolean closeByMessage;
    private ImageView ivContent;
    private String action;
    private String result;
    private TextView tvMessage;

    /**
     * onCloseDialog fires on every dismiss. onActionClick fires only after an action tap, and
     * after onCloseDialog, because dismiss runs first.
     */
    public interface OnNativeDialogDismissListener {
        void onActionClick(String action, String result);

        void onCloseDialog();
    }

    public NativePopupDialog(Builder builder) {
        super(builder.context);
        this.backgroundImageUrl = builder.backgroundImageUrl;
        this.contentImageUrl = builder.contentImageUrl;
        this.message = builder.message;
        this.actionImageUrl = builder.actionImageUrl;
        this.cancelable = builder.cancelable;
        this.listener = builder.listener;
        this.handler = new Handler();
        this.closeByBackgroundImage = builder.closeByBackgroundImage;
        this.closeByContentImage = builder.closeByContentImage;
        this.closeByMessage = builder.closeByMessage;
        this.action = builder.action;
        this.result = builder.result;
    }

    public static class Builder {
        private final Context context;
        private Object backgroundImageUrl;
        private Object contentImageUrl;
        private String message;
        private Object actionImageUrl;
        /**
         * Defaults: cancelable, and all close-by flags off, so only the close button and the
         * action image respond until enabled.
         */
        private boolean cancelable = true;
        private OnNativeDialogDismissListener listener;

        private boolean closeByBackgroundImage = false;
        private boolean closeByContentImage = false;
        private boolean closeByMessage = false;

        private String action;
        private String result;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBackgroundImageUrl(Object url) {
            this.backgroundImageUrl = url;
            return this;
        }

        public Builder setContentImageUrl(Object url) {
            this.contentImageUrl = url;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setActionImageUrl(Object url) {
            this.actionImageUrl = url;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnNativeDialogDismissListener(OnNativeDialogDismissListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCloseByBackgroundImage(boolean closeByBackgroundImage) {
            this.closeByBackgroundImage = closeByBackgroundImage;
            return this;
        }

        public Builder setCloseByContentImage(boolean closeByContentImage) {
            this.closeByContentImage = closeByContentImage;
            return this;
        }

        public Builder setCloseByMessage(boolean closeByMessage) {
            this.closeByMessage = closeByMessage;
            return this;
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setResult(String result) {
            this.result = result;
            return this;
        }

        public NativePopupDialog build() {
            return new NativePopupDialog(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(cancelable);
        initView();
    }

    private void initView() {
        // The layout and view IDs are looked up by name at runtime, so the layout must contain
        // views with these exact names.
        setContentView(ResourceUtil.getLayoutIdByName(getContext(), "ln_notifications_dialog_native_popup"));

        // 初始化背景图
        ivBackground = findViewById(ResourceUtil.getResourceIdByName(getContext(), ResourceUtil.ResourceType.ID, "ln_notifications_iv_background"));
        if (this.closeByBackgroundImage) {
            ivBackground.setOnClickListener(this);
        }
        if (backgroundImageUrl != null) {
            SimpleImageLoader.get(getContext()).displayImage(getContext(), backgroundImageUrl, ivBackground);
        }

        // 初始化关闭按钮
        ivClose = findViewById(ResourceUtil.getResourceIdByName(getContext(), ResourceUtil.ResourceType.ID, "ln_notifications_iv_close"));
        // The close button is always clickable, whatever the builder options.
        ivClose.setOnClickListener(this);

        // 初始化消息文字
        tvMessage = findViewById(ResourceUtil.getResourceIdByName(getContext(), ResourceUtil.ResourceType.ID, "ln_notifications_tv_message"));
        // A null message shows empty text.
        tvMessage.setText(message);
        if (closeByMessage) {
            tvMessage.setOnClickListener(this);
        }

        // 初始化内容图
        ivContent = findViewById(ResourceUtil.getResourceIdByName(getContext(), ResourceUtil.ResourceType.ID, "ln_notifications_iv_content"));
        if (closeByContentImage) {
            ivContent.setOnClickListener(this);
        }
        if (contentImageUrl != null) {
            SimpleImageLoader.get(getContext()).displayImage(getContext(), contentImageUrl, ivContent);
        }

        // 初始化动作图
        ivAction = findViewById(ResourceUtil.getResourceIdByName(getContext(), ResourceUtil.ResourceType.ID, "ln_notifications_iv_action"));
        if (actionImageUrl != null) {
            SimpleImageLoader.get(getContext()).displayImage(getContext(), actionImageUrl, ivAction);
        }
        // The listener is set even with no action image, so the action view is always tappable.
        ivAction.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares IDs, not view references; only views given this listener can reach here, so
        // views whose close-by flag is off never match.
        if (v.getId() == ivClose.getId()) {
            dismiss();
        } else if (v.getId() == ivAction.getId()) {
            action();
        } else if (v.getId() == ivBackground.getId()) {
            action();
        } else if (v.getId() == ivContent.getId()) {
            action();
        } else if (v.getId() == tvMessage.getId()) {
            action();
        }
    }

    private void action() {
        // Each tap within the 500 ms queues another run. The first run calls dismiss, which
        // removes the others from the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (listener != null) {
                    listener.onActionClick(action, result);
                }
            }
        }, 500);
    }

    @Override
    public void dismiss() {
        // Dropping pending runs keeps a queued action from firing after the close button or a
        // cancel.
        handler.removeCallbacksAndMessages(null);
        // Unbinding these views makes any later download result or failure callback skip them.
        SimpleImageLoader.get(getContext()).cancelTask(ivBackground);
        SimpleImageLoader.get(getContext()).cancelTask(ivAction);
        SimpleImageLoader.get(getContext()).cancelTask(ivContent);
        if (listener != null) {
            listener.onCloseDialog();
        }
        super.dismiss();
    }
}
