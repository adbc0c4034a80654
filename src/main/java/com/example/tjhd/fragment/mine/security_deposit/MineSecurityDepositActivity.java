/*
 * Shows the signed-in user's security deposit and keeps it current. On create, and whenever a new
 * intent reaches the activity, postMyRefundList fills the refund-status, amount and team-level
 * labels. On a 200 reply it then chains postCheckReplenishButtonStatus, which decides whether and
 * how the supplement button appears. The eid from the first reply is kept in construction_eid,
 * sent with the second request and handed to the supplement screen. The hint from the second reply
 * decides whether a tap opens that screen or only shows a toast. Any screen started through
 * registerResult reloads the page when it returns.
 */
package com.example.tjhd.fragment.mine.security_deposit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.statistics.StatisticsBase;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.settlementManagement.ContactLetterActivity;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.toast.ToastUtils;
import com.zackratos.ultimatebarx.library.UltimateBarX;

import java.text.DecimalFormat;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineSecurityDepositActivity extends BaseActivity implements BaseInterface {
    private Button mButton;
    private LinearLayout mRulesLinear,mRecordingLinear;
    private TextView mRefundTv,mPriceTv,mTagTv;
    /**
     * Filled by the button-status reply. While it is empty, including before that reply arrives,
     * tapping the button opens the supplement screen instead of showing a toast.
     */
    private String hint = "";
    /**
     * Taken from the refund-list reply and sent to both the button-status request and the
     * supplement screen, so it only holds a value once the first request has succeeded.
     */
    private String construction_eid = "";
    private ActivityResultLauncher<Intent> registerResult;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_security_deposit);
        initView();
        initData();
        initViewOper();
        initResult();
    }

    private void initResult() {
        // Every return from a screen launched through this launcher reloads the page, whatever the
        // result code, so the amount and button state reflect any changes made there.
        registerResult = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        result -> postMyRefundList());

    }

    @Override
    public void initView() {
        UltimateBarX.with(this)
                .fitWindow(false)                    //设置是否从状态栏底下开始布局，不设置默认fitWindow(false)，状态栏与布局的顶部重合
                .light(true)                         //状态栏透明且黑色字体
                .colorRes(R.color.transparent)          //通过资源文件设置状态栏颜色
                .applyStatusBar();
        //传一个ImageView控件
        finishAct(findViewById(R.id.activity_mine_security_deposit_finish));
        //规则
        mRulesLinear = findViewById(R.id.activity_mine_security_deposit_rules_linear);
        //退款状态
        mRefundTv = findViewById(R.id.activity_mine_security_deposit_refund);
        //保证金金额
        mPriceTv = findViewById(R.id.activity_mine_security_deposit_price);
        //类工队
        mTagTv = findViewById(R.id.activity_mine_security_deposit_tag);
        //保证金记录
        mRecordingLinear = findViewById(R.id.activity_mine_security_deposit_recording);
        //补充缴纳
        mButton = findViewById(R.id.activity_mine_security_deposit_button);

        // Because the layout starts under a transparent status bar, the title bar is pushed down
        // by the status bar height so it is not covered.
        RelativeLayout mRelativeTitle = findViewById(R.id.activity_mine_security_deposit_relative);
        ViewGroup.MarginLayoutParams mMPTitle = (ViewGroup.MarginLayoutParams) mRelativeTitle.getLayoutParams();
        mMPTitle.topMargin = getStatusBarHeight();
        mRelativeTitle.setLayoutParams(mMPTitle);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        postMyRefundList();
    }
    @Override
    public void initData() {
        postMyRefundList();
    }
    private void postMyRefundList(){
        // On the 200 path the dialog stays open and is closed by postCheckReplenishButtonStatus.
        // Error codes and network failures close it here.
        Util.showdialog(act,"");
        ApiManager.getInstance().create(ApiService.class).postV3Tj_Deposit_MyRefundList("V3Tj.Deposit.MyRefundList").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String result = Utils_Json.getCode_result(body);
                if (result.equals("200")){
                    JSONObject jsonObject = null;
                    try {jsonObject = new JSONObject(body).getJSONObject("data");} catch (JSONException ignored) {}
                    String total = Utils_Json.getStrVal(jsonObject,"total");
                    String ent_level = Utils_Json.getStrVal(jsonObject,"ent_level");
                    String status = Utils_Json.getStrVal(jsonObject,"status");
                    construction_eid = Utils_Json.getStrVal(jsonObject,"eid");
                    // An empty status hides the refund label entirely rather than showing blank
                    // text.
                    if (status.isEmpty()){
                        mRefundTv.setVisibility(View.GONE);
                    }else {
                        mRefundTv.setVisibility(View.VISIBLE);
                        mRefundTv.setText(status);
                    }
                    // An empty total means no deposit has been paid, so the "not paid" text is
                    // shown and the record entry is hidden.
                    if (total.isEmpty()){
                        mPriceTv.setText("未缴纳保证金");
                        mRecordingLinear.setVisibility(View.GONE);
                    }else {
                        // For example, a total of "12345.6" is shown as "12,345.60".
                        mPriceTv.setText(formatNumber(total));
                        mRecordingLinear.setVisibility(View.VISIBLE);
                    }
                    // For example, an ent_level of "A" is shown as "A类工队".
                    mTagTv.setText(ent_level+"类工队");
                    // This runs only after a 200 reply, so construction_eid already holds this
                    // reply's eid when it is sent.
                    postCheckReplenishButtonStatus();
                }else if (result.equals("10101")){
                    // Code 10101 clears the stored preferences, finishes every activity and opens
                    // the login screen.
                    Util.dialog_dismiss();
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                }else {
                    Util.dialog_dismiss();
                    Util.showToast(act,Utils_Json.getCode_msg(body));
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure only the dialog is closed, and the labels keep their
                // previous values.
                Util.dialog_dismiss();
            }
        });
    }
    /**
     * Returns the button state for construction_eid together with a hint that blocks the tap
     * action.
     */
    private void postCheckReplenishButtonStatus(){
        ApiManager.getInstance().create(ApiService.class).postV3Tj_Deposit_CheckReplenishButtonStatus("V3Tj.Deposit.CheckReplenishButtonStatus",construction_eid).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String result = Utils_Json.getCode_result(body);
                // Closes the dialog opened by postMyRefundList, whatever the result code.
                Util.dialog_dismiss();
                if (result.equals("200")){
                    JSONObject jsonObject = null;
                    try {jsonObject = new JSONObject(body).getJSONObject("data");} catch (JSONException ignored) {}
                    String button = Utils_Json.getStrVal(jsonObject,"button");
                    hint = Utils_Json.getStrVal(jsonObject,"hint");
                    // The values "hide", "gray" and "normal" are handled. Any other value leaves
                    // the button's visibility and background as they were.
                    if (button.equals("hide")){
                        mButton.setVisibility(View.GONE);
                    }else if (button.equals("gray")){
                        mButton.setVisibility(View.VISIBLE);
                        mButton.setBackgroundResource(R.drawable.button_off_bg);
                    }else if (button.equals("normal")){
                        mButton.setVisibility(View.VISIBLE);
                        mButton.setBackgroundResource(R.drawable.button_on_bg);
                    }
                }else if (result.equals("10101")){
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                }else {
                    Util.showToast(act,Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }
    /**
     * Parses the total as a double and formats it with grouping and two decimals, using the
     * default locale's separators and DecimalFormat's half-even rounding. Text that does not parse
     * is returned unchanged, so a non-numeric total still shows as sent.
     */
    private String formatNumber(String total){
        try {
            double number = Double.parseDouble(total);
            DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
            total = decimalFormat.format(number);
        } catch (NumberFormatException e) {}
        return total;
    }
    @Override
    public void initViewOper() {
        mButton.setOnClickListener(v -> {
            // A non-empty hint means the supplement is not allowed, so its text is shown instead
            // of opening the screen.
            if (hint.isEmpty()){
                Intent intent = new Intent(act,ReplenishReportActivity.class);
                intent.putExtra("construction_eid",construction_eid);
                registerResult.launch(intent);
            }else {
                ToastUtils.show(hint);
            }
        });
        mRecordingLinear.setOnClickListener(v -> {
            Intent intent = new Intent(act,SecurityDepositRecordActivity.class);
            intent.putExtra("route","列表");
            registerResult.launch(intent);
        });
        mRulesLinear.setOnClickListener(v -> {
            // Records a statistics event and sets the current page before opening the rules page.
            // That page is started without registerResult, so returning from it does not reload.
            StatisticsBase.insertData("保证金规则");
            StatisticsBase.setCurrent_page("保证金规则");
            Intent intent = new Intent(act,ContactLetterActivity.class);
            intent.putExtra("title", "保证金规则");
            startActivity(intent);
        });
    }




    /**
     * Looks up the platform's status_bar_height dimension and returns 0 when the identifier is not
     * found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
