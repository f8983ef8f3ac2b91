/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each annotation fixes the verb and
 * path, and the Retrofit converter decodes the JSON reply into the declared return type. Paths
 * that start with a slash resolve against the Retrofit base URL, which AppClientImplementation
 * sets to Config.BASE_URL. The @HTTP methods with full URLs go to other hosts instead. Base-host
 * calls mostly return the PackingData envelope, while every full-URL call except push takes a
 * query map plus a body and returns ShanghaiPackingData. Some paths are declared twice with
 * different result types, so one reply can be decoded into whichever shape the caller picks.
 */
package com.cyvano.cet.repository

import com.cyvano.cet.bean.GoodsInfoEntity
import com.cyvano.cet.bean.WxPayInfo
import com.cyvano.cet.bean.ZFBPayInfo
import com.cyvano.cet.data.AdvertisingData
import com.cyvano.cet.data.AnsSheetData
import com.cyvano.cet.data.AnswerResultData
import com.cyvano.cet.data.AnylisticData
import com.cyvano.cet.data.AppUpgradeInfoData
import com.cyvano.cet.data.AuthenticityData
import com.cyvano.cet.data.AuthenticityPreviewData
import com.cyvano.cet.data.CommendBean
import com.cyvano.cet.data.ExaminationData
import com.cyvano.cet.data.KeyPointPreviewData
import com.cyvano.cet.data.KeyPointTestingReportData
import com.cyvano.cet.data.LearningData
import com.cyvano.cet.data.LearningHomeShareData
import com.cyvano.cet.data.LoginData
import com.cyvano.cet.data.PackingData
import com.cyvano.cet.data.PushData
import com.cyvano.cet.data.RecommendWordData
import com.cyvano.cet.data.ReportingShareData
import com.cyvano.cet.data.ShanghaiPackingData
import com.cyvano.cet.data.TestReportData
import com.cyvano.cet.data.VideoData
import com.cyvano.cet.data.VocabularyBean
import com.cyvano.cet.data.WordBean
import com.cyvano.cet.data.WordHomeData
import com.cyvano.cet.data.WordShareData
import com.cyvano.cet.ui.mine.AddrUserData
import com.cyvano.cet.ui.mine.RecordTestData
import com.cyvano.cet.ui.mine.SelectedCardData
import com.cyvano.cet.ui.mine.UserInfoData
import com.cyvano.cet.utils.burypoint.BpResponseBean

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap

/**
 * Retrofit generates the implementation at run time, so editing a signature here silently changes
 * the request sent, with no compile-time check against the server. Suspend methods return the
 * decoded body and throw on failure, while the two Call methods send nothing until the caller
 * executes or enqueues them.
 */
interface Apiconfig {

    /**
     * Retrofit sends a RequestBody parameter unconverted, so the caller must set its content type
     * and encoding; the reply arrives as LearningHomeShareData inside PackingData.
     */
    @POST("/user/getPicUrl")
    suspend fun getLearningHomeShareData(@Body params: RequestBody): PackingData<LearningHomeShareData>

    @GET("/study/index")
    suspend fun getLearningList(@QueryMap params: Map<String, String>): PackingData<LearningData>

    /**
     * Like most base-host POSTs, the whole request is the caller-built RequestBody, and the
     * payload sits inside PackingData.
     */
    @POST("/point/getHomeInfo")
    suspend fun getKeyPointPreview(@Body params: RequestBody): PackingData<KeyPointPreviewData>

    /**
     * The /Home calls each decode into their own type; toTrainTest and trainHome give separate
     * preview and list models.
     */
    @POST("/Home/toTrainTest")
    suspend fun getAuthenticityPreview(@Body params: RequestBody): PackingData<AuthenticityPreviewData>

    /**
     * cancelAuthenticityHomeRecord below declares PackingData<Any>, so Gson leaves its payload as
     * generic maps, lists or primitives rather than a model class.
     */
    @POST("/Home/trainHome")
    suspend fun getAuthenticityList(@Body params: RequestBody): PackingData<AuthenticityData>

    //取消测试
    @POST("/Home/trainHomeCancel")
    suspend fun cancelAuthenticityHomeRecord(@Body params: RequestBody): PackingData<Any>


    /**
     * Decodes into ExaminationData, the same type used by getExamination and
     * getAnalysisAnswerOrResumeExamination, so a change to that class affects all three replies.
     */
    @POST("/Home/getTrainInfo")
    suspend fun getAuthenticityDetail(@Body params: RequestBody): PackingData<ExaminationData>

    @HTTP(method = "POST", path = "https://appstudent.edu-platform.example/appstudent/appserver/admin/findNewVersionV2", hasBody = true)
    suspend fun getAppUpgradeInfo(@QueryMap params: Map<String, String>, @Body params1: RequestBody): ShanghaiPackingData<AppUpgradeInfoData>

    //获取用户登录信息
    @GET("/user/info")
    suspend fun getUserInfo(@QueryMap params: Map<String, String>): PackingData<UserInfoData>

    //自测报告页面
    @POST("/point/getExamInfo")
    suspend fun getExamination(@Body params: RequestBody): PackingData<ExaminationData>

    //吊起答题卡
    @POST("/point/getExamQuestInfo")
    suspend fun getExaminationAnsSheet(@Body params: RequestBody): PackingData<AnsSheetData>

    //提交答案，解答按钮，点击解答，查看答案之后的下一题
    @POST("/point/saveExamQuestion")
    suspend fun submitAnswer(@Body params: RequestBody): PackingData<AnswerResultData>

    @Multipart
    @HTTP(method = "POST", hasBody = true, path = "https://newbase.edu-platform.example/upload/commonUploadFile")
    suspend fun push(
            @Part file: MultipartBody.Part
    ): PushData

    //获取短信验证码
    @HTTP(method = "POST", hasBody = true, path = "https://appcomm-user.edu-platform.example/app-commserv-user/kaoyan/sendCodeNew")
    suspend fun sendMessageCode(@QueryMap params: Map<String, String>, @Body params1: RequestBody): ShanghaiPackingData<LoginData>

    //验证短信验证码
    @HTTP(method = "POST", hasBody = true, path = "https://appcomm-user.edu-platform.example/app-commserv-user/kaoyan/checkCode")
    suspend fun verifyMessageCode(@QueryMap params: Map<String, String>, @Body params1: RequestBody): ShanghaiPackingData<LoginData>

    //视频列表
    @HTTP(method = "POST", hasBody = true, path = "https://appcomm-live.edu-platform.example/app-commserv-live/kaoyan/live/getLineListNew")
    suspend fun getVideo(@QueryMap params: Map<String, String>, @Body params1: RequestBody): ShanghaiPackingData<VideoData>

    //提交详细地址
    @POST("/user/cetAddr")
    fun getUserAddr(@Body params: RequestBody): Call<Any>

    //提交证件相关的信息
    @POST("/user/cetCard")
    fun getUserCard(@Body params: RequestBody): Call<Any>

    //返回选中的证件或地址
    @POST("/user/selectCard")
    suspend fun getSelectedCard(@Body params: RequestBody): PackingData<SelectedCardData>

    //打点上报接口
    @POST("/log/writeCetPayLog")
    suspend fun submitBuryPoint(@Body params: RequestBody): PackingData<BpResponseBean>

    //获取返回的地址
    @POST("/user/getAddr")
    suspend fun getAddr(@Body params: RequestBody): PackingData<AddrUserData>

    //获取支付宝签名
    @HTTP(method = "POST", hasBody = true, path = "https://appcomm-pay.edu-platform.example/commservpay/aliPay/postgraduate/app")
    suspend fun getZFBSign(@QueryMap params: Map<String, String>, @Body params1: RequestBody): ShanghaiPackingData<ZFBPayInfo>

    //获取微信签名
    @HTTP(method = "POST", hasBody = true, path = "https://appcomm-pay.edu-platform.example/commservpay/wxPay/postgraduate/app")
    suspend fun getWxSign(@QueryMap params: Map<String, String>, @Body params1: RequestBody): ShanghaiPackingData<WxPayInfo>

    //获取商品信息
    @HTTP(method = "POST", hasBody = true, path = "https://appcomm-pay.edu-platform.example/commservpay/pay/goods/info")
    suspend fun getGoodsInfo(@QueryMap params: Map<String, String>, @Body params1: RequestBody): ShanghaiPackingData<GoodsInfoEntity>

    //获取Test记录
    @POST("/user/getTestRecord")
    suspend fun getRecordTest(@Body params: RequestBody): PackingData<RecordTestData>

    //设置头像和证件类型
    @POST("/user/updateUserHead")
    suspend fun setHeaderOrCetClass(@Body params: RequestBody): PackingData<Any>

    //主动接口上报
    @HTTP(method = "POST", hasBody = true, path = "https://appstudent.edu-platform.example/appstudent/appserver/base/addAppToken")
    suspend fun loginToken(@QueryMap params: Map<String, String>, @Body params1: RequestBody): ShanghaiPackingData<Any>

    //删除token
    @HTTP(method = "POST", hasBody = true, path = "https://appstudent.edu-platform.example/appstudent/appserver/base/delAppTokenByUserId")
    suspend fun deleteLoginToken(@QueryMap params: Map<String, String>, @Body params1: RequestBody): ShanghaiPackingData<Any>

    //请求广告位数据
    @HTTP(method = "POST", hasBody = true, path = "https://postgraduate-advertise.edu-platform.example/advertise/advertiseList")
    suspend fun getAdInfo(@QueryMap params: Map<String, String>, @Body params1: RequestBody): ShanghaiPackingData<List<AdvertisingData>>

    //获取报告页分享数据
    @POST("/point/getShareData")
    suspend fun getReportingShareData(@Body params: RequestBody): PackingData<ReportingShareData>

    //解析页跳转答卷页或查看报告页面
    @POST("/Home/goTraining")
    suspend fun getAnalysisAnswerOrResumeExamination(@Body params: RequestBody): PackingData<ExaminationData>

    //解析页直接跳解析页
    @POST("/Home/goTraining")
    suspend fun getAnalysisExaminationData(@Body params: RequestBody): PackingData<AnylisticData>

    //交卷
    @POST("/point/saveExamProgress")
    suspend fun submitAllAnswer(@Body params: RequestBody): PackingData<AnswerResultData>

    //获取报告(每日模块或自测模块)
    @POST("/point/getTestReport")
    suspend fun getTestReportData(@Body params: RequestBody): PackingData<TestReportData>

    //获取试卷之重点测试报告
    @POST("/point/getTestReport")
    suspend fun getKeyPointTestingReport(@Body params: RequestBody): PackingData<KeyPointTestingReportData>

    /**
     * Same path as commendWord, but the reply is decoded as RecommendWordData directly, not inside
     * PackingData, so the two calls differ only in the shape Gson maps the JSON onto.
     */
    @POST("/word/recommendWord")
    suspend fun getRecommendWord(@Body params: RequestBody): RecommendWordData

    //新单词
    @POST("/word/recommendWord")
    suspend fun commendWord(@Body params: RequestBody): PackingData<CommendBean>

    /**
     * This and the word calls below each wrap their own payload type in PackingData.
     */
    @POST("/word/insertWordRecord")
    suspend fun word(@Body params: RequestBody): PackingData<WordBean>

    @POST("/word/selectUserWordSuface")
    suspend fun vocabulary(@Body params: RequestBody): PackingData<VocabularyBean>

    @POST("/word/selectShare")
    suspend fun share(@Body params: RequestBody): PackingData<WordShareData>

    @POST("/word/selectWordDegreeCount")
    suspend fun selectWordDegreeCount(@Body params: RequestBody): PackingData<WordHomeData>
}
