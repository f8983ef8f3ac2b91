/*
 * Wraps a user-service request path in SingleLoginPath, whose getHost returns the fixed
 * user-service host constant and whose getAliHost returns null, so this path has no alternate
 * host.
 */
package com.lantalio.net.domainpath;

import com.lantalio.net.IpUtil;

public class AppCommUserDomain {

    public AppCommUserDomain() {
    }

    public static class SingleLoginPath extends BaseNetPath {

        public SingleLoginPath(String url) {
            super(url);
        }

        @Override
        public String getHost() {
            return IpUtil.SERVER_APP_COMM_USER;
        }

        @Override
        public String getAliHost() {
            return null;
        }

        public @interface StudyGameNet {
        }
    }
}
