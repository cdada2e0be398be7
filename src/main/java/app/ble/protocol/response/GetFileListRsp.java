/*
 * Decodes the reply to command 11, taking uid, status and count from the JSON body. The
 * constructor then creates an empty file list sized by count; no entries are added here.
 */
package app.ble.protocol.response;

import com.torsatec.penblesdk.entity.BleFile;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

/**
 * <p>Description: 文件列表返回</p>
 */
public class GetFileListRsp extends BaseRspPkg {
    public long uid;
    public int status;
    /**
     * The initializer runs after super returns but before the rest of the constructor body, so the
     * value from JSON replaces it. When the key is absent, 0 is kept and sizes the list.
     */
    public int count = 0;
    public ArrayList<BleFile> files;

    public GetFileListRsp(byte[] rawValues) throws JSONException {
        super(rawValues);
        if (body != null) {
            if (body.has("uid")) {
                uid = body.getLong("uid");
            }
            if (body.has("status")) {
                status = body.getInt("status");
            }
            if (body.has("count")) {
                count = body.getInt("count");
            }
        }
        //按 count 预分配文件列表
        files = new ArrayList<>(count);
    }

    @Override
    public String toString() {
        // files.size() is 0 after construction whatever count is, because count only sets the
        // capacity. A negative count makes the ArrayList constructor throw
        // IllegalArgumentException.
        return String.format(Locale.getDefault(), "GetFileListRsp{uid=%d, status=%d, count=%d, fileListSize=%d} %s",
                uid, status, count, files.size(), super.toString());
    }

    @Override
    public int getCmd() {
        return 11;
    }
}
