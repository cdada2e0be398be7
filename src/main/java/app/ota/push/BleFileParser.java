/*
 * Collects paged file-list data from BLE responses into one shared parser instance.
 * parseJsonPacket keeps one GetFileListRsp and appends 10-byte records from its binary tail.
 * parseFileList keeps one GetRecSessionsRsp and appends 8- or 9-byte entries. Both drop a packet
 * whose uid differs from expectedUid, and both append only when the packet's offset equals the
 * number of entries already held. That check lets resent or out-of-order pages be ignored.
 * expectedUid, and fileVersion for parseFileList, must be set before packets arrive.
 */
package app.ota.push;

import app.ble.protocol.sync.GetRecSessionsRsp;
import app.ble.protocol.response.GetFileListRsp;

import com.torsatec.penblesdk.entity.BleFile;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BleFileParser {
    public static BleFileParser instance;
    public GetFileListRsp packet;

    public long expectedUid;
    public int fileVersion;
    public GetRecSessionsRsp fileList;

    /**
     * Lazily creates one shared parser, so packet and fileList persist across calls until reset
     * elsewhere.
     */
    public static BleFileParser getInstance() {
        if (instance == null) {
            synchronized (BleFileParser.class) {
                if (instance == null) {
                    instance = new BleFileParser();
                }
            }
        }
        return instance;
    }

    /**
     * The first call builds the packet from the bytes. Later calls reparse into the same object
     * and copy uid, status and count from the JSON body when those keys exist.
     */
    public void parseJsonPacket(byte[] bytes) throws JSONException {
        if (packet == null) {
            packet = new GetFileListRsp(bytes);
        } else {
            packet.parse(bytes);
            JSONObject body = packet.body;
            if (body != null) {
                if (body.has("uid")) {
                    packet.uid = packet.body.getLong("uid");
                }
                if (packet.body.has("status")) {
                    packet.status = packet.body.getInt("status");
                }
                if (packet.body.has("count")) {
                    packet.count = packet.body.getInt("count");
                }
            }
        }
        GetFileListRsp js = packet;
        // A response for another request is dropped after parsing, leaving the accumulated files
        // unchanged.
        if (js.uid != expectedUid) {
            return;
        }
        if (js.body != null && js.body.has("offset")) {
            int offset = js.body.getInt("offset");
            if (offset == js.files.size()) {
                // For example, timestamp 58 and pkgLength 20 give dataLength 30. That is valid
                // only if bytes holds at least 8 + 20 + 30 = 58 bytes.
                long dataLength = js.timestamp - js.pkgLength - 8;
                if (js.pkgLength < 0 || dataLength < 0
                        || 8L + js.pkgLength + dataLength > bytes.length) {
                    return;
                }
                int len = (int) dataLength;
                byte[] data = new byte[len];
                System.arraycopy(bytes, 8 + js.pkgLength, data, 0, len);
                int pos = 0;
                // Each record is a 32-bit start time, a 32-bit duration and a 16-bit file id. With
                // len 30, records start at 0, 10 and 20, and any tail shorter than 10 bytes is
                // ignored.
                while (pos + 10 <= len) {
                    long startTime = TntBleCommUtils.getInstance().readInt(32, data, pos);
                    pos += 4;
                    long duration = TntBleCommUtils.getInstance().readInt(32, data, pos);
                    pos += 4;
                    int fileId = (int) TntBleCommUtils.getInstance().readInt(16, data, pos);
                    pos += 2;
                    BleFile f = new BleFile(
                            startTime,
                            duration,
                            0,
                            fileId
                    );
                    js.files.add(f);
                }
            }
        }
    }

    /**
     * Layout read here: uid at bytes 3 to 6, a 16-bit offset at byte 9, and entries from byte 11.
     * Anything under 11 bytes cannot hold that header, so it is dropped.
     */
    public void parseFileList(byte[] bytes) {
        if (bytes == null || bytes.length < 11) {
            return;
        }
        long uid = TntBleCommUtils.getInstance().readInt(32, bytes, 0 + 3);
        if (uid != expectedUid) {
            return;
        }
        // The list object is created from the first packet whose uid matches and then reused for
        // every later page.
        if (fileList == null) {
            fileList = new GetRecSessionsRsp(bytes);
        }
        GetRecSessionsRsp rsp = fileList;
        int version = fileVersion;
        // only append when the packet continues where the list currently ends
        int offset = (int) TntBleCommUtils.getInstance().readInt(16, bytes, 9);
        if (offset != rsp.fileList.size()) {
            return;
        }
        int pos = 11;
        // entries are 8 bytes long, 9 bytes from version 2 on
        int entryCount = (bytes.length - 11) / (version < 2 ? 8 : 9);
        for (int i = 0; i < entryCount; i++) {
            long startTime = TntBleCommUtils.getInstance().readInt(32, bytes, pos);
            pos += 4;
            long duration = TntBleCommUtils.getInstance().readInt(32, bytes, pos);
            pos += 4;
            int fileFlag;
            if (version >= 2) {
                fileFlag = (int) TntBleCommUtils.getInstance().readInt(8, bytes, pos);
                pos++;
            } else {
                fileFlag = 0;
            }
            rsp.fileList.add(new BleFile(startTime, duration, fileFlag));
        }
    }
}
