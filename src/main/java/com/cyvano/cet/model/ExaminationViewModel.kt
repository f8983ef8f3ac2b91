/*
 * Wraps the exam-related server calls for the UI: each public method builds a JSON body, posts it
 * through the repository's doPost inside launch, and pushes a successful result into a LiveData it
 * returns at once. Each kind of request has its own lazily created MutableLiveData, and calling a
 * method again reuses that same instance, so earlier observers also receive the new result.
 * Results arrive later through postValue, never in the return value itself. Failures are handled
 * differently per method: some run a callback, some show a toast or log, and some do nothing.
 * Factory lets the framework build the model with a DataInstrumentation.
 */
package com.cyvano.cet.model

import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyvano.cet.MainApplication
import com.cyvano.cet.MyLog
import com.cyvano.cet.data.AnsSheetData
import com.cyvano.cet.data.AnswerResultData
import com.cyvano.cet.data.AnylisticData
import com.cyvano.cet.data.ExaminationData
import com.cyvano.cet.data.KeyPointTestingReportData
import com.cyvano.cet.data.MyBody
import com.cyvano.cet.data.TestReportData
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.repository.data.MyResponse
import com.cyvano.cet.utils.ToastUtils
import com.lantalio.net.service.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The repository is the only way this model reaches the network; every request goes through its
 * doPost with a config key and a lambda that returns the request body.
 */
class ExaminationViewModel(private val repository: DataInstrumentation) : ViewModel() {
    /**
     * Filled only by getAuthenticityDetail; it is kept apart from mLiveData, though both carry
     * ExaminationData, so observers of one request never see the other's result.
     */
    private val mLiveDataAuthenticityDetail: MutableLiveData<ExaminationData> by lazy {
        MutableLiveData<ExaminationData>()
    }
    /**
     * Filled by getData.
     */
    private val mLiveData: MutableLiveData<ExaminationData> by lazy {
        MutableLiveData<ExaminationData>()
    }
    /**
     * Filled by submitAnswer; it is separate from mLiveDataSubmitAll so a single-question result
     * is not mistaken for the final hand-in.
     */
    private val mLiveDataSubmit: MutableLiveData<AnswerResultData> by lazy {
        MutableLiveData<AnswerResultData>()
    }
    private val mLiveDataSubmitAll: MutableLiveData<AnswerResultData> by lazy {
        MutableLiveData<AnswerResultData>()
    }

    private val mLiveDataAnsSheet: MutableLiveData<AnsSheetData> by lazy {
        MutableLiveData<AnsSheetData>()
    }
    private val mLiveDataGetReport: MutableLiveData<TestReportData> by lazy {
        MutableLiveData<TestReportData>()
    }

    private val mLiveDataKeyPointTestingReport: MutableLiveData<KeyPointTestingReportData> by lazy {
        MutableLiveData<KeyPointTestingReportData>()
    }

    /**
     * Filled by getAnalysisOrResumeExaminationData, which sends only an evaluationId.
     */
    private val mLiveDataAnalysisOrResumeExaminationData: MutableLiveData<ExaminationData> by lazy {
        MutableLiveData<ExaminationData>()
    }

    private val mLiveDataAnalysticExaminationData: MutableLiveData<AnylisticData> by lazy {
        MutableLiveData<AnylisticData>()
    }

    /**
     * Requests a new question set for the level stored in MainApplication.cetClass and the given
     * model and point types; onFailure runs on any non-Success response after an error log, and
     * mLiveData is then left with its previous value.
     */
    fun getData(
        examinationType: String,
        examinationKeyPointType: String,
        onFailure: () -> Unit
    ): LiveData<ExaminationData> {
        launch {
            val response = repository.doPost<ExaminationData>(DataInstrumentation.CONFIG_GET_EXAMINATION) {
                val json = MyBody.create {
                    this.put("examLevel", MainApplication.cetClass)
                    this.put("modelType", examinationType)
                    this.put("pointType", examinationKeyPointType)
                }
                val toRequestBody: RequestBody =
                    json.toString().toRequestBody("application/json".toMediaTypeOrNull())
                toRequestBody
            }
            if (response is MyResponse.Success) {
                mLiveData.postValue(response.data)
            } else {
                MyLog.e("MyResponse.Failure")
                onFailure()
            }
        }
        return mLiveData
    }

    /**
     * Fetches one past paper by year and month; a failed response is dropped without any callback,
     * so the returned LiveData simply never updates.
     */
    fun getAuthenticityDetail(
        year: String,
        month: String,
        flag: String,
        partCode: String?,
        modelType: String?
    ): LiveData<ExaminationData> {
        launch {
            val response = repository.doPost<ExaminationData>(DataInstrumentation.CONFIG_GET_AUTHENTICITY_DETAIL) {
                val json = MyBody.create {
                    this.put("examLevel", MainApplication.cetClass)
                    this.put("examYear", year)
                    this.put("examMonth", month)
                    this.put("flag", flag)
                    // Optional fields are left out of the body instead of sent empty, so a
                    // modelType of "  " or null sends no modelType key at all.
                    if (modelType != null && modelType.isNotBlank())
                        this.put("modelType", modelType)
                    if (partCode != null && partCode.isNotBlank())
                        this.put("partCode", partCode)
                    this.put("userId", MainApplication.userId)
                }
                val toRequestBody: RequestBody =
                    json.toString().toRequestBody("application/json".toMediaTypeOrNull())
                toRequestBody
            }
            if (response is MyResponse.Success) {
                mLiveDataAuthenticityDetail.postValue(response.data)

            }
        }
        return mLiveDataAuthenticityDetail
    }

    /**
     * Sends one question's answer; a result is posted only when the call succeeds and its
     * errorCode is blank or "200".
     */
    fun submitAnswer(
        evaluationId: String,
        examInfoId: String,
        questionId: String,
        userAnswer: String,
        sustainedTime: String,
        onFailure: ((String) -> Unit)? = null
    ): LiveData<AnswerResultData> {
        launch {
            // The empty check runs inside the launched block, so the method still returns
            // mLiveDataSubmit at once, but no request is made and nothing new is posted.
            if (TextUtils.isEmpty(userAnswer)) {
                ToastUtils.showToast("请输入答案后再提交")
                return@launch
            }
            val response = repository.doPost<AnswerResultData>(DataInstrumentation.CONFIG_SUBMIT_ANSWER) {
                val json = MyBody.create {
                    this.put("evaluationId", evaluationId)
                    this.put("examInfoId", examInfoId)
                    this.put("questionId", questionId)
                    this.put("userAnswer", userAnswer)
                    this.put("sustainedTime", sustainedTime)
                }
                val toRequestBody: RequestBody =
                    json.toString().toRequestBody("application/json".toMediaTypeOrNull())
                toRequestBody
            }
            if (response is MyResponse.Success) {
                // A missing or blank errorCode counts as success; for example errorCode "500" with
                // message "x" calls onFailure("x") and posts nothing, while null posts the data.
                if (!response.data.errorCode.isNullOrBlank()) {
                    if (response.data.errorCode == "200") {
                        mLiveDataSubmit.postValue(response.data)
                    } else {
                        onFailure?.invoke(response.data.errorMessage)
                    }
                } else {
                    mLiveDataSubmit.postValue(response.data)
                }
            } else {
                // A transport-level failure only logs here; onFailure is not invoked in this
                // branch, so callers get no signal.
                MyLog.d("答案提交失败")
            }
        }
        return mLiveDataSubmit
    }


    /**
     * Finishes the whole evaluation; flag and status are sent as integers, unlike the string
     * fields of the other requests.
     */
    fun submitAllAnswer(
        evaluationId: String,
        flag: Int,
        status: Int,
        sustainedTime: String,
        onFailure: () -> Unit
    ): LiveData<AnswerResultData> {
        launch {
            val response = repository.doPost<AnswerResultData>(DataInstrumentation.CONFIG_SUBMIT_ALL_ANSWER) {
                val json = MyBody.create {
                    this.put("evaluationId", evaluationId)
                    this.put("flag", flag)
                    this.put("status", status)
                    this.put("sustainedTime", sustainedTime)
                }
                val toRequestBody: RequestBody =
                    json.toString().toRequestBody("application/json".toMediaTypeOrNull())
                toRequestBody
            }
            if (response is MyResponse.Success) {
                // Both broadcasts are sent before the result is posted, so receivers listening for
                // these two actions can refresh their home data even if no observer is attached to
                // mLiveDataSubmitAll.
                MainApplication.application.sendBroadcast(Intent("REFRESH_LEARNING_HOME_DATA"))
                MainApplication.application.sendBroadcast(Intent("REFRESH_AUTHENTIC_HOME_DATA"))
                mLiveDataSubmitAll.postValue(response.data)
            } else {
                // onFailure is required here and runs on any non-Success response, with nothing
                // posted.
                onFailure()
            }
        }
        return mLiveDataSubmitAll
    }


    /**
     * A failed request shows a toast instead of calling back; the LiveData keeps whatever report
     * it held before.
     */
    fun getTestReport(evaluationId: String): LiveData<TestReportData> {
        launch {
            val response = repository.doPost<TestReportData>(DataInstrumentation.CONFIG_GET_TESTREPORT) {
                val json = MyBody.create {
                    this.put("evaluationId", evaluationId)
                }
                val toRequestBody: RequestBody =
                    json.toString().toRequestBody("application/json".toMediaTypeOrNull())
                toRequestBody
            }
            if (response is MyResponse.Success) {
                mLiveDataGetReport.postValue(response.data)
            } else {
                ToastUtils.showToast("获取报告失败")
            }
        }
        return mLiveDataGetReport
    }

    /**
     * On failure nothing happens, so a caller waiting on this LiveData must not assume a value
     * will arrive.
     */
    fun getAnsSheetInfo(evaluationId: String): LiveData<AnsSheetData> {
        launch {
            val response = repository.doPost<AnsSheetData>(DataInstrumentation.CONFIG_GET_EXAMINATION_ANS_SHEET) {
                val json = MyBody.create {
                    this.put("evaluationId", evaluationId)
                }
                val toRequestBody: RequestBody =
                    json.toString().toRequestBody("application/json".toMediaTypeOrNull())
                toRequestBody
            }
            if (response is MyResponse.Success) {
                mLiveDataAnsSheet.postValue(response.data)
            }
        }
        return mLiveDataAnsSheet
    }

    /**
     * Same pattern as getAnsSheetInfo: only success is reported, failure is silent.
     */
    fun getKeyPointTestingReport(evaluationId: String): LiveData<KeyPointTestingReportData> {
        launch {
            val response = repository.doPost<KeyPointTestingReportData>(DataInstrumentation.CONFIG_GET_EXAMINATION_KEY_POINT_TESTING_REPORT) {
                val json = MyBody.create {
                    this.put("evaluationId", evaluationId)
                }
                val toRequestBody: RequestBody =
                    json.toString().toRequestBody("application/json".toMediaTypeOrNull())
                toRequestBody
            }
            if (response is MyResponse.Success) {
                mLiveDataKeyPointTestingReport.postValue(response.data)
            }
        }
        return mLiveDataKeyPointTestingReport
    }

    /**
     * The same endpoint serves both reviewing answers and resuming an exam, chosen by the server
     * from the evaluationId alone; onFailure is optional and runs on any non-Success response.
     */
    fun getAnalysisOrResumeExaminationData(
        evaluationId: String,
        onFailure: (() -> Unit)? = null
    ): LiveData<ExaminationData> {
        launch {
            val response = repository.doPost<ExaminationData>(DataInstrumentation.CONFIG_GET_ANALYSIS_ANSWER_OR_RESUME_EXAMINATION) {
                val json = MyBody.create {
                    this.put("evaluationId", evaluationId)
                }
                val toRequestBody: RequestBody =
                    json.toString().toRequestBody("application/json".toMediaTypeOrNull())
                toRequestBody
            }
            if (response is MyResponse.Success) {
                mLiveDataAnalysisOrResumeExaminationData.postValue(response.data)
            } else {
                onFailure?.invoke()
            }
        }
        return mLiveDataAnalysisOrResumeExaminationData

    }

    /**
     * Posts AnylisticData on success; the optional onFailure runs otherwise.
     */
    fun getAnylisticExaminationData(
        evaluationId: String,
        onFailure: (() -> Unit)? = null
    ): LiveData<AnylisticData> {
        launch {
            val response = repository.doPost<AnylisticData>(DataInstrumentation.CONFIG_ANYLISTIC_DATA) {
                val json = MyBody.create {
                    this.put("evaluationId", evaluationId)
                }
                val toRequestBody: RequestBody =
                    json.toString().toRequestBody("application/json".toMediaTypeOrNull())
                toRequestBody
            }
            if (response is MyResponse.Success) {
                mLiveDataAnalysticExaminationData.postValue(response.data)
            } else {
                onFailure?.invoke()
            }
        }
        return mLiveDataAnalysticExaminationData

    }

    /**
     * Passes the shared repository into each new model.
     */
    class Factory(private val repository: DataInstrumentation) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The cast is unchecked and ignores modelClass, so this factory must only be asked for
            // ExaminationViewModel; any other class would fail with a ClassCastException where the
            // result is used.
            return ExaminationViewModel(repository) as T
        }
    }

}
