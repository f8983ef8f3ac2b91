package com.cyvano.cet.ui.examination.scan;

import java.util.List;

/**
 * Baidu OCR general recognition reply: one words_result entry per recognised line.
 */
public class Bean {
    private List<WordsResultBean> words_result;

    public List<WordsResultBean> getWords_result() {
        return words_result;
    }

    public static class WordsResultBean {
        private String words;

        public String getWords() {
            return words;
        }
    }
}
