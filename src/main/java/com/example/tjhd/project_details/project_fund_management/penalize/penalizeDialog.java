/*
 * Fetches the penalty-level definitions from the V3En.Punish.GetPunishLevel endpoint and shows
 * them in a non-cancellable MoneyDetailsDialog. A loading dialog is shown before the request and
 * dismissed on every outcome. A response code of "200" builds one name/remark row per entry,
 * "10101" clears stored preferences and returns to login, and any other code shows the server's
 * message as a toast.
 */
package com.example.tjhd.project_details.project_fund_management.penalize;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.example.base.ActivityCollectorTJ;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.adapter.TextFileData;
import com.example.tjhd.project_details.project_fund_management.request_payout.dialog.MoneyDetailsDialog;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class penalizeDialog {

    /**
     * The Activity serves as the context for the loading dialog, the result dialog, the toasts and
     * the login intent, so it must still be alive when the callback runs.
     */
    public static void show(Activity act) {
        Util.showdialog(act, "");
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postV3En_Punish_GetPunishLevel("V3En.Punish.GetPunishLevel");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                String string = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(string);

                // The loader is dismissed before the code is branched on, so it closes whether the
                // result is success, logout or error.
                Util.dialog_dismiss();
                if (code.equals("200")) {
                    ArrayList<TextFileData> list = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        JSONArray data = Utils_Json.getJSONArrayVal(jsonObject, "data");
                        // If parsing throws partway through, the rows built so far are kept and
                        // the dialog still opens, possibly with an empty list.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject o = data.getJSONObject(i);
                            String name = Utils_Json.getStrVal(o, "name");
                            String remark = Utils_Json.getStrVal(o, "remark");
                            // Each row shows the level name with a full-width colon appended as
                            // its label, and the remark as its value.
                            list.add(new TextFileData(1, name+"：", remark));
                        }
                    } catch (JSONException e) {

                    }

                    MoneyDetailsDialog dialog = new MoneyDetailsDialog(act, list, "处罚类别定义", "");
                    // Both flags are cleared so that back presses and outside taps do not close
                    // it. The window width is set to 0.85 after show().
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    Util.setDialogWindow(act, dialog, 0.85);
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    act.startActivity(new Intent(act, LoginActivity.class));
                } else {
                    String code_msg = Utils_Json.getCode_msg(string);
                    Util.showToast(act, code_msg);
                }
            }

            // A network failure only closes the loader; the user sees no message.
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }
}
