/*
 * Bid submission screen: initView shows the "title" extra and prefills price, tax and
 * tax-inclusive price from the intent, and the submit button enqueues the call that submit()
 * builds. On code 200 it finishes with result 165487; on 10101 it clears user data and returns to
 * login; any other code shows the server's message. initView and submit are protected hooks that
 * TendersParticiActivity overrides, reusing the same button handling and result for a refusal.
 */
package com.example.tjhd.bid;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 投标 / 参与（带入 bid_id、partner_eid、指导价格和税率、"title" 按钮文字等）：价格、税率、含税价格预填指导价，
 * 确认后提交到后台，成功时以 165487 返回
 */
public class TendersBidActivity extends BaseActivity {
    private EditText mPriceEdit, mTaxEdit, mPriceTaxEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initViewOper();
    }

    protected void initView() {
        // The layout is set inside initView rather than onCreate so a subclass can use its own;
        // that layout must still contain act_tenders_submit_button, which initViewOper looks up.
        setContentView(R.layout.act_tenders_bid);
        ((TextView) findViewById(R.id.act_tenders_bid_title)).setText(getIntent().getStringExtra("title"));
        mPriceEdit = findViewById(R.id.act_tenders_bid_price);
        mTaxEdit = findViewById(R.id.act_tenders_bid_tax);
        mPriceTaxEdit = findViewById(R.id.act_tenders_bid_price_tax);
        mPriceEdit.setText(getIntent().getStringExtra("bid_price"));
        mTaxEdit.setText(getIntent().getStringExtra("bid_tax"));
        mPriceTaxEdit.setText(getIntent().getStringExtra("bid_price_tax"));
    }

    private void initViewOper() {
        // submit() runs on each tap, so the fields are read at that moment, not when the screen
        // opened.
        findViewById(R.id.act_tenders_submit_button).setOnClickListener(v -> submit().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                if (code.equals("200")) {
                    // No data intent is attached; the caller sees only the result code.
                    setResult(165487);
                    finish();
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.showToast(act, "网络异常，请稍后重试");
            }
        }));
    }

    //投标 / 参与：提交价格、税率和含税价格
    protected Call<ResponseBody> submit() {
        // The three values are sent as typed text, with no parsing or arithmetic between them.
        return ApiManager.getInstance().create(ApiService.class).postV3En_Bid_SubmitBid("V3En.Bid.SubmitBid",
                getIntent().getStringExtra("bid_id"), getIntent().getStringExtra("partner_eid"),
                getTvText(mPriceEdit), getTvText(mTaxEdit), getTvText(mPriceTaxEdit));
    }
}
