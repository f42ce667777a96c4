/*
 * Accumulates per-segment byte counts and durations for one speed test and derives speeds in KB
 * per second from them. The two parallel lists are created only by clear(), so it must run before
 * any speed method, and they are read index by index together. getBaselineSpeed averages the later
 * two thirds of the samples, while getAvgSpeed and getMaxSpeed pick from segment speeds that fall
 * in a band just above that baseline.
 */
package com.xy.tool.sunny.ui.connect.speed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 网速信息
 */

public class DSNetworkSpeedInfo {
    public volatile long speed = 0;//当前网速
    public volatile long avgSpeed = 0;//平均网速
    /**
     * Running total across all downloads since the last clear().
     */
    public long hadFinishedBytes = 0;
    public long startTime;
    public long endTime;

    /**
     * Duration in milliseconds of each segment; entry i pairs with entry i of tmpBytesList.
     */
    public List<Long> tmpDurList;
    public List<Long> tmpBytesList;

    public void clear() {
        speed = 0;
        avgSpeed = 0;
        hadFinishedBytes = 0;
        tmpDurList = new ArrayList<Long>();
        tmpBytesList = new ArrayList<Long>();
    }

    public long getAvgSpeed() {
        long avgSpeedTmp = getBaselineSpeed();
        if (avgSpeedTmp == -1)
            return -1;

        List<Long> speedList = new ArrayList<Long>();
        for (int i = 0; i < tmpDurList.size(); i++) {
            long dur = tmpDurList.get(i);
            long bytes = tmpBytesList.get(i);
            if (dur > 0) {
                // Bytes per millisecond scaled to KB per second: 102400 bytes over 500 ms gives
                // 102400000 / 512000 = 200.
                long tmpSpeed = bytes * 1000 / (dur * 1024);
                // With a baseline of 200, only speeds strictly between 200 and 280 are kept.
                if (tmpSpeed > avgSpeedTmp && tmpSpeed < avgSpeedTmp * 1.4)
                    speedList.add(tmpSpeed);
            }

        }
        Collections.sort(speedList);
        int size = speedList.size();
        // When more than 10 speeds are kept, the tenth largest is returned, for example index 2 of
        // 12; otherwise execution reaches the baseline return.
        if (size > 10)
            return speedList.get(size - 10);

        if (size > 1)
            speedList.get(0);

        return avgSpeedTmp;

    }


    /**
     * Skips the first third of the samples, so with 9 samples indexes 3 to 8 are summed. It
     * returns -1 when their total duration is zero, including when the lists are empty.
     */
    public long getBaselineSpeed() {
        long totalBytes = 0;
        int i = tmpBytesList.size() / 3;
        for (; i < tmpBytesList.size(); i++) {
            totalBytes += tmpBytesList.get(i);
        }
        long totalDur = 0;
        i = tmpBytesList.size() / 3;
        for (; i < tmpDurList.size(); i++)
            totalDur += tmpDurList.get(i);
        if (totalDur == 0)
            return -1;
        else
            return totalBytes * 1000 / (totalDur * 1024);
    }


    public long getMaxSpeed() {
        long avgSpeedTmp = getBaselineSpeed();
        if (avgSpeedTmp == -1)
            return -1;

        List<Long> speedList = new ArrayList<Long>();
        for (int i = 0; i < tmpDurList.size(); i++) {
            long dur = tmpDurList.get(i);
            long bytes = tmpBytesList.get(i);
            if (dur > 0) {
                long tmpSpeed = bytes * 1000 / (dur * 1024);
                if (tmpSpeed > avgSpeedTmp && tmpSpeed < avgSpeedTmp * 1.4)
                    speedList.add(tmpSpeed);
            }

        }
        Collections.sort(speedList);
        int size = speedList.size();
        // The fastest kept segment is returned; if none fell inside the band, the baseline is
        // returned.
        if (size > 0)
            return speedList.get(size - 1);
        else
            return avgSpeedTmp;

    }

    public long getSpeed() {
        return speed;
    }

    @Override
    public String toString() {
        return "SYNetworkSpeedInfo{" +
                "speed=" + speed +
                ", avgSpeed=" + avgSpeed +
                ", hadFinishedBytes=" + hadFinishedBytes +
                ", tmpDurList=" + tmpDurList +
                ", tmpBytesList=" + tmpBytesList +
                '}';
    }
}
