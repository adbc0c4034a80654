/*
 * Shows a dialog that lists label/value rows through a TextFileAdapter, takes its title from the
 * type string, and opens DeductionDetailsItemActivity when one particular row is clicked. The
 * five-argument constructor fills main_id and need_new_detuct, and the four-argument one fills
 * contract_id. The click handler forwards the fields that match type. onCreate inflates the
 * layout, then runs initView, initData and initViewOper in that order, because the later steps use
 * the views and adapter created earlier.
 */
package com.example.tjhd.project_details.project_fund_management.request_payout.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.BaseInterface;
import com.example.tjhd.R;
import com.example.tjhd.project_details.adapter.TextFileAdapter;
import com.example.tjhd.project_details.adapter.TextFileData;
import com.example.tjhd.project_details.project_fund_management.request_payout.DeductionDetailsItemActivity;

import java.util.ArrayList;

public class MoneyDetailsDialog extends AlertDialog implements BaseInterface {

    private Activity act;
    private ImageView mFinish;
    private RecyclerView mRecycler;
    private TextView mTitleTv;

    private TextFileAdapter mAdapter;
    private ArrayList<TextFileData> items;
    /**
     * type both chooses the title text and decides which extras the click handler sends.
     */
    private String type, main_id, need_new_detuct;
    private String contract_id;

    public MoneyDetailsDialog(Activity act, ArrayList<TextFileData> items, String type, String main_id, String need_new_detuct) {
        super(act);
        this.act = act;
        this.items = items;
        this.type = type;
        this.main_id = main_id;
        this.need_new_detuct = need_new_detuct;
    }

    public MoneyDetailsDialog(Activity act, ArrayList<TextFileData> items, String type, String contract_id) {
        super(act);
        this.act = act;
        this.items = items;
        this.type = type;
        this.contract_id = contract_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_details_dialog);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mFinish = findViewById(R.id.money_details_dialog_finish);
        mRecycler = findViewById(R.id.money_details_dialog_recycler);
        mTitleTv = findViewById(R.id.money_details_dialog_title);

        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new TextFileAdapter(act);
        mAdapter.upDataList(items);
        mRecycler.setAdapter(mAdapter);

        // Clearing FLAG_ALT_FOCUSABLE_IM lets this dialog's window interact with the soft
        // keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void initData() {
        // Only these three type values appear as the title. Any other value, including "请款提交" and
        // "请款详情", gets the heading "明细".
        if (type.equals("保证金详情") || type.equals("补缴详情") || type.equals("处罚类别定义")) {
            mTitleTv.setText(type);
        } else {
            mTitleTv.setText("明细");
        }
    }

    @Override
    public void initViewOper() {
        mAdapter.setOnItemClickListener(s -> {

            // The listener receives the clicked row's text, and only a row whose text equals this
            // label reacts; other rows do nothing.
            if (s.equals("累计违规扣款：")) {
                Intent intent = new Intent(act, DeductionDetailsItemActivity.class);
                intent.putExtra("tag", "请款管理");

                // If type matches neither value, the activity still starts, carrying only the tag
                // extra.
                if (type.equals("请款提交")) {
                    intent.putExtra("main_id", main_id);
                    intent.putExtra("need_new_detuct", need_new_detuct);
                } else if (type.equals("请款详情")) {
                    intent.putExtra("contract_id", contract_id);
                }

                act.startActivity(intent);
            }
        });

        mFinish.setOnClickListener(v -> {
            // The isShowing check means a tap that arrives after the dialog is dismissed does
            // nothing.
            if (isShowing()) {
                dismiss();
            }
        });
    }
}
