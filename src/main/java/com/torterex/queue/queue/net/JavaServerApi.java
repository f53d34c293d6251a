/*
 * Retrofit service definition in which each method maps to one endpoint and returns a Call that
 * callers enqueue, typically with a CallbackPro. The queue endpoints post @FieldMap maps as form
 * bodies. PublicParamsInterceptor then adds session, nonce, timestamp, version, serial and
 * signature fields to those bodies before they are sent. Relative paths resolve against the
 * Retrofit base URL. Paths that begin with / keep only the base URL's scheme and host, and full
 * http URLs ignore the base URL entirely.
 */
package com.torterex.queue.queue.net;

import com.torterex.queue.queue.bean.BaseBean;
import com.torterex.queue.queue.net.result.BaseResult;
import com.torterex.queue.queue.net.result.LoginResult;
import com.torterex.queue.queue.net.result.NoteSettingResult;
import com.torterex.queue.queue.net.result.QueueListResult;
import com.torterex.queue.queue.net.result.QueueTypeListResult;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface JavaServerApi {

    //登录接口
    @FormUrlEncoded
    @POST("login")
    Call<LoginResult> login(@FieldMap HashMap<String, String> params);

    /**
     * The HashMap carries arbitrary keys, so the caller alone decides which field names the server
     * receives; nothing here checks them.
     */
    @FormUrlEncoded
    @POST("resetQueue")
    Call<BaseResult> resetQueue(@FieldMap HashMap<String, String> params);


    //当前队列接口
    @FormUrlEncoded
    @POST("queueCallList")
    Call<QueueListResult> getQueueList(@FieldMap HashMap<String, String> params);
    //队列类型接口
    @FormUrlEncoded
    @POST("queueTypeList")
    Call<QueueTypeListResult> getQueueTypeList(@FieldMap HashMap<String, String> params);


    //叫号接口
    @FormUrlEncoded
    @POST("callNumber")
    Call<QueueListResult> callNumber(@FieldMap HashMap<String, String> params);

    /**
     * Returns the same QueueListResult type as getQueueList and callNumber, so one handler can
     * process any of the three responses.
     */
    @FormUrlEncoded
    @POST("queueCallOp")
    Call<QueueListResult> queueCallOp(@FieldMap HashMap<String, String> params);

    //队列类型配置接口
    @FormUrlEncoded
    @POST("queueTypeConfig")
    Call<QueueTypeListResult> queueTypeConfig(@FieldMap HashMap<String, String> params);

    //设置接口
    @FormUrlEncoded
    @POST("getSettings")
    Call<NoteSettingResult> getSettings(@FieldMap HashMap<String, String> params);

    /**
     * Returns the same NoteSettingResult type as getSettings, so a caller can apply settings from
     * either response.
     */
    @FormUrlEncoded
    @POST("setSettings")
    Call<NoteSettingResult> setSettings(@FieldMap HashMap<String, String> params);


    @FormUrlEncoded
    @POST("v1/setting/mydatum")
    Call<BaseBean> setUserInfo(@Field("portraitPath") String portraitPath, @Field("gender") String gender, @Field("nickName") String nickName);

    //第三方登录
    @FormUrlEncoded
    @POST("v1/login/third_login")
    Call<BaseBean> getLoginUsesOther(@Field("USER_SOURCE") String USER_SOURCE, @Field("OPEN_ID") String OPEN_ID, @Field("ACCESS_TOKEN") String ACCESS_TOKEN, @Field("PORTRAIT") String PORTRAIT,
                                     @Field("USER_NICK_NAME") String USER_NICK_NAME);

    //绑定手机号
    @FormUrlEncoded
    @POST("v1/setting/bind_phone")
    Call<BaseBean> boundPhone(@Field("USER_PHONE_NUM") String USER_PHONE_NUM, @Field("inputCode") String inputCode);

    //绑定手机号
    @FormUrlEncoded
    @POST("v1/setting/bind_phone")
    Call<BaseBean> boussndPhone(@Field("USER_PHONE_NUM") String USER_PHONE_NUM, @Field("inputCode") String inputCode);


    //首页顶部banner
    @POST("/homepage/headpicture")
    Call<BaseBean> getHomeBanner();

    //首页的内容
    @POST("/homepage/bodypicture")
    Call<BaseBean> getHomeBody();


    //首页更多
    @FormUrlEncoded
    @POST("/homepage/bodypicture")
    Call<BaseBean> loadMoreHomeBody(@Field("pictureId") int pictureId, @Field("isTop") int isTop);


    /**
     * The leading slash replaces the base URL's path, and the int argument is sent under the form
     * name start_id.
     */
    @FormUrlEncoded
    @POST("/Server/api/web/index.php/v1/me/admire_fans")
    Call<BaseBean> loadMoreFansList(@Field("start_id") int page);


    //发布评论
    @POST("v1_0/scenic/comment/{id}")
    Call<BaseBean> comment(@Header("Authorization") String authorization, @Path("id") String page, @Body BaseBean bean);


    /**
     * A GET request has no FormBody, so PublicParamsInterceptor adds neither common fields nor a
     * signature to it. spotId fills the {id} segment.
     */
    @GET("http://api.example/Roundtable/QueueCallApi/v1_0/scenic/comments/{id}")
    Call<BaseBean> getComments(@Path("id") String spotId, @Query("page") int page);


    /**
     * The converter must read the response body as a list of BaseBean rather than a single object.
     */
    @GET("http://api.example/Roundtable/QueueCallApi/v1_0/scenic/list")
    Call<ArrayList<BaseBean>> getScenicList();

    @GET("http://api.example/Roundtable/QueueCallApi/v1_0/scenic/spot/{id}")
    Call<BaseBean> getSpot(@Path("id") String spotId);

    /*
图片详情
*/
    @FormUrlEncoded
    @POST("v1/picture/detail")
    Call<BaseBean> getPicDetail(@Field(value = "picturePath") String picturePath, @Field(value = "pictureId") String pictureId);

    /*
    向上滑动展示更多
     */
    @FormUrlEncoded
    @POST("v1/me/pullup")
    Call<BaseBean> getMePullMore(@Field(value = "pictureId") String pictureId);

    /*
  个人首页信息
   */
    @FormUrlEncoded
    @POST("/v1/me/index")
    Call<BaseBean> getMeMessage(@Field(value = "hisId") String hisId);


    //删除图片
    @FormUrlEncoded
    @POST("v1/me/deletelist")
    Call<BaseBean> deleAuthPostList(@Field(value = "pictureList") String pictureList);

    /*
粉丝列表
*/
    @FormUrlEncoded
    @POST("/v1/me/admire_fans")
    Call<BaseBean> getFansList(@Field(value = "pic") String pic);


    /*
检查更新
*/
    @POST("v1_0/app-release/guanjian")
    Call<BaseBean> update(@Body BaseBean bean);


}
