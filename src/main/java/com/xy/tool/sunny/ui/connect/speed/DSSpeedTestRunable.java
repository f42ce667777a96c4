/*
 * Measures download speed by fetching a large file through a hand-written HTTP/1.1 request on a
 * raw socket, repeating the download up to downloadFileTimes times. Each download splits the
 * received stream into segments, appends their byte counts and durations to networkSpeedInfo and
 * updates its current speed, then stores an averaged speed at the end. The volatile cancel and
 * finish flags, set from outside or by the time and size limits, end both the read loop and the
 * retry loop in run().
 */
package com.xy.tool.sunny.ui.connect.speed;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * 通过爱奇艺下载安装包计算网速
 */

public class DSSpeedTestRunable implements Runnable {
    public static final String TAG = DSSpeedTestRunable.class.getSimpleName();
    public static final long FILE_BYTE_4M = 1024 * 1024 * 4;
    public static final long FILE_BYTE_100M = 1024 * 1024 * 100;
    public static final String URL = "http://static.iqiyi.com/ext/common/IQIYIsetup_appstore.exe";
    public volatile boolean cancel;
    public volatile boolean finish;
    public DSNetworkSpeedInfo networkSpeedInfo;
    /**
     * run() repeats the download only when an attempt ended without setting finish, such as at end
     * of stream or after an exception.
     */
    public int downloadFileTimes = 3;

    public DSSpeedTestRunable() {
        networkSpeedInfo = new DSNetworkSpeedInfo();
    }

    private void downloadFile() {
        Socket socket = null;
        InputStream inStream = null;
        BufferedWriter bufferedWriter = null;
        int tempLength;
        long hadReadBytes;
        boolean heavyNet = false;
        // Setting sunny.speed.url points the test at another download (e.g. the stand-in server).
        String url = System.getProperty("sunny.speed.url", URL);
        try {
            // The URL must be absolute and use plain HTTP (port 80 unless it names one), because
            // the request is written by hand over a raw socket.
            if (TextUtils.isEmpty(url))
                return;

            String host = new URL(url).getHost();
            int port = new URL(url).getPort();
            // A URL without an explicit port reports -1, so port 80 is used.
            InetSocketAddress addr = new InetSocketAddress(host, port == -1 ? 80 : port);
            socket = new Socket();
            socket.connect(addr, 5 * 1000);
            socket.setReceiveBufferSize(1024 * 1000 * 4);
            // A read that waits longer than 5 s throws, which ends this attempt in the catch
            // block.
            socket.setSoTimeout(5 * 1000);
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));

            bufferedWriter.write("GET " + url + " HTTP/1.1" + "\r\n");
            bufferedWriter.write("Host: " + host + "\r\n");
            // Asking the server to close lets the loop end on end of stream; the response headers
            // are counted among the bytes read.
            bufferedWriter.write("Connection: close " + "\r\n");
            bufferedWriter.write("User-Agent: Mozilla/5.0 (Windows NT 6.3; rv:36.0) Gecko/20100101 Firefox/36.0 " + "\r\n");
            bufferedWriter.write("\r\n");
            bufferedWriter.flush();

            inStream = socket.getInputStream();

            long startTime = System.currentTimeMillis();
            byte[] buffer = new byte[1024 * 10];
            int length = 0;
            long segLength = 0;
            int segCount = 0;
            long segStart = startTime;
            long endTime = 0;
            long lastSegDur = 0;
            while ((tempLength = inStream.read(buffer)) != -1 && !cancel && !finish) {
                endTime = System.currentTimeMillis();
                segCount++;
                hadReadBytes = tempLength;
                segLength += hadReadBytes;
                networkSpeedInfo.hadFinishedBytes += hadReadBytes;
                // A segment closes after 100 KiB or 21 reads; with full 10 KiB reads, the tenth
                // read closes it.
                if (segLength >= 1024 * 100 || segCount > 20) {
                    long segDur = endTime - segStart;
                    // A zero-millisecond segment is not recorded, though its counters are still
                    // reset below.
                    if (segDur > 0) {
                        networkSpeedInfo.tmpBytesList.add(segLength);
                        networkSpeedInfo.tmpDurList.add(segDur);

                        // a segment much shorter than the previous one does not update the current speed
                        if (lastSegDur <= 0 || segDur >= lastSegDur / 10) {
                            networkSpeedInfo.speed = segLength * 1000 / (segDur * 1024);
                            lastSegDur = segDur;
                        }
                    }
                    segCount = 0;
                    segStart = endTime;
                    segLength = 0;
                }

                // Checked once per download: crossing 4 MiB at 9 s or later stops the test.
                // Because the byte total carries across downloads, a later attempt runs this check
                // on its first read.
                if (!heavyNet && networkSpeedInfo.hadFinishedBytes > FILE_BYTE_4M) {
                    heavyNet = true;
                    long useTime1 = (endTime - startTime) / 1000;
                    if (useTime1 > 8) {
                        finish = true;
                        break;
                    }
                }

                // The 100 MiB cap applies to the total across all downloads.
                if (networkSpeedInfo.hadFinishedBytes > FILE_BYTE_100M) {
                    finish = true;
                    break;
                }

                // Elapsed time is counted in whole seconds, so the limit trips once 11 s have
                // passed.
                long useTime = (endTime - startTime) / 1000;
                if (useTime > 10) {
                    finish = true;
                    break;
                }

                if (cancel)
                    break;
            }

            endTime = System.currentTimeMillis();
            // If fewer than 1 KiB arrived in total, avgSpeed is left unchanged, and the same
            // happens when getAvgSpeed returns -1.
            if (networkSpeedInfo.hadFinishedBytes >= 1024) {
                endTime = System.currentTimeMillis();
                if (endTime - startTime > 0) {
                    long avgSpeed = networkSpeedInfo.getAvgSpeed();
                    if (avgSpeed != -1)
                        networkSpeedInfo.avgSpeed = avgSpeed;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null)
                    inStream.close();
                if (bufferedWriter != null)
                    bufferedWriter.close();
                if (socket != null)
                    socket.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The flag is checked only between reads, so a blocked read can delay stopping by up to the 5
     * s timeout; run() resets it, so cancelling before run has no effect.
     */
    public void cancel(boolean cancel) {
        this.cancel = cancel;
    }

    public DSNetworkSpeedInfo getNetworkSpeedInfo() {
        return networkSpeedInfo;
    }

    @Override
    public void run() {

        // Resets the lists and both flags so that the same instance can be run again.
        networkSpeedInfo.clear();
        cancel = false;
        finish = false;
        for (int i = 0; i < downloadFileTimes && !cancel && !finish; i++) {
            downloadFile();
        }
    }

}
