/*
 * Feeds each reply frame into a shared BleFileParser and delivers its session list once it is
 * complete. If parsing throws, response 26 is removed from the operation's registrations and the
 * callback gets null, ending the listing. Otherwise response 26 stays registered for more frames
 * until the session count matches totals.
 */
package app.ble.agent;

import app.ble.callback.DataCallback;
import app.ble.protocol.sync.GetRecSessionsRsp;
import app.ota.push.BleFileParser;

public class ResponseGuard implements ByteResponseListener {
    public final BleAgent2 agent;
    public final BleFileParser parser;
    public final DataCallback callback;

    /**
     * @param agent 代理对象
     * @param parser 数据解析工具
     * @param callback 回调
     */
    public ResponseGuard(BleAgent2 agent, BleFileParser parser, DataCallback callback) {
        this.agent = agent;
        this.parser = parser;
        this.callback = callback;
    }

    @Override
    public void onBytes(byte[] data) {
        try {
            parser.parseFileList(data);
        } catch (Exception e) {
            e.printStackTrace();
            agent.operation.removeResponse(26);
            if (callback != null) {
                callback.onData(null);
            }
            return;
        }
        if (callback != null) {
            GetRecSessionsRsp sessions = parser.fileList;
            // deliver only once every announced session has arrived
            if (sessions != null && sessions.totals == sessions.fileList.size()) {
                agent.operation.removeResponse(26);
                callback.onData(parser.fileList);
            }
        }
    }
}
