package com.cyvano.cet.ui.examination.scan;

import android.content.Context;

import java.io.File;

/**
 * Where the OCR camera saves its photo: one file in the app's private files directory.
 */
public class FileUtil {

    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
