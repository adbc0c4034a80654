/*
 * Declares the backend calls as Retrofit methods that each POST a form to the same relative path
 * "api", so the server tells them apart only by the "service" field passed first. Each @Field
 * parameter becomes one form field of that name, and a @FieldMap adds each map entry as a further
 * field, letting callers send optional values without new methods. Each method returns an
 * unexecuted Call that the caller enqueues.
 */
package com.example.tjhd.api.services;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 后台接口：每个都是表单 POST，第一个参数是服务名
 */
public interface ApiService {
    /**
     * LoginActivity sends Enterprise.User.Login here and reads the token and profile fields from
     * the reply's data object.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postEnterprise_User_Login(@Field("service") String service, @Field("phone") String phone,
                                                 @Field("password") String password);

    /**
     * Sends the service name and nothing else.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postTj_App_CheckVersion(@Field("service") String service);

    /**
     * Adds one avatar field to the service name.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postSetAvatar(@Field("service") String service, @Field("avatar") String avatar);

    /**
     * ChangeName sends Enterprise.User.SetUsername with the edited name.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postEnterprise_User_SetUsername(@Field("service") String service, @Field("username") String username);

    /**
     * Only the service field is sent.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Bid_GetMyConEid2(@Field("service") String service);

    /**
     * Adds one partner_eid field.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postApp_Enterprise_GetIsReceiveBid(@Field("service") String service, @Field("partner_eid") String partner_eid);

    /**
     * The field and value arguments go out as form fields literally named "field" and "value",
     * next to partner_eid.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postApp_Enterprise_UpdateBid(@Field("service") String service, @Field("partner_eid") String partner_eid,
                                                    @Field("field") String field, @Field("value") String value);

    /**
     * Sends the service name and nothing else.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_Deposit_MyRefundList(@Field("service") String service);

    /**
     * Adds one construction_eid field.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_Deposit_CheckReplenishButtonStatus(@Field("service") String service,
                                                                   @Field("construction_eid") String construction_eid);

    /**
     * Posts a type field with the service name.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postOss_GetSignature(@Field("service") String service, @Field("type") String type);

    /**
     * Sends global_id and contract_id together.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ContractPayment_List(@Field("service") String service, @Field("global_id") String global_id,
                                                     @Field("contract_id") String contract_id);

    /**
     * Takes only global_id besides the service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ContractPayment_GetDefaultContractId(@Field("service") String service, @Field("global_id") String global_id);

    /**
     * Looks up by a single id field.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ContractPayment_Detail(@Field("service") String service, @Field("id") String id);

    /**
     * Same field pair as the payment list call: global_id and contract_id.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ContractPayment_GetFileSign(@Field("service") String service, @Field("global_id") String global_id,
                                                            @Field("contract_id") String contract_id);

    /**
     * The two flags are strings, sent as need_new_detuct and is_view exactly as passed, alongside
     * id.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ContractPayment_GetStartInfo(@Field("service") String service, @Field("id") String id,
                                                             @Field("need_new_detuct") String need_new_detuct, @Field("is_view") String is_view);

    /**
     * The map's values are Object, so each entry is sent as its string form after partner_eid and
     * tab.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Bid_GetList(@Field("service") String service, @Field("partner_eid") String partner_eid,
                                            @Field("tab") String tab, @FieldMap Map<String, Object> params);

    /**
     * partner_eid is the only extra field.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Bid_CheckFreeze(@Field("service") String service, @Field("partner_eid") String partner_eid);

    /**
     * bid_id plus any extra string pairs from the map.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postGetMyBidDetail(@Field("service") String service, @Field("bid_id") String bid_id,
                                          @FieldMap Map<String, String> params);

    /**
     * Sends bid_id and partner_eid.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Bid_ReadBid(@Field("service") String service, @Field("bid_id") String bid_id,
                                            @Field("partner_eid") String partner_eid);

    /**
     * TendersBidActivity sends V3En.Bid.SubmitBid with the three texts from its edit fields,
     * unparsed.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Bid_SubmitBid(@Field("service") String service, @Field("bid_id") String bid_id,
                                              @Field("partner_eid") String partner_eid, @Field("bid_price") String bid_price,
                                              @Field("bid_tax") String bid_tax, @Field("bid_price_tax") String bid_price_tax);

    /**
     * TendersParticiActivity sends V3En.Bid.RefuseBid with only the bid and partner ids.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Bid_RefuseBid(@Field("service") String service, @Field("bid_id") String bid_id,
                                              @Field("partner_eid") String partner_eid);

    /**
     * Identified by a single code field.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_CompletedBills_ApplyDetail(@Field("service") String service, @Field("code") String code);

    /**
     * global_id plus optional map fields.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_CompletedBills_RectifyList(@Field("service") String service, @Field("global_id") String global_id,
                                                           @FieldMap Map<String, String> params);

    /**
     * code is the only extra field.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_CompletedBills_ApplyRecall(@Field("service") String service, @Field("code") String code);

    /**
     * Takes a code field.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ProblemBills_Item(@Field("service") String service, @Field("code") String code);

    /**
     * Sends code and the new status value.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ProblemBills_ChangeStatus(@Field("service") String service, @Field("code") String code,
                                                          @Field("status") String status);

    /**
     * Single id field.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_Finance_Detail(@Field("service") String service, @Field("id") String id);

    /**
     * Sends one eid field.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_Deposit_GetDepositDetail(@Field("service") String service, @Field("eid") String eid);

    /**
     * Single id field, the same shape as the finance detail call.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_Finance_Delete(@Field("service") String service, @Field("id") String id);

    /**
     * Every field besides service comes from the map.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_PenalizeList(@Field("service") String service, @FieldMap Map<String, String> params);

    /**
     * Sends a format field.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Punish_GetPunishItem(@Field("service") String service, @Field("format") String format);

    /**
     * Sends the service name and nothing else.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Punish_GetPunishLevel(@Field("service") String service);

    /**
     * Sends global_project_id.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_GetCmEnt(@Field("service") String service, @Field("global_project_id") String global_project_id);

    /**
     * Every field besides service comes from the map.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_PenalizeSet(@Field("service") String service, @FieldMap Map<String, String> params);

    /**
     * Single id field.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Punish_Detail(@Field("service") String service, @Field("id") String id);

    /**
     * Only the service field is sent.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postMyConEid(@Field("service") String service);

    /**
     * Sends global_project_id and type.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Evaluate_Items(@Field("service") String service, @Field("global_project_id") String global_project_id, @Field("type") String type);

    /**
     * global_id plus optional map fields.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postTask_Material_Items(@Field("service") String service, @Field("global_id") String global_id, @FieldMap Map<String, String> params);

    /**
     * Takes a code field.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_Settlement_Detail(@Field("service") String service, @Field("code") String code);

    /**
     * The json argument travels as one plain form field, so callers pass it already serialised.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postApp_EnterpriseAdjust_Apply(@Field("service") String service, @Field("eid") String eid, @Field("json") String json);

    /**
     * survey_id is an int here, sent as its decimal text; project_id, type and the map entries go
     * alongside.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ProjectSurvey_GetSurveyDetailNew(@Field("service") String service, @Field("project_id") String project_id,
                                                                 @Field("survey_id") int survey_id, @Field("type") String type,
                                                                 @FieldMap Map<String, String> params);

    /**
     * Here survey_id is a String, unlike the int in the detail call.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ProjectSurvey_DeleteSurveyNew(@Field("service") String service, @Field("survey_id") String survey_id);

    /**
     * Sends survey_id, project_id, status, type and a json string together.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ProjectSurvey_SetProjectSurvey(@Field("service") String service, @Field("survey_id") String survey_id,
                                                               @Field("project_id") String project_id, @Field("status") String status,
                                                               @Field("type") String type, @Field("json") String json);
}
