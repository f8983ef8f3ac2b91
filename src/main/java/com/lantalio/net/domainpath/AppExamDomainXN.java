/*
 * Wraps an exam request path in ExamPath; getHost returns the XN exam-server constant, while
 * getAliHost falls back to the regular exam-server constant.
 */
package com.lantalio.net.domainpath;

import com.lantalio.net.IpUtil;

public class AppExamDomainXN {

    public static class ExamPath extends BaseNetPath {

        public ExamPath(String url) {
            super(url);
        }

        @Override
        public String getAliHost() {
            return IpUtil.SERVER_EXAM;
        }

        @Override
        public String getHost() {
            return IpUtil.SERVER_EXAM_XN;
        }

        public @interface ExamNet {
        }
    }
}
