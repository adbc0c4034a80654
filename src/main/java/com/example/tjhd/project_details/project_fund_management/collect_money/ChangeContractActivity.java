/*
 * Lists the contracts passed in the intent and returns the one the user picks. The list arrives as
 * a JSON string and Gson parses it into SingleChoiceBean objects. SingleChoiceDialog.showChoices
 * fills the list view with them, marking the current id. Its callback sets RESULT_OK with the
 * bean's content as contract_name and its id, then closes the page.
 */
package com.example.tjhd.project_details.project_fund_management.collect_money;

import android.content.Intent;
import android.os.Bundle;

import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.tjhd.R;
import com.example.tjhd.project_details.change_negotiation.dialog.SingleChoiceDialog;
import com.example.tjhd.project_details.change_negotiation.dialog.SingleChoiceDialog.SingleChoiceBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 选择合同：contractSingleChoice 是合同（SingleChoiceBean 列表）的 JSON，contractSingleChoiceId 是当前合同；
 * 选中一个后带 contract_name 和 id 返回 RESULT_OK
 */
public class ChangeContractActivity extends BaseActivity implements BaseInterface {
    private ArrayList<SingleChoiceBean> contracts;
    private String contractId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_contract);
        // initData runs first because initViewOper hands contracts and contractId to showChoices.
        initData();
        initView();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.activity_change_contract_finish));
    }

    @Override
    public void initData() {
        // A missing extra makes Gson return null, which leaves contracts null.
        contracts = new Gson().fromJson(getIntent().getStringExtra("contractSingleChoice"), new TypeToken<ArrayList<SingleChoiceBean>>() {
        }.getType());
        contractId = getIntent().getStringExtra("contractSingleChoiceId");
    }

    @Override
    public void initViewOper() {
        SingleChoiceDialog.showChoices(findViewById(R.id.activity_change_contract_list), contracts, contractId, bean -> {
            setResult(RESULT_OK, new Intent().putExtra("contract_name", bean.getContent()).putExtra("id", bean.getId()));
            finish();
        });
    }
}
