/*
 * Wraps a live-course request path in MeetCoursePath: BaseNetPath keeps the path as given, getHost
 * returns the live-service host constant, and getAliHost returns a separate meet-course host
 * constant.
 */
package com.lantalio.net.domainpath;

import com.lantalio.net.IpUtil;

public class AppCommservLiveDomain {

    public AppCommservLiveDomain() {

    }

    public static class MeetCoursePath extends BaseNetPath {

        public MeetCoursePath(String url) {
            super(url);
        }

        @Override
        public String getAliHost() {
            return IpUtil.SERVER_API_MEETCOURSE;
        }

        @Override
        public String getHost() {
            return IpUtil.SERVER_APP_LIVE_COMM;
        }

        public @interface StudyGameNet {
        }
    }
}
