package com.cyvano.cet.utils.burypoint

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvano.cet.MainApplication
import com.lantalio.net.log.Logger
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * Every launch here runs on a background thread of its own, so the public calls return before any
 * file work finishes. They run one at a time, so an add never overwrites another's record or the
 * removal of sent ones.
 */
object BpController : CoroutineScope {

    private val model: BuryPointModel by lazy {
        BuryPointModel()
    }
    override val coroutineContext: CoroutineContext by lazy {
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }

    private fun <T> addACache(module: BpModule, t: T) = launch {
        try {
            if (t == null) return@launch
            val dir = MainApplication.application.mACache.getFiles() ?: return@launch
            val file = File(dir, getFilenameByModule(module))
            var modelData: BpBaseBean<T>? = null

            if (file.exists()) {
                modelData = try {
                    file.bufferedReader().use {
                        // Parsing uses the raw class, so stored elements come back in Gson's
                        // generic form rather than T. toJson writes them back as the same JSON.
                        Gson().fromJson(
                            it.readText(),
                            BpBaseBean::class.java
                        ) as BpBaseBean<T>?
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // An unreadable or corrupt file counts as empty and is overwritten with only
                    // the new record.
                    null
                }
            }

            try {
                modelData = modelData ?: BpBaseBean<T>(ArrayList())
                modelData.data?.add(t)

                val json = Gson().toJson(modelData)
                // FileOutputStream truncates, so the whole list replaces the file on each call.
                FileOutputStream(
                    File(
                        dir,
                        getFilenameByModule(module)
                    )
                ).use { outputStream -> outputStream.write(json.toByteArray()) }
                Logger.debug("addBuryingPoint------->有${modelData.data?.size}个数据----${json}")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (modelData != null) {
                // Reads as (size ?: 0) >= 10. The file is not cleared here, so every later add
                // past ten triggers it again until a taken send takes the sent records out.
                if (modelData.data?.size ?: 0 >= 10) {
                    traverseFileTree(module)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only CET_PAY gets its own file, "Bp_CET_PAY". Any other module shares "defaultBp".
     */
    private fun getFilenameByModule(module: BpModule): String {
        return when (module) {
            BpModule.CET_PAY ->
                "Bp_${module}"
            else -> "defaultBp"
        }
    }

    fun addBpData(
        channel: String, type: String, module: BpModule = BpModule.CET_PAY
    ) {
        val buryingPointBean = BpParamsBean(
            channel = channel,
            clickType = type
        )
        addACache(module, buryingPointBean)
    }

    /**
     * Anything outside "1".."5" maps to "1".
     */
    fun getBpChannel(channel: String): String {
        return when (channel) {
            "1" -> "1"
            "2" -> "2"
            "3" -> "3"
            "4" -> "4"
            "5" -> "5"
            else -> {
                "1"
            }
        }
    }

    fun traverseFileTree(module: BpModule) = launch {
        val dir = MainApplication.application.mACache.getFiles() ?: return@launch
        val file = File(dir, getFilenameByModule(module))
        if (!file.exists() || !file.isFile) return@launch
        file.readText().also {
            pushData(module, it)
        }
    }

    /** Sends the module's cached records one by one; once every one was taken they leave the cache, else all are kept.
     * Records added while they were sent stay for the next send. */
    private fun pushData(module: BpModule, json: String) = launch {
        val type = object : TypeToken<BpBaseBean<BpParamsBean>>() {}.type
        val records = Gson().fromJson<BpBaseBean<BpParamsBean>?>(json, type)?.data.orEmpty()
        if (!records.all { model.send(it) }) return@launch
        val file = File(MainApplication.application.mACache.getFiles() ?: return@launch, getFilenameByModule(module))
        val left = (if (file.exists()) Gson().fromJson<BpBaseBean<BpParamsBean>>(file.readText(), type).data else null) ?: mutableListOf()
        records.forEach { left.remove(it) }
        if (left.isEmpty()) removeCache(module) else file.writeText(Gson().toJson(BpBaseBean(left)))
    }


    /**
     * Sends at once through the model and skips the file cache.
     */
    fun submitBpDataRealtime(channel: String, clickType: String) {
        model.pushBp(
            BpParamsBean(
                channel = channel,
                clickType = clickType
            )
        )
    }


    /**
     * Runs on the caller's thread, not launched.
     */
    fun removeCache(module: BpModule) {
        MainApplication.application.mACache.getFiles()?.apply {
            val file = File(this, getFilenameByModule(module))
            if (file.exists()) {
                file.delete()
            }
        }
    }
}
