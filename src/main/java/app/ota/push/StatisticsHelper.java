/*
 * Holds one eagerly created shared instance with a tag, a counter, an int-keyed cache of byte
 * arrays and a label, all set to starting values by the constructor.
 */
package app.ota.push;

import android.util.SparseArray;

public class StatisticsHelper {
    public static StatisticsHelper instance = new StatisticsHelper();
    public String tag;
    public int count;
    /**
     * SparseArray maps int keys to values without boxing the keys.
     */
    public SparseArray<byte[]> cache;
    public String label;

    public StatisticsHelper () {
        tag = "StatisticsHelper";
        count = 0;
        cache = new SparseArray<>();
        label = "";
    }
}
