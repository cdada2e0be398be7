/*
 * Maps a setting type code to a constant by a linear search.
 */
package app.device.status;

/**
 * Setting types of command 8 (u16 type, u32 value).
 */
public enum CommonSettingType {
    UNKNOWN(0),
    AUTO_DELETE_RECORD_FILE(1);

    public int code;

    CommonSettingType(int code) {
        this.code = code;
    }

    public static CommonSettingType fromValue(int code) {
        for (CommonSettingType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        // Any code other than 0 and 1 falls back to UNKNOWN.
        return UNKNOWN;
    }
}
