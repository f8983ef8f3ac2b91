package com.cyvano.cet

import android.app.Application

class MainApplication : Application()
