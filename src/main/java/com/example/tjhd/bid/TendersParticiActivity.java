/*
 * Refusal screen reusing TendersBidActivity's click handling and result: initView only sets its
 * own layout, so the price fields stay null, and submit posts V3En.Bid.RefuseBid without reading
 * them.
 */
package com.example.tjhd.bid;

import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.services.ApiService;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 不参与（带入 bid_id、partner_eid、is_pre）：确认后把不参与提交到后台，成功时和投标一样以 165487 返回
 */
public class TendersParticiActivity extends TendersBidActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.act_tenders_submit);
    }

    @Override
    protected Call<ResponseBody> submit() {
        return ApiManager.getInstance().create(ApiService.class).postV3En_Bid_RefuseBid("V3En.Bid.RefuseBid",
                getIntent().getStringExtra("bid_id"), getIntent().getStringExtra("partner_eid"));
    }
}
