package com.cyvano.cet.data

//用户信息实体类
data class LoginData(//登录信息的实体类
    val msg: String,
    val uuid: String,
    val userId: String,
    val status:String
)
