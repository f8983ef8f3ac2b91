/*
 * Wraps a Taurus exam request path in ExamPath, the XN counterpart: getHost returns the XN Taurus
 * exam constant and getAliHost falls back to the regular Taurus exam constant.
 */
package com.lantalio.net.domainpath;

import com.lantalio.net.IpUtil;

public class AppTaurusExamDomainXN {

    public AppTaurusExamDomainXN() {
    }

    public static class ExamPath extends BaseNetPath {

        public ExamPath(String url) {
            super(url);
        }

        @Override
        public String getAliHost() {
            return IpUtil.SERVER_TAURUS_EXAM;
        }

        @Override
        public String getHost() {
            return IpUtil.SERVER_TAURUS_EXAM_XN;
        }

        public @interface ExamNet {
        }
    }
}
