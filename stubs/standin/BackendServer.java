// Stand-in for the app's backend (host 1, `newUrl` in QstqApiConstants), which can't be reached
// from here: a small JDK HTTP server on this machine answering the four endpoints of
// QstqApiService in the {code, message, data} envelope, each answer computed from the request.
// Point the app at it with -Dsunny.api.base=<baseUrl()>. Run by hand with main (port argument,
// default 8080); tests call start(0, version) for a free port.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BackendServer {
    private static final String API = "/ntyyap/agmbrv/";
    private static final int[] AGREEMENTS = {1, 2, 7, 8};
    private static final String[] AGREEMENT_NAMES = {"", "隐私政策", "用户协议", "", "", "", "", "第三方SDK列表", "个人信息收集清单"};

    /** City → base day temperature, humidity %, AQI, wind direction, rain bias (0-3). */
    private static final Map<String, Object[]> CITIES = new HashMap<>();

    static {
        CITIES.put("北京市", new Object[]{14, 35, 85, "北风", 0});
        CITIES.put("上海市", new Object[]{19, 72, 55, "东南风", 2});
        CITIES.put("广州市", new Object[]{26, 80, 42, "南风", 3});
        CITIES.put("成都市", new Object[]{17, 76, 96, "东北风", 2});
        CITIES.put("哈尔滨市", new Object[]{3, 52, 64, "西北风", 0});
    }

    /** Moji condition id → text; ids from index 3 on are rain. */
    private static final int[] CONDITION_IDS = {0, 1, 2, 3, 7, 8};
    private static final String[] CONDITIONS = {"晴", "多云", "阴", "阵雨", "小雨", "中雨"};

    private final HttpServer server;
    private final String version;
    private final List<Map<String, Object>> feedbacks = Collections.synchronizedList(new ArrayList<>());
    private final Gson gson = new Gson();

    /** version: the app version the update config offers; null reads -Dsunny.backend.version (default 1.0.0). */
    public static BackendServer start(int port, String version) throws IOException {
        return new BackendServer(port, version != null ? version : System.getProperty("sunny.backend.version", "1.0.0"));
    }

    private BackendServer(int port, String version) throws IOException {
        this.version = version;
        server = StandIn.serve(port, this::handle);
    }

    public String baseUrl() {
        return StandIn.baseUrl(server);
    }

    /** Feedback received so far, each as the JSON object the app sent. */
    public List<Map<String, Object>> feedbacks() {
        return feedbacks;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, null);
        System.out.println("Backend stand-in: -Dsunny.api.base=" + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.startsWith("/agreement/")) {
                int type = Integer.parseInt(path.replaceAll("\\D", ""));
                StandIn.send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>" + AGREEMENT_NAMES[type]
                        + "</h1><p>这里是" + AGREEMENT_NAMES[type] + "的全文。</p></body></html>");
            } else if (path.equals(API + "feedback/add.json")) {
                Map<String, Object> feedback = gson.fromJson(body, Map.class);
                Object content = feedback == null ? null : feedback.get("content");
                if (content == null || content.toString().trim().isEmpty()) {
                    StandIn.envelope(ex, 400, "反馈内容不能为空", null);
                } else {
                    feedbacks.add(feedback);
                    StandIn.envelope(ex, 200, "success", "反馈已收到(" + feedbacks.size() + ")");
                }
            } else if (path.equals(API + "protocol/config/getConfig.json")) {
                String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
                List<Map<String, Object>> links = new ArrayList<>();
                for (int type : AGREEMENTS) {
                    Map<String, Object> link = new LinkedHashMap<>();
                    link.put("protocolType", type);
                    link.put("protocolUrl", host + "agreement/" + type + ".html");
                    links.add(link);
                }
                StandIn.envelope(ex, 200, "success", links);
            } else if (path.equals(API + "configInfo/list.json")) {
                JsonObject request = gson.fromJson(body, JsonObject.class);
                Map<String, Object> config = new LinkedHashMap<>();
                if (request != null && request.has("configKey") && "version_message_info".equals(request.get("configKey").getAsString())) {
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("versionId", version);
                    info.put("versionBody", "版本 " + version + " 已发布");
                    info.put("downloadUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/download/sunny-" + version + ".apk");
                    info.put("mustUpdate", false);
                    config.put("status", 1);
                    config.put("configValue", gson.toJson(info));
                } else {
                    config.put("status", 0);
                }
                StandIn.envelope(ex, 200, "success", config);
            } else if (path.equals(API + "weather/getWeather.json")) {
                Map<String, String> form = StandIn.pairs(body);
                String city = form.getOrDefault("city", "");
                if (city.isEmpty()) {
                    StandIn.envelope(ex, 400, "缺少城市", null);
                } else {
                    StandIn.envelope(ex, 200, "success", weather(form.getOrDefault("province", "") + city + form.getOrDefault("area", ""), city));
                }
            } else {
                StandIn.send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            StandIn.envelope(ex, 500, String.valueOf(e), null);
        }
    }

    /** Weather of a place for today and the next 14 days; values follow from the city's row and the date. */
    private Map<String, Object> weather(String place, String city) {
        int seed = place.hashCode() & 0x7fffffff;
        Object[] row = CITIES.getOrDefault(city, new Object[]{5 + seed % 25, 30 + seed % 60, 30 + seed % 120, "西风", seed % 3});
        int base = (Integer) row[0];
        int rainBias = (Integer) row[4];
        LocalDate today = LocalDate.now();
        DateTimeFormatter time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        String updated = LocalDateTime.now().withNano(0).format(time);

        List<Map<String, Object>> forecast = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            String date = today.plusDays(i).toString();
            int h = (place + date).hashCode() & 0x7fffffff;
            int c = Math.min(CONDITIONS.length - 1, h % 4 + rainBias);
            int day = base + h % 7 - 3;
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("predictDate", date);
            f.put("updatetime", updated);
            f.put("tempDay", String.valueOf(day));
            f.put("tempNight", String.valueOf(day - 5 - (h >> 4) % 4));
            f.put("conditionDay", CONDITIONS[c]);
            f.put("conditionIdDay", String.valueOf(CONDITION_IDS[c]));
            f.put("conditionIdNight", String.valueOf(CONDITION_IDS[Math.max(0, c - 1)]));
            f.put("sunrise", date + " 06:" + (10 + h % 40) + ":00");
            f.put("sunset", date + " 18:" + (10 + h % 40) + ":00");
            f.put("moonrise", date + " " + (10 + h % 12) + ":20:00");
            f.put("moonset", today.plusDays(i + 1) + " 0" + (h % 9) + ":40:00");
            forecast.add(f);
        }
        Map<String, Object> first = forecast.get(0);
        int h = (place + today).hashCode() & 0x7fffffff;
        int uvi = Math.max(1, 8 - rainBias * 2 - h % 3);

        Map<String, Object> condition = new LinkedHashMap<>();
        condition.put("icon", first.get("conditionIdDay"));
        condition.put("condition", first.get("conditionDay"));
        condition.put("tips", first.get("conditionDay").toString().contains("雨") ? "出门记得带伞" : "天气不错，适合出行");
        condition.put("temp", String.valueOf(base + h % 5 - 2));
        condition.put("windLevel", String.valueOf(1 + h % 4));
        condition.put("windDir", row[3]);
        condition.put("humidity", String.valueOf(row[1]));
        condition.put("pressure", String.valueOf(1000 + h % 25));
        condition.put("uvi", String.valueOf(uvi));
        condition.put("sunRise", first.get("sunrise"));
        condition.put("sunSet", first.get("sunset"));
        condition.put("updatetime", updated);

        List<Map<String, Object>> indexes = new ArrayList<>();
        indexes.add(index(21, "紫外线", uvi > 5 ? "强" : uvi > 2 ? "中等" : "弱", "注意防晒"));
        indexes.add(index(17, "穿衣", base > 20 ? "短袖" : base > 10 ? "夹克" : "棉衣", "按气温增减衣物"));
        indexes.add(index(20, "运动", rainBias > 1 ? "较不宜" : "适宜", "选择合适的运动"));
        Map<String, Object> liveIndex = new LinkedHashMap<>();
        liveIndex.put(today.toString(), indexes);

        Map<String, Object> moji = new LinkedHashMap<>();
        moji.put("condition", condition);
        // The pollutants follow the AQI: at AQI 100, PM2.5 75, PM10 150, SO2 50, NO2 100, CO 2, O3 160.
        int aqiValue = (Integer) row[2] + h % 20;
        Map<String, Object> aqi = new LinkedHashMap<>();
        aqi.put("value", String.valueOf(aqiValue));
        aqi.put("pm25", String.valueOf(aqiValue * 3 / 4));
        aqi.put("pm10", String.valueOf(aqiValue * 3 / 2));
        aqi.put("so2", String.valueOf(aqiValue / 2));
        aqi.put("no2", String.valueOf(aqiValue));
        aqi.put("co", String.valueOf(Math.max(1, aqiValue / 50)));
        aqi.put("o3", String.valueOf(aqiValue * 8 / 5));
        moji.put("aqi", aqi);
        moji.put("liveIndex", liveIndex);
        moji.put("forecast", forecast);
        Map<String, Object> weather = new LinkedHashMap<>();
        weather.put("weatherProvider", "moji");
        weather.put("mojiData", moji);
        return weather;
    }

    private static Map<String, Object> index(int code, String name, String status, String desc) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("name", name);
        m.put("status", status);
        m.put("desc", desc);
        return m;
    }
}
