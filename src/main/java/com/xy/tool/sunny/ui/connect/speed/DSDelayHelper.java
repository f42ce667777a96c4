/*
 * Measures two latencies in milliseconds, each on its own worker thread so that the caller waits
 * at most 5 seconds. getDnsDelay times name resolution of a randomly chosen domain. getNetDelay
 * runs a three-packet ping and parses the average round trip from its summary line. Each runnable
 * starts at -1 and overwrites it only on success, so -1 means failure, timeout or an unparsable
 * result.
 */
package com.xy.tool.sunny.ui.connect.speed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

/**
 * DNS时延和网络时延
 */

public class DSDelayHelper {
    /**
     * Default ping target, replaced when the system property sunny.speed.host is set.
     */
    public static String BAIDU_HOST = "www.baidu.com";

    /**
     * Joins for at most 5 s, then reads whatever the runnable holds; if resolution is still
     * pending or failed, the result is -1.
     */
    public static int getDnsDelay() {
        int delay = -1;
        try {
            DnsRunable runable = new DnsRunable();
            Thread thread = new Thread(runable);
            thread.start();
            thread.join(5000);
            delay = runable.getDelay();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return delay;
    }

    public static String getDomainName() {
        String[] network = new String[]{
                "www.baidu.com",
                "www.qq.com",
                "www.163.com",
                "www.taobao.com",
                "www.tmall.com",
                "www.sohu.com",
                "www.alipay.com",
                "www.netease.com",
                "www.zhibu.com",
                "www.csdn.net",
                "www.bing.com",
                "weibo.com",
                "www.hao123.com",
                "www.jd.com",
                "www.ifeng.com",
                "www.youku.com",
                "www.1688.com"
        };
        // The bound equals the array length, so each of the 17 names is equally likely.
        int index = new Random().nextInt(17);
        return network[index];
    }

    /**
     * Same join-with-timeout pattern as getDnsDelay; a ping that has not printed its summary
     * within 5 s yields -1.
     */
    public static int getNetDelay() {
        int delay = -1;
        try {
            NetDelayRunable runable = new NetDelayRunable();
            Thread thread = new Thread(runable);
            thread.start();
            thread.join(5000);
            delay = runable.getDelay();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return delay;
    }

    public static final class DnsRunable implements Runnable {
        public int delay = -1;

        private DnsRunable() {
        }

        public int getDelay() {
            return delay;
        }

        @Override
        public void run() {
            try {
                // Only the lookup call is timed; a failed lookup throws, so delay keeps -1.
                long start = System.currentTimeMillis();
                InetAddress address = InetAddress.getByName(getDomainName());
                long end = System.currentTimeMillis();
                if (address != null) {
                    delay = (int) (end - start);
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
    }

    public static final class NetDelayRunable implements Runnable {
        public int delay = -1;

        private NetDelayRunable() {
        }

        public int getDelay() {
            return delay;
        }

        @Override
        public void run() {
            Process p = null;
            try {
                p = Runtime.getRuntime().exec("ping -c 3 " + System.getProperty("sunny.speed.host", BAIDU_HOST));
                BufferedReader buf = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String str = null;
                String result = null;
                while ((str = buf.readLine()) != null) {
                    // The first line containing avg is taken as the round-trip summary; if none
                    // appears, delay stays -1.
                    if (str.contains("avg")) {
                        result = str;
                        break;
                    }
                }
                if (result != null) {
                    // Take a summary such as rtt min/avg/max/mdev = 10.123/20.456/30.789/1.234 ms:
                    // searching for a slash from index 20 skips the label slashes and lands at 29,
                    // and the next dot is at 32, so substring(30, 32) gives 20, the whole
                    // milliseconds of the average.
                    int i = result.indexOf("/", 20);
                    int j = result.indexOf(".", i);
                    delay = Integer.parseInt(result.substring(i + 1, j));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Ends the ping and closes its streams, also when the loop stopped early.
                if (p != null)
                    p.destroy();
            }

        }
    }
}
