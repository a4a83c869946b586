package com.kh.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;

/**
 * Stand-in for the kh "safe keyboard" library (no registry serves it): a dialog at the bottom of
 * the screen with digit keys, delete and done, typing into the EditText given, so a password
 * never goes through the system keyboard.
 */
public class KeyBoardDialogUtils {

    private final Dialog dialog;
    private EditText target;

    public KeyBoardDialogUtils(Activity activity, EditText editText) {
        target = editText;
        dialog = new Dialog(activity);
        GridLayout keys = new GridLayout(activity);
        keys.setColumnCount(3);
        String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "删除", "0", "完成"};
        for (String label : labels) {
            Button key = new Button(activity);
            key.setText(label);
            key.setOnClickListener(v -> press(label));
            keys.addView(key);
        }
        dialog.setContentView(keys);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    private void press(String label) {
        if ("完成".equals(label)) {
            dialog.dismiss();
        } else if ("删除".equals(label)) {
            int end = target.getSelectionEnd();
            if (end > 0) target.getText().delete(end - 1, end);
        } else {
            target.getText().insert(Math.max(target.getSelectionEnd(), 0), label);
        }
    }

    public void show(EditText editText) {
        target = editText;
        dialog.show();
    }
}
