/*
 * Mutable holder that pairs a step code with an integer payload; the codes are -1 for an unset
 * step and 0 to 7 for the DNS delay, network delay, speed and cancel stages.
 */
package com.xy.tool.sunny.ui.connect.speed;

/**
 * 网速状态信息
 */

public class DSSpeedTestStepInfo {

    public static final int STEP_TYPE_INIT = -1;
    public static final int STEP_TYPE_START_DNS_DELAY = 0;
    public static final int STEP_TYPE_DNS_DELAY = 1;
    public static final int STEP_TYPE_START_NET_DELAY = 2;
    public static final int STEP_TYPE_NET_DELAY = 3;
    public static final int STEP_TYPE_START_SPEED = 4;
    public static final int STEP_TYPE_CURRENT_SPEED = 5;
    public static final int STEP_TYPE_AVERAGE_SPEED = 6;
    public static final int STEP_TYPE_CANCEL = 7;
    public int stepType = STEP_TYPE_INIT;
    /**
     * Payload for the current step; it starts at 0 and its meaning depends on stepType.
     */
    public int data;


    public int getData() {
        return data;
    }

    public int getStepType() {
        return stepType;
    }

    public void setData(int data) {
        this.data = data;
    }

    public void setStepType(int stepType) {
        this.stepType = stepType;
    }
}
