package com.lantalio.net.service

import androidx.lifecycle.MutableLiveData

/**
 * 常用类型的LiveData实现
 */
class StateLiveData<T> : MutableLiveData<StateResult<T>>()
