/*
 * Base popup window for the notification dialogs: the window is transparent, not dimmed and
 * centred, with the system UI hidden. onCreate hides the system UI before super.onCreate and then
 * sets up the window. onStart applies centre gravity again. show clears the focus-blocking flags
 * only after the window is attached, then asks for the soft keyboard.
 */
package com.valrovan.sdk.notifications.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.valrovan.sdk.notifications.utils.ViewUtil;

public class BaseDialog extends AlertDialog {

    protected BaseDialog(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getWindow() != null) {
            ViewUtil.hideSystemUi(getWindow());
        }
        super.onCreate(savedInstanceState);
        initDialog();
    }

    private void initDialog() {
        if (getWindow() == null) return;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Zero dim amount plus clearing FLAG_DIM_BEHIND leaves the screen behind the dialog
        // undarkened.
        getWindow().setDimAmount(0f);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.gravity = Gravity.CENTER;
        getWindow().setAttributes(attr);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Centre gravity is applied again on every start, not only at creation.
        if (getWindow() != null) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.gravity = Gravity.CENTER;
            getWindow().setAttributes(attr);
        }
    }

    @Override
    public void show() {
        // Without a window the dialog is not shown at all. After super.show the flags are cleared
        // on the attached window. Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog take the input
        // method.
        if (getWindow() == null) return;
        super.show();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
