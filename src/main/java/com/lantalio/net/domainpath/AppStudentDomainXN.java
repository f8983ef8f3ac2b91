/*
 * Wraps a tutorial request path in TutorialPath, the XN counterpart of AppStudentDomain's: getHost
 * returns the XN student host, while getAliHost returns the same tutorial host constant.
 */
package com.lantalio.net.domainpath;

import com.lantalio.net.IpUtil;

public class AppStudentDomainXN {

    public AppStudentDomainXN() {

    }

    public static class TutorialPath extends BaseNetPath {

        public TutorialPath(String url) {
            super(url);
        }

        @Override
        public String getAliHost() {
            return IpUtil.SERVER_APP_HXAPPTUTOEIAL;
        }

        @Override
        public String getHost() {
            return IpUtil.SERVER_APP_STUDENT_XN;
        }

        public @interface TutorialNet {
        }
    }
}
