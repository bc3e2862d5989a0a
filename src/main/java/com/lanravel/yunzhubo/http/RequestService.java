/*
 * Declares the HTTP endpoints of the app's server as a Retrofit interface. HttpClient.getService
 * supplies the single implementation, whose relative paths are resolved against HttpClient.HTTP
 * and whose requests gain the platform and version query parameters. Each method returns a Call
 * that a caller typically enqueues with a CusCallBack, which routes the parsed body to onSuccess
 * and errors to onFailed. Most user-specific endpoints take the session token as a userToken query
 * parameter, while a few carry it in the path. Endpoints that answer with no useful content are
 * typed as Empty, so their body parses to an object with no fields.
 */
package com.lanravel.yunzhubo.http;

import com.lanravel.yunzhubo.bean.BannerListBean;
import com.lanravel.yunzhubo.bean.CityBean;
import com.lanravel.yunzhubo.bean.CourseCommentBean;
import com.lanravel.yunzhubo.bean.CourseMessageBean;
import com.lanravel.yunzhubo.bean.ExpertInfoBean;
import com.lanravel.yunzhubo.bean.ImageTokenBean;
import com.lanravel.yunzhubo.bean.LoginBean;
import com.lanravel.yunzhubo.bean.ModuleListBean;
import com.lanravel.yunzhubo.bean.MsgTotalBean;
import com.lanravel.yunzhubo.bean.ProCityBean;
import com.lanravel.yunzhubo.bean.QuestionMsgBean;
import com.lanravel.yunzhubo.bean.VersionBean;
import com.lanravel.yunzhubo.resp.AnswerListResp;
import com.lanravel.yunzhubo.resp.ArticleRecommendResp;
import com.lanravel.yunzhubo.resp.CityResp;
import com.lanravel.yunzhubo.resp.CollectListResp;
import com.lanravel.yunzhubo.resp.CommentaryMsgResp;
import com.lanravel.yunzhubo.resp.CourseCommentResp;
import com.lanravel.yunzhubo.resp.FavoritesMsgResp;
import com.lanravel.yunzhubo.resp.MyArticleListResp;
import com.lanravel.yunzhubo.resp.QuestionListResp;
import com.lanravel.yunzhubo.resp.RecommendClassResp;
import com.lanravel.yunzhubo.resp.SystemMsgResp;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface RequestService {

    /**
     * 登录
     * @param phoneNumber
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("api/base/members/mobile/{phoneNumber}")
    Call<LoginBean> setLogin(@Path("phoneNumber") String phoneNumber,
                             @Field("password") String password);

    /**
     * 第三方登录
     * @param accountType
     * @param accountName
     * @param accountIdentity
     * @return
     */
    @POST("api/base/members/tpAccount")
    Call<LoginBean> setThirdLogin(@Query("accountType") String accountType,
                                  @Query("accountName") String accountName,
                                  @Query("accountIdentity") String accountIdentity);

    /**
     * 第三方登录绑定电话号码
     * @param accountType
     * @param accountName
     * @param accountIdentity
     * @param phoneNumber
     * @param code
     * @return
     */
    @PUT("api/base/members/tpAccount/mobile")
    Call<LoginBean> thirdBindPhone(@Query("accountType") String accountType,
                                   @Query("accountName") String accountName,
                                   @Query("accountIdentity") String accountIdentity,
                                   @Query("phoneNumber") String phoneNumber,
                                   @Query("code") String code);
    /**
     * 注册用户
     * @param phoneNumber
     * @param code
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("api/base/members/reg")
    Call<LoginBean> getRegistered(@Query("phoneNumber") String phoneNumber,
                                  @Query("code") String code,
                                  @Field("password") String password);

    /**
     * 修改个人信息
     * @param userToken
     * @return
     */
    @PUT("api/base/members")
    Call<Empty> setUpUserInfo(@Query("userToken") String userToken,
                                   @QueryMap() Map<String, Object> addressMap);
    /**
     * 发送验证码
     * @param phoneNumber
     * @param smsType
     * @return
     */
    @GET("api/base/members/sms")
    Call<Empty> getCode(@Query("phoneNumber") String phoneNumber, @Query("smsType") String smsType);

    /**
     * 忘记密码
     * @param phoneNumber
     * @param code
     * @param password
     * @return
     */
    @FormUrlEncoded
    @PUT("api/base/members/forgetPwd")
    Call<Empty> setForgetPsd(@Query("phoneNumber") String phoneNumber,
                                  @Query("code") String code,
                                  @Field("password") String password);

    /**
     * 修改密码
     * @param userToken
     * @param code
     * @param password
     * @return
     */
    @FormUrlEncoded
    @PUT("api/base/members/restPwd")
    Call<Empty> setRestPwd(@Query("userToken")String userToken,
                               @Query("code") String code,
                               @Field("password") String password);

    /**
     * 获取用户个人信息接口
     * @param userToken
     * @return
     */
    @GET("api/base/members/token/{userToken}")
    Call<LoginBean> getUserInfo(@Path("userToken") String userToken);

    /**
     * 通过七牛获取Token
     * @return
     */
    @GET("api/portal/token/{scope}")
    Call<ImageTokenBean> getImageToken(@Path("scope") String scope);

    /**
     * 发表评论
     * @param id
     * @param content
     * @return
     */
    @FormUrlEncoded
    @POST("api/portal/course/courseComments")
    Call<CourseCommentBean> setComment(@Query("userToken") String userToken,
                                       @Query("id") int id,
                                       @Field("content") String content);

    /**
     * positive 和 negative 正向和逆向反馈的实现接口
     *
     * @param operatorType
     * @return
     */
    @POST("api/portal/course/courseCommentsLike")
    Call<Empty> setCommentPar(@Query("userToken") String userToken,
                                   @Query("id") int id,
                                   @Query("operatorType") String operatorType);

    /**
     * 删除评论（自己评论的话题）
     * @param id
     * @return
     */
    @POST("api/portal/course/delCourseComments")
    Call<Empty> setCommentDel(@Query("userToken") String userToken,
                                   @Query("id") int id);

    /**
     * 收藏话题
     * @param id
     * @param operatorType
     * @return
     */
    @POST("api/portal/course/collectCourse")
    Call<Empty> setCourseCol(@Query("userToken") String userToken,
                                  @Query("id") int id,
                                  @Query("operatorType") String operatorType);

    /**
     * 点赞话题
     * @param id
     * @param operatorType
     * @return
     */
    @POST("api/portal/course/courseLike")
    Call<Empty> setCoursePare(@Query("userToken") String userToken,
                                   @Query("id") int id,
                                   @Query("operatorType") String operatorType);
    /**
     * 获取信息页面标题接口
     * @return
     */
    @GET("api/portal/course/moduleList")
    Call<List<ModuleListBean>> getMainTag();

    /**
     * 获取banner接口
     * @return
     */
    @GET("api/portal/course/advertisementList")
    Call<List<BannerListBean>> getBanner();

    /**
     * 获取讲课行首页的数据
     *
     * @param classId 讲课行标id
     * @param pageNo  第几页
     * @param pageSize 一页几条
     * @return
     */
    @GET("api/portal/course/courseList")
    Call<RecommendClassResp> getClassLine(
            @Query("classId") int classId,
            @Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize
    );
    
    /**
     * 获取话题详情
     * @param id
     * @return
     */
    @GET("api/portal/course/courseDetails")
    Call<CourseMessageBean> getCourseMessage(@Query("userToken") String userToken,
                                           @Query("id") int id);

    /**
     * 获取评论列表
     *
     * @param id       话题id
     * @param pageNo   第几页
     * @param pageSize 一页几条
     * @return
     */
    @GET("api/portal/course/courseCommentsList")
    Call<CourseCommentResp> getCommentList(@Query("userToken") String userToken,
                                                @Query("id") int id,
                                                @Query("pageNo") int pageNo,
                                                @Query("pageSize") int pageSize);

    /**
     * 获取话题摘要列表
     * @param pageNo
     * @param pageSize
     * @return
     */
    @GET("api/portal/course/courseRecommendList")
    Call<RecommendClassResp> getRecommendClass(@Query("pageNo") int pageNo,
                                               @Query("pageSize") int pageSize);

    /**
     * 收藏内容
     *
     * @param type
     * @return
     */
    @GET("api/portal/countInfo/collectList")
    Call<CollectListResp> getCollectList(@Query("userToken") String userToken,
                                              @Query("type") String type,
                                              @Query("pageNo") int pageNo,
                                              @Query("pageSize") int pageSize);

    /**
     * 图文列表
     *
     * @param classId 文章类别
     * @param pageNo   第几页
     * @param pageSize 一页几条
     * @return
     */
    @GET("api/portal/course/articleList")
    Call<ArticleRecommendResp> getArticleList(@Query("userToken") String userToken,
                                              @Query("classId") int classId,
                                              @Query("pageNo") int pageNo,
                                              @Query("pageSize") int pageSize
    );

    /**
     * 图文排序
     * @return
     */
    @POST("api/portal/course/articleSort")
    Call<Empty> setSro(@Query("userToken") String userToken,
                       @Query("currentId") int currentId,
                       @Query("previousId") int previousId
    );

    /**
     * 设置图文标签
     * @param userToken
     * @param id
     * @param tagId
     * @return
     */
    @POST("api/portal/course/articleTag")
    Call<Empty> setArticleTag(@Query("userToken") String userToken,
                       @Query("id") int id,
                              @Query("tagId") int tagId
    );

    /**
     * 我的文章
     * @return
     */
    @GET("api/portal/course/myArticleList")
    Call<MyArticleListResp> getMyArticleList(@Query("userToken") String userToken);

    /**
     * 图文推荐
     *
     *
     * @param pageNo   第几页
     * @param pageSize 一页几条
     * @return
     */
    @GET("api/portal/course/articleRecommendList")
    Call<ArticleRecommendResp> getArticleRecommendList(@Query("userToken") String userToken,
                                                       @Query("pageNo") int pageNo,
                                                       @Query("pageSize") int pageSize
    );

    /**
     * 图文收藏
     *
     *
     * @return
     */
    @POST("api/portal/course/articleCollect")
    Call<Empty> setArticleCollect(@Query("userToken") String userToken,
                                       @Query("id") int id,
                                       @Query("operatorType") String operatorType
    );

    /**
     * 图文推荐点赞
     * @return
     */
    @POST("api/portal/course/articleLike")
    Call<Empty> setArticleLike(@Query("userToken") String userToken,
                                     @Query("id") int id,
                                     @Query("operatorType") String operatorType
    );

    /**
     * 删除收藏的文章
     *
     * @return
     */
    @POST("api/portal/course/articleCancelCollect")
    Call<Empty> setCancelCollect(@Query("userToken") String userToken,
                                 @QueryMap Map<String, Object> map
    );

    /**
     * 系统信息
     *
     * @return
     */
    @GET("api/portal/countInfo/systemMsg")
    Call<SystemMsgResp> getSystemMsg(@Query("userToken") String userToken,
                                     @Query("pageNo") int pageNo,
                                     @Query("pageSize") int pageSize
    );

    /**
     * 接受与赞
     *
     * @return
     */
    @GET("api/portal/countInfo/favoritesMsg")
    Call<FavoritesMsgResp> getFavoritesMsg(@Query("userToken") String userToken,
                                           @Query("pageNo") int pageNo,
                                           @Query("pageSize") int pageSize
    );

    /**
     * 评论信息
     *
     * @return
     */
    @GET("api/portal/countInfo/commentaryMsg")
    Call<CommentaryMsgResp> getCommentaryMsg(@Query("userToken") String userToken,
                                             @Query("pageNo") int pageNo,
                                             @Query("pageSize") int pageSize
    );

    /**
     * 消息总数
     *
     * @return
     */
    @GET("api/portal/countInfo/msgTotal")
    Call<MsgTotalBean> getMsgTotal(@Query("userToken") String userToken);

    /**
     * 系统信息接口
     *
     * @return
     */
    @PUT("api/portal/countInfo/readSystemMsg")
    Call<Empty> setReadSystemMsg(@Query("userToken") String userToken,
                                           @Query("id") int id
    );

    /**
     * 评论信息接口
     *
     * @return
     */
    @PUT("api/portal/countInfo/readCommentMsg")
    Call<Empty> setReadCommentMsg(@Query("userToken") String userToken,
                                 @Query("id") int id
    );

    /**
     * 点赞信息接口
     *
     * @return
     */
    @PUT("api/portal/countInfo/readLikeMsg")
    Call<Empty> setReadLikeMsg(@Query("userToken") String userToken,
                                  @Query("id") int id
    );

    /**
     * 举报
     * @return
     */
    @POST("api/portal/countInfo/report")
    Call<Empty> reportUser(@Query("userToken") String userToken,
                                  @Query("reportedUserToken") String reportedUserToken
    );
    /**
     * 查看他人信息
     * @param userToken
     * @return
     */
    @GET("api/portal/countInfo/OtherInfo/{userToken}")
    Call<LoginBean> getOtherInfo(@Path("userToken") String userToken);

    /**
     * 更换电话
     * @return
     */
    @GET("api/base/members/updateMobile")
    Call<Empty> setUpPhone(@Query("userToken") String userToken,
                           @Query("newPhoneNumber") String newPhoneNumber,
                           @Query("oldCode") String oldCode,
                           @Query("newCode") String newCode
    );
    /**
     * 第三方账号绑定或解绑
     * @return
     */
    @PUT("api/base/members/tpAccount")
    Call<Empty> setTpAccount(@Query("userToken") String userToken,
                                  @Query("operatorType") String operatorType,
                                  @Query("accountType") String accountType,
                                  @QueryMap Map<String, Object> map
    );

    /**
     * 意见反馈
     * @return
     */
    @FormUrlEncoded
    @POST("api/portal/countInfo/feedBack")
    Call<Empty> feedBack(@Query("userToken") String userToken,
                         @Field("content") String content
    );

    /**
     * 我的提问
     * @param pageNo
     * @param pageSize
     * @return
     */
    @GET("api/portal/countInfo/questionList")
    Call<QuestionListResp> getHisQuestionList(@Query("userToken") String userToken,
                                        @Query("pageNo") int pageNo,
                                        @Query("pageSize") int pageSize
    );

    /**
     * 获取地区id
     * @param addressMap
     * @return
     */
    @GET("manager/public/placeId")
    Call<ProCityBean> getCityId(@QueryMap() Map<String, Object> addressMap);

    /**
     * 获取地区列表
     * @param addressMap
     * @return
     */
    @GET("manager/public/regionList")
    Call<CityResp> getRegionList(@QueryMap() Map<String, Object> addressMap);

    /**
     * 获取个人标签列表
     * @param userToken
     * @return
     */
    @GET("api/portal/course/tagList")
    Call<List<CityBean>> getTagList(@Query("userToken") String userToken);

    /**
     * 获取版本信息接口
     *
     * @param type 应用类型
     * @return
     */
    @GET("api/portal/version")
    Call<VersionBean> checkVersion(@Query("type") String type);

    /**
     * 获取专家信息块接口
     * @return
     */
    @GET("api/portal/course/expertInfo")
    Call<List<ExpertInfoBean>> getExpertInfo();

    /**
     * 获取问题广场问题列表接口
     *
     * @param type     类型
     * @param pageNo   第几页
     * @param pageSize 一页几条
     * @return
     */
    @GET("api/portal/course/questionList")
    Call<QuestionListResp> getQuestionList(
                                           @Query("type") String type,
                                           @Query("pageNo") int pageNo,
                                           @Query("pageSize") int pageSize
    );

    /**
     * 问题队列
     * @param userToken
     * @return
     */
    @GET("api/portal/countInfo/answerList")
    Call<AnswerListResp> getAnswerList(@Query("userToken") String userToken,
                                               @Query("pageNo") int pageNo,
                                               @Query("pageSize") int pageSize
    );

    /**
     * 获取问题详情接口
     * @param id
     * @return
     */
    @GET("api/portal/course/questionDetails")
    Call<QuestionMsgBean> getQuestionDetails(@Query("userToken") String userToken,
                                               @Query("id") int id);

    /**
     * 获取话问题评论列表
     * @return
     */
    @GET("api/portal/course/questionCommentsList")
    Call<CourseCommentResp> getQuestionCommentsList(@Query("userToken") String userToken,
                                                    @Query("id") int id,
                                                    @Query("pageNo") int pageNo,
                                                    @Query("pageSize") int pageSize);

    /**
     * 问题评论点赞
     * @param userToken
     * @param id
     * @param operatorType
     * @return
     */
    @POST("api/portal/course/questionCommentsLike")
    Call<Empty> setQuestionCommentsLike(@Query("userToken") String userToken,
                                        @Query("id") int id,
                                        @Query("operatorType") String operatorType);

    /**
     * 问题点赞
     * @param userToken
     * @param id
     * @param operatorType
     * @return
     */
    @POST("api/portal/course/questionLike")
    Call<Empty> setQuestionLike(@Query("userToken") String userToken,
                                @Query("id") int id,
                                @Query("operatorType") String operatorType);

    /**
     * 问题收藏
     * @param userToken
     * @param id
     * @param operatorType
     * @return
     */
    @POST("api/portal/course/questionCollect")
    Call<Empty> setQuestionCollect(@Query("userToken") String userToken,
                                   @Query("id") int id,
                                   @Query("operatorType") String operatorType);

    /**
     * 问题评论删除
     * @param userToken
     * @param id
     * @return
     */
    @POST("api/portal/course/questionCommentsDel")
    Call<Empty> setQuestionCommentsDel(@Query("userToken") String userToken,
                                       @Query("id") int id);

    /**
     * 发表问题评论
     * @param contentId
     * @param content
     * @return
     */
    @FormUrlEncoded
    @POST("api/portal/course/questionCommentsPublish")
    Call<CourseCommentBean> setQuestionCommentsPublish(@Field("content") String content,
                                                       @Query("userToken") String userToken,
                                                       @Query("id") int contentId);
    /**
     * 问题发表
     * @param userToken
     * @param title
     * @param content
     * @param addressMap
     * @return
     */
    @FormUrlEncoded
    @POST("api/portal/course/questionPublish")
    Call<CourseCommentBean> setQuestionPublish(@Query("userToken") String userToken,
                                                       @Field("title") String title,
                                                       @Field("content") String content,
                                                       @QueryMap() Map<String, Object> addressMap);

    /**
     * 频道列表
     * @return
     */
    @GET("api/portal/course/channelList")
    Call<List<ModuleListBean>> getBpTitle();
}
