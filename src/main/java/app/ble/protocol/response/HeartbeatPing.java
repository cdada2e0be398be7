/*
 * Decodes frames for command 3 into battery level, voltage and charging state, using the JSON keys
 * volume, voltage and charging. A field keeps its default when its key is absent. Errors from the
 * getters are rethrown unwrapped.
 */
package app.ble.protocol.response;

/**
 * <p>Description: BLE 心跳包返回</p>
 */
public class HeartbeatPing extends BaseRspPkg {
    public int batteryLevel;
    public int batteryVoltage;
    public boolean charging;

    public HeartbeatPing(byte[] rawValues) {
        super(rawValues);
        try {
            if (body != null) {
                if (body.has("volume")) {
                    batteryLevel = body.getInt("volume");
                }
                if (body.has("voltage")) {
                    batteryVoltage = body.getInt("voltage");
                }
                if (body.has("charging")) {
                    // Only exactly 1 counts as charging; 0 or any other integer gives false.
                    charging = body.getInt("charging") == 1;
                }
            }
        } catch (Throwable t) {
            // JSONException is checked, and rethrowing it without wrapping lets the constructor
            // omit a throws clause.
            throw sneakyThrow(t);
        }
    }

    @Override
    public String toString() {
        return "HeartbeatPing{" +
                "batteryLevel=" + batteryLevel +
                ", batteryVoltage=" + batteryVoltage +
                ", charging=" + charging +
                "} " + super.toString();
    }

    @Override
    public int getCmd() {
        return 3;
    }

    /**
     * This has the same rethrow helper as the base class, private here, so the catch above can use
     * it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
