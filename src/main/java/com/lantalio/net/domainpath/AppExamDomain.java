/*
 * Wraps an exam request path in ExamPath, whose getHost and getAliHost both return the same
 * exam-server constant, so either host choice reaches one server.
 */
package com.lantalio.net.domainpath;

import com.lantalio.net.IpUtil;

public class AppExamDomain {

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
            return IpUtil.SERVER_EXAM;
        }

        public @interface ExamNet {
        }
    }
}
