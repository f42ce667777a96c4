package app.aqi.view;

/** In-memory state the cleaning and wifi screens hand to each other while the app runs. */
public class AppState {
    /**
     * Created when the class loads; the fields have no locking.
     */
    private static final AppState INSTANCE = new AppState();

    /** Junk found by the scan, in MB. */
    private double size;
    /** Memory occupied, in percent (a speed-up lowers it as the speed value). */
    private int percent;
    /**
     * Starts empty rather than null, so reading before any save is fine.
     */
    private String wifiName = "";
    /** WeChat junk to clean, in MB. */
    private double targetValue;

    public static AppState getInstance() {
        return INSTANCE;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    /**
     * Speed value and percent share one field: setting either changes both.
     */
    public int getSpeedValue() {
        return percent;
    }

    public void setSpeedValue(int speedValue) {
        this.percent = speedValue;
    }

    /** Each measured speed of a running test; nothing keeps them. */
    public void addSpeed(float speed) {
    }

    public String getWifiName() {
        return wifiName;
    }

    public void saveWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public double getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(double targetValue) {
        this.targetValue = targetValue;
    }
}
