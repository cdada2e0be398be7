/*
 * Holds the preferences file name, the lowercase MD5 hex of a fixed string.
 */
package speech.device;

/**
 * Preference名称
 */
public final class PrefsNames {

    public static final String SETTINGS_NAME = Md5Util.md5Hex("bdvrsetting".getBytes(), false);

}
