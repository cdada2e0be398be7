/*
 * Parses the reply to command 0x1A: it reads a total record count and sets up a list sized for
 * that many files.
 */
package app.ble.protocol.sync;

import com.torsatec.penblesdk.entity.BleFile;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 获取文件列表应答
 */
public class GetRecSessionsRsp extends Response {

    public int totals;//总记录数量
    public ArrayList<BleFile> fileList;

    public GetRecSessionsRsp(byte[] data) {
        super(data);
        // totals is the 16-bit count at byte 7; bytes 3 to 6 are not read here.
        totals = (int) TntBleCommUtils.getInstance().readInt(16, data, 7);
        // Only the capacity comes from totals; the constructor adds no entries, so fileList.size()
        // starts at 0.
        fileList = new ArrayList<>(totals);
    }

    @Override
    public String toString() {
        // Prints the current list size next to totals, which shows whether the entries have been
        // filled in.
        return String.format(Locale.getDefault(), "GetRecSessionsRsp{totals=%d, fileListSize=%d}", totals, fileList.size());
    }

    @Override
    public int getCmdId() {
        return 0x1A;
    }

}
