/*
 * Public string fields for a client IP and its location, extending DefaultJson.
 */
package tv.danmaku.ijk.media.example.bean;

import com.lantalio.net.DefaultJson;

public class ClientIpResponse extends DefaultJson{
    public String clientIp;
    public String addr;
    public String city;
    public String pro;
}
