package com.cyvano.cet.ui.examination.scan;

/**
 * Params JSON of a Baidu speech recognition result event; best_result is the recognised text.
 */
public class ASRresponse {
    private String best_result;

    public String getBest_result() {
        return best_result;
    }
}
