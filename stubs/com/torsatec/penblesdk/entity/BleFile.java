// Stand-in for the pen vendor SDK's entity class (not served): one recording on the pen, as listed
// by command 26 (BLE) or 11 (WiFi). Holds only the members the app reads.
package com.torsatec.penblesdk.entity;

public class BleFile {
    /** Start time in epoch seconds; the pen names a recording by it. */
    public long time;
    /** Duration as the pen reports it. */
    public long length;
    /** 1 = starred (the pen won't delete it). */
    public int ext;
    public long sessionId;
    public int id;

    public BleFile(long time, long length, int ext) {
        this.time = time;
        this.length = length;
        this.ext = ext;
        this.sessionId = time;
    }

    public BleFile(long time, long length, int ext, int id) {
        this(time, length, ext);
        this.id = id;
    }
}
