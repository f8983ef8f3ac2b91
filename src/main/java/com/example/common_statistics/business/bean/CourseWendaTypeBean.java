/*
 * Response holder whose nested rt object carries the result status, message and extType strings.
 */
package com.example.common_statistics.business.bean;

import com.lantalio.net.DefaultJson;

public class CourseWendaTypeBean extends DefaultJson {

    public RtBean rt;

    public static class RtBean {

        public String resultStatus;
        public String resultMessage;
        public String extType;
    }
}
