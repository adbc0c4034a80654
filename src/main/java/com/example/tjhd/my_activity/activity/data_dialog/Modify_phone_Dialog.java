/*
 * A dialog with no title bar, a message and two buttons. initButton gives each button its label
 * and a click that dismisses the dialog and passes that same label to the listener. Callers tell
 * the buttons apart by text, so two equal labels cannot be distinguished.
 */
package com.example.tjhd.my_activity.activity.data_dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.example.tjhd.R;

/**
 * 修改账号前的询问框：一句提示和两个按钮，点哪个就关闭并把那个按钮的文字交给监听
 */
public class Modify_phone_Dialog extends Dialog {
    private final String mYes, mNo, mMessage;
    private OnMyClickListener mListener;

    public Modify_phone_Dialog(Activity activity, String yes, String no, String message) {
        super(activity);
        mYes = yes;
        mNo = no;
        mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_modify_phone);
        ((TextView) findViewById(R.id.dialog_modify_phone_message)).setText(mMessage);
        initButton(R.id.dialog_modify_phone_yes, mYes);
        initButton(R.id.dialog_modify_phone_no, mNo);
    }

    private void initButton(int id, String label) {
        TextView button = findViewById(id);
        button.setText(label);
        button.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so it is already closing whatever
            // the listener opens next.
            dismiss();
            if (mListener != null) {
                mListener.onMyClick(label);
            }
        });
    }

    public void setOnMyClickListener(OnMyClickListener listener) {
        this.mListener = listener;
    }

    public interface OnMyClickListener {
        void onMyClick(String type);
    }
}
