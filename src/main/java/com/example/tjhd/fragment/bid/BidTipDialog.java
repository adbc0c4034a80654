/*
 * Shows the bid-rules layout as a dialog whose single button dismisses it; nothing is reported
 * back to the caller.
 */
package com.example.tjhd.fragment.bid;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.example.tjhd.R;

/**
 * 投标须知：投标的规则，"知道了" 关闭（带入本单位的 mall_group）
 */
public class BidTipDialog extends Dialog {

    public BidTipDialog(Context context, String mall_group) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bid_tip);
        findViewById(R.id.dialog_bid_tip_button).setOnClickListener(v -> dismiss());
    }
}
