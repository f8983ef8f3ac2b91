/*
 * Turns an integer request code into one network call. Each of the three dispatchers (doGet and
 * the two doPost overloads) matches the code in a when, builds the arguments by invoking the
 * caller's lambdas, and calls one private helper. Each helper gets the endpoint call from the
 * inherited apiconfig and passes it through one inherited handler: handleShanghaiResponse for
 * endpoints that take a query map plus a body, handleUpdateResponse for the submit, cancel and
 * header calls, handlePushResponse for the file upload, and handleResponse for the rest. Each
 * dispatcher runs inside tryCall and casts the untyped result to MyResponse<T>, so the caller must
 * pick a T that matches the code.
 */
package com.cyvano.cet.repository

import com.cyvano.cet.MyLog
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
import com.cyvano.cet.data.PushData
import com.cyvano.cet.data.ReportingShareData
import com.cyvano.cet.data.TestReportData
import com.cyvano.cet.data.VideoData
import com.cyvano.cet.data.VocabularyBean
import com.cyvano.cet.data.WordBean
import com.cyvano.cet.data.WordHomeData
import com.cyvano.cet.data.WordShareData
import com.cyvano.cet.repository.data.MyResponse
import com.cyvano.cet.ui.mine.AddrUserData
import com.cyvano.cet.ui.mine.RecordTestData
import com.cyvano.cet.ui.mine.SelectedCardData
import com.cyvano.cet.ui.mine.UserInfoData
import com.cyvano.cet.utils.burypoint.BpResponseBean
import okhttp3.MultipartBody
import okhttp3.RequestBody

/***
 * 执行数据操作的仪表器
 */
class DataInstrumentation : DataRepository() {
    /**
     * Handles the two codes whose endpoints take only query parameters. Any other code falls back
     * to getLearningList without a log line, unlike the doPost overloads. For example,
     * doGet(CONFIG_GET_EXAMINATION = 1, ...) fetches the learning list.
     */
    suspend fun <T : Any> doGet(config: Int, params: () -> Map<String, String>): MyResponse<T> =
        tryCall {
            // res is typed Any because every branch returns a MyResponse with a different payload
            // type.
            val res: Any = when (config) {
                // params is invoked only inside the tryCall block, so an exception while building
                // the map is raised within tryCall and not at the caller.
                CONFIG_GET_LEARNING_LIST -> getLearningList(params.invoke())
                CONFIG_GET_USERINFO -> getUserInfoList(params.invoke())
                else -> getLearningList(params.invoke())
            }
            // Unchecked cast: because generics are erased, only the MyResponse class is checked
            // here. A T that does not match the payload of the branch taken shows up later as a
            // ClassCastException where the data is read.
            res as MyResponse<T>
        }


    /**
     * Dispatches the codes whose endpoints take only a request body; the body lambda is invoked
     * once, inside the chosen branch.
     */
    suspend fun <T : Any> doPost(config: Int, params: () -> RequestBody): MyResponse<T> =
        tryCall {
            val res: Any = when (config) {
                // CONFIG_GET_AUTHENTICITY_LIST is 40, the same value as CONFIG_DELETE_LOGIN.
                // Passed here, 40 means the authenticity list; passed to the three-argument
                // overload, it means deleting the login token.
                CONFIG_GET_AUTHENTICITY_LIST -> getAuthenticityList(params.invoke())
                CONFIG_GET_AUTHENTICITY_DETAIL -> getAuthenticityDetail(params.invoke())
                CONFIG_GET_EXAMINATION_ANS_SHEET -> getExaminationAnsSheet(params.invoke())
                CONFIG_GET_ANALYSIS_ANSWER_OR_RESUME_EXAMINATION -> getAnalysisAnswerOrResumeExamination(
                    params.invoke()
                )
                CONFIG_CANCEL_AUTHENTICITY_HOME_RECORD -> cancelAuthenticityHomeRecord(params.invoke())
                CONFIG_GET_LEARNING_HOME_SHARE -> getLearningHomeShareData(params.invoke())
                CONFIG_GET_AUTHENTICITY_PREVIEW -> getAuthenticityPreview(params.invoke())
                CONFIG_GET_EXAMINATION_KEY_POINT_TESTING_REPORT -> getKeyPointTestingReport(params.invoke())
                CONFIG_GET_KEY_POINT_PREVIEW -> getKeyPointPreview(params.invoke())
                CONFIG_GET_EXAMINATION -> getExamination(params.invoke())
                CONFIG_GET_ADDR -> getAddr(params.invoke())
                CONFIG_SUBMIT_ALL_ANSWER -> submitAllAnswer(params.invoke())
                CONFIG_SUBMIT_ANSWER -> submitAnswer(params.invoke())
                CONFIG_SHARE -> share(params.invoke())
                WORD -> word(params.invoke())
                VOCABULARY -> vocabulary(params.invoke())
                SELECT -> select(params.invoke())
                COMMEND -> commend(params.invoke())
                CONFIG_GET_RECORDTEST -> getRecordTest(params.invoke())
                CONFIG_GET_TESTREPORT -> getTestReportData(params.invoke())
                BURY_POINT -> buryPoint(params.invoke())
                CONFIG_ANYLISTIC_DATA -> getAnalysExamination(params.invoke())
                CONFIG_GET_REPORTING_SHARE_DATA -> getReportingShareData(params.invoke())
                CONFIG_GET_SELECTEDCARD -> getSelectedCard(params.invoke())
                CONFIG_SET_HEADER_OR_CET_CLASS -> setHeaderOrCetClass(params.invoke())
                else -> {
                    // Unknown codes are logged and then still sent as an examination request, so
                    // the caller gets an ExaminationData payload. For example, CONFIG_GET_VIDEO
                    // (6), which belongs to the other overload, ends up here.
                    MyLog.e("未定义网络请求类型")
                    getExamination(params.invoke())
                }
            }
            // Same unchecked cast as in doGet; T must match the payload of the branch taken.
            res as MyResponse<T>
        }

    /**
     * Dispatches the codes whose endpoints need both query parameters and a body, and every branch
     * goes through handleShanghaiResponse. Both lambdas are invoked inside the branch, the query
     * map first, because Kotlin evaluates arguments left to right.
     */
    suspend fun <T : Any> doPost(
        config: Int,
        params: () -> Map<String, String>,
        body: () -> RequestBody
    ): MyResponse<T> =
        tryCall {
            val res: Any = when (config) {
                CONFIG_GET_VIDEO -> getVideo(params.invoke(), body.invoke())
                // Login token upload and deletion both return MyResponse<Any>, so Any is the
                // matching T for these codes.
                CONFIG_LOGIN_TOKEN -> loginToken(params.invoke(), body.invoke())
                CONFIG_GET_APP_UPGRADE_INFO -> getAppUpgradeInfo(params.invoke(), body.invoke())
                PAY_WX_SIGN -> getWxSign(params.invoke(), body.invoke())
                PAY_GOODS_INFO -> getGoodsInfo(params.invoke(), body.invoke())
                PAY_ZFB_SIGN -> getZFBSign(params.invoke(), body.invoke())
                CONFIG_SEND_MESSAGE_CODE -> sendMessageCode(params.invoke(), body.invoke())
                CONFIG_GET_ADVERT -> getAdInfo(params.invoke(), body.invoke())
                CONFIG_DELETE_LOGIN -> deleteLoginToken(params.invoke(), body.invoke())
                CONFIG_MESSAGE_VERIFY -> verifyMessageCode(params.invoke(), body.invoke())
                else -> {
                    // An unrecognised code is logged and falls back to the video request with the
                    // same map and body.
                    MyLog.e("未定义网络请求类型")
                    getVideo(params.invoke(), body.invoke())
                }
            }
            res as MyResponse<T>
        }

    /**
     * Uploads one multipart part. It needs no code and returns a fixed PushData type, so it does
     * no cast.
     */
    suspend fun pushFile(params: () -> MultipartBody.Part): MyResponse<PushData> =
        tryCall {
            doPush(params.invoke())
        }

    private suspend fun getVideo(
        params: Map<String, String>,
        body: RequestBody
    ): MyResponse<VideoData> {
        // apiconfig is inherited from DataRepository; the call object it returns is handed
        // unchanged to the handler.
        val call = apiconfig.getVideo(params, body)
        return handleShanghaiResponse(call)
    }


    private suspend fun loginToken(
        params: Map<String, String>,
        body: RequestBody
    ): MyResponse<Any> {
        val call = apiconfig.loginToken(params, body)
        return handleShanghaiResponse(call)
    }


    private suspend fun deleteLoginToken(
        params: Map<String, String>,
        body: RequestBody
    ): MyResponse<Any> {
        val call = apiconfig.deleteLoginToken(params, body)
        return handleShanghaiResponse(call)
    }

    private suspend fun sendMessageCode(
        params: Map<String, String>,
        body: RequestBody
    ): MyResponse<LoginData> {
        val call = apiconfig.sendMessageCode(params, body)
        return handleShanghaiResponse(call)
    }

    private suspend fun verifyMessageCode(
        params: Map<String, String>,
        body: RequestBody
    ): MyResponse<LoginData> {
        val call = apiconfig.verifyMessageCode(params, body)
        return handleShanghaiResponse(call)
    }

    /** 顶部广告 **/
    private suspend fun getAdInfo(
        params: Map<String, String>,
        body: RequestBody
    ): MyResponse<List<AdvertisingData>> {
        val call = apiconfig.getAdInfo(params, body)
        return handleShanghaiResponse(call)
    }

    private suspend fun getGoodsInfo(
        params: Map<String, String>,
        body: RequestBody
    ): MyResponse<GoodsInfoEntity> {
        val call = apiconfig.getGoodsInfo(params, body)
        return handleShanghaiResponse(call)
    }

    private suspend fun getZFBSign(
        params: Map<String, String>,
        body: RequestBody
    ): MyResponse<ZFBPayInfo> {
        val call = apiconfig.getZFBSign(params, body)
        return handleShanghaiResponse(call)
    }

    private suspend fun getWxSign(
        params: Map<String, String>,
        body: RequestBody
    ): MyResponse<WxPayInfo> {
        val call = apiconfig.getWxSign(params, body)
        return handleShanghaiResponse(call)
    }

    /**
     * Like cancelAuthenticityHomeRecord, submitAnswer and submitAllAnswer, this goes through
     * handleUpdateResponse; it is reached only through CONFIG_SET_HEADER_OR_CET_CLASS (19).
     */
    private suspend fun setHeaderOrCetClass(body: RequestBody): MyResponse<Any> {
        val call = apiconfig.setHeaderOrCetClass(body)
        return handleUpdateResponse(call)
    }

    /**
     * Also the fallback target for any code doGet does not recognise.
     */
    private suspend fun getLearningList(params: Map<String, String>): MyResponse<LearningData> {
        val call = apiconfig.getLearningList(params)
        return handleResponse(call)
    }

    /**
     * Reached through code 40 in the body-only doPost.
     */
    private suspend fun getAuthenticityList(body: RequestBody): MyResponse<AuthenticityData> {
        val call = apiconfig.getAuthenticityList(body)
        return handleResponse(call)
    }

    private suspend fun getAuthenticityDetail(body: RequestBody): MyResponse<ExaminationData> {
        val call = apiconfig.getAuthenticityDetail(body)
        return handleResponse(call)
    }

    private suspend fun getAnalysisAnswerOrResumeExamination(body: RequestBody): MyResponse<ExaminationData> {
        val call = apiconfig.getAnalysisAnswerOrResumeExamination(body)
        return handleResponse(call)
    }

    /**
     * Reached through CONFIG_ANYLISTIC_DATA (51); the endpoint method is
     * apiconfig.getAnalysisExaminationData.
     */
    private suspend fun getAnalysExamination(body: RequestBody): MyResponse<AnylisticData> {
        val call = apiconfig.getAnalysisExaminationData(body)
        return handleResponse(call)
    }

    private suspend fun getLearningHomeShareData(body: RequestBody): MyResponse<LearningHomeShareData> {
        val call = apiconfig.getLearningHomeShareData(body)
        return handleResponse(call)
    }

    private suspend fun getAuthenticityPreview(body: RequestBody): MyResponse<AuthenticityPreviewData> {
        val call = apiconfig.getAuthenticityPreview(body)
        return handleResponse(call)
    }


    /**
     * Returns MyResponse<Any>, so callers of CONFIG_CANCEL_AUTHENTICITY_HOME_RECORD (10) should
     * use Any as T.
     */
    private suspend fun cancelAuthenticityHomeRecord(body: RequestBody): MyResponse<Any> {
        val call = apiconfig.cancelAuthenticityHomeRecord(body)
        return handleUpdateResponse(call)
    }

    private suspend fun getKeyPointPreview(params: RequestBody): MyResponse<KeyPointPreviewData> {
        val call = apiconfig.getKeyPointPreview(params)
        return handleResponse(call)
    }

    /*** 收货地址 ***/
    private suspend fun getAddr(params: RequestBody): MyResponse<AddrUserData> {
        val call = apiconfig.getAddr(params)
        return handleResponse(call)
    }

    private suspend fun getSelectedCard(params: RequestBody): MyResponse<SelectedCardData> {
        val call = apiconfig.getSelectedCard(params)
        return handleResponse(call)
    }

    /**
     * Reached through CONFIG_GET_USERINFO (8) in doGet; the endpoint method is
     * apiconfig.getUserInfo.
     */
    private suspend fun getUserInfoList(params: Map<String, String>): MyResponse<UserInfoData> {
        val call = apiconfig.getUserInfo(params)
        return handleResponse(call)
    }

    /**
     * Also the fallback target of the body-only doPost for unknown codes, so its payload type is
     * what an unknown code yields there.
     */
    private suspend fun getExamination(body: RequestBody): MyResponse<ExaminationData> {
        val call = apiconfig.getExamination(body)
        return handleResponse(call)
    }


    /**
     * Submits one question's answer through handleUpdateResponse, yet the payload is typed
     * AnswerResultData, so T for CONFIG_SUBMIT_ANSWER (17) is AnswerResultData.
     */
    private suspend fun submitAnswer(body: RequestBody): MyResponse<AnswerResultData> {
        val call = apiconfig.submitAnswer(body)
        return handleUpdateResponse(call)
    }

    private suspend fun submitAllAnswer(body: RequestBody): MyResponse<AnswerResultData> {
        val call = apiconfig.submitAllAnswer(body)
        return handleUpdateResponse(call)
    }

    private suspend fun getExaminationAnsSheet(body: RequestBody): MyResponse<AnsSheetData> {
        val call = apiconfig.getExaminationAnsSheet(body)
        return handleResponse(call)
    }

    private suspend fun getKeyPointTestingReport(body: RequestBody): MyResponse<KeyPointTestingReportData> {
        val call = apiconfig.getKeyPointTestingReport(body)
        return handleResponse(call)
    }

    /**
     * The only helper that uses handlePushResponse; it is reached only through pushFile.
     */
    private suspend fun doPush(params: MultipartBody.Part): MyResponse<PushData> {
        val call = apiconfig.push(params)
        return handlePushResponse(call)
    }

    private suspend fun share(body: RequestBody): MyResponse<WordShareData> {
        val call = apiconfig.share(body)
        return handleResponse(call)
    }

    private suspend fun commend(body: RequestBody): MyResponse<CommendBean> {
        // Code COMMEND (36) maps to apiconfig.commendWord.
        val call = apiconfig.commendWord(body)
        return handleResponse(call)
    }

    private suspend fun word(body: RequestBody): MyResponse<WordBean> {
        val call = apiconfig.word(body)
        return handleResponse(call)
    }

    private suspend fun vocabulary(body: RequestBody): MyResponse<VocabularyBean> {
        val call = apiconfig.vocabulary(body)
        return handleResponse(call)
    }

    private suspend fun select(body: RequestBody): MyResponse<WordHomeData> {
        // Code SELECT (35) maps to apiconfig.selectWordDegreeCount; the payload is WordHomeData.
        val call = apiconfig.selectWordDegreeCount(body)
        return handleResponse(call)
    }

    private suspend fun getRecordTest(body: RequestBody): MyResponse<RecordTestData> {
        val call = apiconfig.getRecordTest(body)
        return handleResponse(call)
    }

    private suspend fun getTestReportData(body: RequestBody): MyResponse<TestReportData> {
        val call = apiconfig.getTestReportData(body)
        return handleResponse(call)
    }

    private suspend fun buryPoint(body: RequestBody): MyResponse<BpResponseBean> {
        // Code BURY_POINT (50) maps to apiconfig.submitBuryPoint.
        val call = apiconfig.submitBuryPoint(body)
        return handleResponse(call)
    }

    private suspend fun getAppUpgradeInfo(
        params: Map<String, String>,
        body: RequestBody
    ): MyResponse<AppUpgradeInfoData> {
        // One of the endpoints that take a query map and a body, so it goes through
        // handleShanghaiResponse.
        val call = apiconfig.getAppUpgradeInfo(params, body)
        return handleShanghaiResponse(call)
    }

    private suspend fun getReportingShareData(body: RequestBody): MyResponse<ReportingShareData> {
        val call = apiconfig.getReportingShareData(body)
        return handleResponse(call)
    }


    /**
     * Request codes read by the dispatchers. The values are not unique across the set: 40 appears
     * twice, so a code names a request only together with the overload it is passed to. A new
     * value should be checked against every constant here and against the when of the overload
     * that will receive it.
     */
    companion object {
        /*** 试题操作 ****/
        const val CONFIG_GET_EXAMINATION = 1 // code 获取试题
        const val CONFIG_GET_EXAMINATION_ANS_SHEET = 2 //  code 获取试题答案
        const val CONFIG_GET_USERADDR = 3 // code 获地址列表
        const val CONFIG_GET_EXAMINATION_KEY_POINT_TESTING_REPORT = 4 //  code 获取诊断报告数据
        const val CONFIG_GET_AUTHENTICITY_DETAIL = 5 //  code (新诊断报告重测获取试题)
        const val CONFIG_GET_VIDEO = 6 //  code 获取视频播放源
        const val CONFIG_GET_LEARNING_LIST = 7 //  code 获取资源列表
        const val CONFIG_GET_USERINFO = 8//  code 获取用户信息
        const val CONFIG_GET_RECORDTEST = 39//  code  获取做题记录
        const val CONFIG_GET_TESTREPORT = 48//  code  获取真题考试报告
        const val CONFIG_GET_AUTHENTICITY_LIST = 40//  code  重测详情
        const val CONFIG_GET_AUTHENTICITY_PREVIEW = 41//  code  重测报告预览数据
        /**
         * Matched only in the three-argument doPost, where no other branch uses 40.
         */
        const val CONFIG_DELETE_LOGIN = 40//  删除登录token
        const val CONFIG_GET_SELECTEDCARD = 22//  收货地址卡片
        const val CONFIG_SET_HEADER_OR_CET_CLASS = 19//  设置头像或者修改昵称
        const val CONFIG_LOGIN_TOKEN = 18//  上传token

        const val CONFIG_SEND_MESSAGE_CODE = 20//  发送短信验证码
        const val CONFIG_MESSAGE_VERIFY = 21//  短信验证

        /**
         * Routed to buryPoint in the body-only doPost.
         */
        const val BURY_POINT = 50 //  code  埋点上报
        const val CONFIG_ANYLISTIC_DATA = 51 //  code  考试分析数据
        const val PAY_ZFB_SIGN = 38 //  code 获取创建订单签名参数(支付宝)
        const val PAY_WX_SIGN = 49 //  code 获取创建订单签名参数(微信支付)
        const val PAY_GOODS_INFO = 37 //  code 获取商品配置信息
        const val CONFIG_GET_ADVERT = 23   //  code  获取顶部广告
        const val CONFIG_GET_KEY_POINT_PREVIEW = 16//  code 高频考点预览
        const val CONFIG_SUBMIT_ANSWER = 17 //code 提交一道题目的答案
        const val CONFIG_SUBMIT_ALL_ANSWER = 25 //code 提交所有题目的答案
        const val CONFIG_GET_ADDR = 24 //  code 地址
        const val CONFIG_GET_ANALYSIS_ANSWER_OR_RESUME_EXAMINATION = 11 //  code 恢复考试(解析)
        const val CONFIG_CANCEL_AUTHENTICITY_HOME_RECORD = 10 //  code 删除特例重测
        const val CONFIG_GET_REPORTING_SHARE_DATA = 14//  code 重测报告分享
        /**
         * Routed to share in the body-only doPost; the payload is WordShareData.
         */
        const val CONFIG_SHARE = 32
        const val CONFIG_GET_LEARNING_HOME_SHARE = 12//  code 习题筛选分享
        /**
         * Matched only in the three-argument doPost, so it needs both a query map and a body.
         */
        const val CONFIG_GET_APP_UPGRADE_INFO = 13//  code 版本升级信息

        const val COMMEND = 36//  code 推荐语列表
        const val WORD = 33//  code 单词详情
        const val VOCABULARY = 34//  code 词汇表
        const val SELECT = 35//  code 单词程度统计
    }


}
