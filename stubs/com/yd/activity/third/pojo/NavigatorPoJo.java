// Stand-in for the ad SDK's optional task module (com.yd.activity), which this app did not ship:
// where a push would navigate to.
package com.yd.activity.third.pojo;

public class NavigatorPoJo {

    private String channel;
    private String userId;
    private int type;
    private String marker;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    @Override
    public String toString() {
        return "type " + type + ", marker " + marker + ", channel " + channel + ", user " + userId;
    }
}
