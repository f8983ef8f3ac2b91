/*
 * A ViewModel that asks the repository for exam or address data and passes each callback result
 * out through a new MutableLiveData. getCard and getAdd create that LiveData, store it in
 * mLiveData and post the callback value to it. getData, getLevel and getImgUrl ignore their
 * arguments and return whatever mLiveData last held, so one of getCard or getAdd must run first or
 * the lateinit read throws.
 */
package com.cyvano.cet.ui.mine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.cyvano.cet.repository.DataRepository

/**
 * @Description 修改头像的model
 *
 */
class UpdateUserHeadModel(private val repository: DataRepository) : ViewModel(){

    /**
     * Set only by getCard and getAdd, and each call replaces the previous instance.
     */
    private lateinit var mLiveData:  MutableLiveData<Any>

    fun getData(nickName: String, index: Int) : LiveData<Any> {
        return mLiveData

    }

    fun getLevel(level: String): LiveData<Any> {
        return mLiveData
    }

    fun getImgUrl(path: String): LiveData<Any> {
        return mLiveData
    }

    fun getCard(cetcard: String, cetName: String): LiveData<Any> {
        val liveData = MutableLiveData<Any>().also { mLiveData = it }
        // postValue can be called from any thread, and if several values arrive before dispatch,
        // observers see only the latest.
        repository.getExamination(cetcard,cetName){liveData.postValue(it)}
        return liveData
    }

    fun getAdd( receiveName:String, receiveMobile: String, receiveAddr:String): LiveData<Any> {
        val liveData = MutableLiveData<Any>().also { mLiveData = it }
        repository.getAddress( receiveName, receiveMobile, receiveAddr){liveData.postValue(it) }
        return liveData
    }
}
