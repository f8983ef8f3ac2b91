/*
 * Groups a level string and a user id with a list of per-word entries, all exposed through plain
 * getters and setters; the nested static class describes one entry.
 */
package com.cyvano.cet.bean;

import java.util.List;

public class WordRecordBean {

    private String cetLevel;
    private String userId;
    /**
     * The setter stores the list reference it is given, and no default is assigned, so the getter
     * returns null until a list is set.
     */
    private List<WordRecordReqListBean> wordRecordReqList;

    public String getCetLevel() {
        return cetLevel;
    }

    public void setCetLevel(String cetLevel) {
        this.cetLevel = cetLevel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<WordRecordReqListBean> getWordRecordReqList() {
        return wordRecordReqList;
    }

    public void setWordRecordReqList(List<WordRecordReqListBean> wordRecordReqList) {
        this.wordRecordReqList = wordRecordReqList;
    }

    /**
     * Static nested class, so entries can be created without an enclosing WordRecordBean instance.
     */
    public static class WordRecordReqListBean {

        private String choiceWordId;
        /**
         * Kept as an int, not a boolean, and no range is enforced, so any value passed to setKnow
         * is stored as is.
         */
        private int know;
        private String wordId;

        public String getChoiceWordId() {
            return choiceWordId;
        }

        public void setChoiceWordId(String choiceWordId) {
            this.choiceWordId = choiceWordId;
        }

        public int getKnow() {
            return know;
        }

        public void setKnow(int know) {
            this.know = know;
        }

        public String getWordId() {
            return wordId;
        }

        public void setWordId(String wordId) {
            this.wordId = wordId;
        }
    }
}
