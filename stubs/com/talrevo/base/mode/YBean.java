// Stand-in for the ad/config framework's ad position bean (com.talrevo.base.mode): one configured
// ad position and the network (luck type) and placement (luck id) that serve it.
package com.talrevo.base.mode;

public class YBean {
    private String positionId;
    private String positionName;
    private int luckTypeId;
    private String luckId;

    public String getPositionId() {
        return positionId;
    }

    public String getPositionName() {
        return positionName;
    }

    public int getLuckTypeId() {
        return luckTypeId;
    }

    public String getLuckId() {
        return luckId;
    }
}
