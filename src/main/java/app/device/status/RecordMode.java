/*
 * Two recording modes, each carrying a numeric code of 1 or 2.
 */
package app.device.status;

public enum RecordMode {

    READ(1),
    SETTING(2);

    public int code;

    RecordMode(int code) {
        this.code = code;
    }
}
