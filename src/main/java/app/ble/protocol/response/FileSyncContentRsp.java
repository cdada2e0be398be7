/*
 * Decodes the reply to command 13, which carries one chunk of file data. The JSON gives session,
 * offset, length and last, and then length raw bytes are copied from just after the JSON. content
 * stays null when the body failed to parse.
 */
package app.ble.protocol.response;

import org.json.JSONException;

/**
 * <p>Description: 文件同步内容返回</p>
 */
public class FileSyncContentRsp extends BaseRspPkg {
    public long sessionId;
    public int offset;
    public int length;
    public byte[] content;
    public int last;

    public FileSyncContentRsp(byte[] rawValues) throws JSONException {
        super(rawValues);
        if (body != null) {
            if (body.has("session")) {
                sessionId = body.getLong("session");
            }
            if (body.has("offset")) {
                offset = body.getInt("offset");
            }
            if (body.has("length")) {
                length = body.getInt("length");
            }
            if (body.has("last")) {
                last = body.getInt("last");
            }
            //JSON 之后的文件数据
            content = new byte[length];
            // File bytes start at 8 + pkgLength. For example, pkgLength 60 and length 200 copy
            // bytes 68 to 267; a shorter frame throws IndexOutOfBoundsException.
            System.arraycopy(rawValues, 8 + pkgLength, content, 0, content.length);
        }
    }

    @Override
    public String toString() {
        return "FileSyncContentRsp{" +
                "sessionId=" + sessionId +
                ", offset=" + offset +
                ", length=" + length +
                "} " + super.toString();
    }

    @Override
    public int getCmd() {
        return 13;
    }
}
