// Stand-in for the Baidu OCR SDK, which Maven Central does not serve. A token comes from Baidu's service, either
// against the licence file in assets (aip.license) or with an API key and secret; there is no Baidu service here,
// so both answer onError as the SDK does when it cannot get one (no licence file, or the service not reached).
// Recognition runs on the same service, so a request answers onError too (after checking its image file).
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;

import java.io.IOException;
import java.io.InputStream;

public class OCR {
    private static OCR instance;

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        try (InputStream ignored = context.getAssets().open("aip.license")) {
            listener.onError(new OCRError(283506, "licence check needs the Baidu OCR service, which is not reachable"));
        } catch (IOException e) {
            listener.onError(new OCRError(283501, "licence file aip.license not found in assets"));
        }
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        listener.onError(new OCRError(283505, "token request needs the Baidu OCR service, which is not reachable"));
    }

    public void recognizeGeneralBasic(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        if (params.getImageFile() == null || !params.getImageFile().isFile()) {
            listener.onError(new OCRError(216201, "image file not found"));
            return;
        }
        listener.onError(new OCRError(283505, "recognition needs the Baidu OCR service, which is not reachable"));
    }

    public void release() {
    }
}
