package com.lantalio.common.provider;

import android.app.Application;

import androidx.core.content.FileProvider;

import com.lantalio.common.util.utils.GlobalContext;

public class UtilsFileProvider extends FileProvider {

    @Override
    public boolean onCreate() {
        // Content providers are created before Application.onCreate (after attachBaseContext), so
        // the global context is set before the application's onCreate runs.
        GlobalContext.setAppContext((Application) getContext().getApplicationContext());
        return true;
    }
}
