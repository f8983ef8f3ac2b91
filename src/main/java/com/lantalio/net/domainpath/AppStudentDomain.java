/*
 * Wraps a tutorial request path in TutorialPath; getHost returns the student-app host constant and
 * getAliHost returns the tutorial host constant, whatever path is stored.
 */
package com.lantalio.net.domainpath;

import com.lantalio.net.IpUtil;

public class AppStudentDomain {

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
            return IpUtil.SERVER_APP_STUDENT;
        }

        public @interface TutorialNet {
        }
    }
}
