package app.ble.agent;

import android.util.ArrayMap;

import app.ble.model.Statistics;
import app.ble.protocol.sync.SyncStatFileRsp;
import app.ota.push.CustomerChecker;
import app.ota.push.HexUtils;
import app.ota.push.HttpClient;
import app.ota.push.Logger;
import app.ota.push.StatisticsHelper;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

import java.util.Locale;

/**
 * Reassembles one date's statistics record from numbered packets, parses it into user and setting
 * items, uploads it as JSON and then acknowledges the device.
 */
public class SyncStatisticsCallback implements ByteResponseListener {
  public final BleAgent2 agent;
  public final int connId;

  public SyncStatisticsCallback(BleAgent2 agent, int connId) {
    this.agent = agent;
    this.connId = connId;
  }

  @Override public void onBytes(byte[] value) {
    // process response
    SyncStatFileRsp rsp = null;
    // If parsing fails, rsp stays null and the whole response is ignored: the buffer is unchanged
    // and no acknowledgement is sent.
    try {
      rsp = new SyncStatFileRsp(value);
    } catch (Exception e) {
      e.printStackTrace();
    }
    Logger.debug(TAG, connId + " syncStatistics result: " + rsp);
    if (rsp != null) {
      StatisticsHelper helper = StatisticsHelper.instance;
      boolean uploadSuccess = true;
      // A non-negative reason means no data came with this reply, so any partly buffered date is
      // dropped.
      if (rsp.reason >= 0) {
        helper.packets.clear();
        helper.currentDate = 0;
      } else {
        // collect the packets of one date until the last one has arrived
        if (helper.currentDate == 0) {
          helper.currentDate = rsp.date;
        } else if (helper.currentDate != rsp.date) {
          helper.packets.clear();
          helper.currentDate = rsp.date;
        }
        helper.packets.append(rsp.index, rsp.data);
        // Indexes are zero-based, so the packet with index total-1 ends the record. For example,
        // with total 3 the record ends at index 2.
        if (rsp.total == rsp.index + 1) {
          byte[] data = new byte[0];
          for (int i = 0; i < helper.packets.size(); i++) {
            data = HexUtils.concat(data, helper.packets.get(i));
          }
          Logger.info(helper.tag, "origin data: " + HexUtils.toHex(data));
          Statistics stats = new Statistics();
          Statistics.UserItem userItem = new Statistics.UserItem();
          Statistics.SetItem setItem = new Statistics.SetItem();
          stats.sn = helper.serialNumber;
          // Header layout: version is a u16 at 0, rtcDay a u32 at 2, and the user item length a
          // u16 at 6. The user item body starts at 8.
          stats.version = (int) TntBleCommUtils.getInstance().readInt(16, data, 0);
          stats.rtcDay = TntBleCommUtils.getInstance().readInt(32, data, 2);
          int userLen = (int) TntBleCommUtils.getInstance().readInt(16, data, 6);
          Logger.info(helper.tag, "userBeanLen: " + userLen);
          // The user item is parsed only if it has at least 92 bytes and fits in the data after
          // the 8-byte header; otherwise userItem stays unset.
          if (userLen >= 92 && userLen <= data.length - 8) {
            byte[] userData = new byte[userLen];
            System.arraycopy(data, 8, userData, 0, userLen);
            userItem.u16At0 = (int) TntBleCommUtils.getInstance().readInt(16, userData, 0);
            userItem.u16At2 = (int) TntBleCommUtils.getInstance().readInt(16, userData, 2);
            userItem.u32At4 = TntBleCommUtils.getInstance().readInt(32, userData, 4);
            userItem.u16At8 = (int) TntBleCommUtils.getInstance().readInt(16, userData, 8);
            userItem.u16At10 = (int) TntBleCommUtils.getInstance().readInt(16, userData, 10);
            userItem.u16At12 = (int) TntBleCommUtils.getInstance().readInt(16, userData, 12);
            userItem.u16At14 = (int) TntBleCommUtils.getInstance().readInt(16, userData, 14);
            // The thirteen u16 values fill offsets 16 to 41 and the ten that follow fill 42 to 61,
            // so pos reaches 62 for u16At62.
            int[] firstValues = new int[13];
            int pos = 16;
            for (int i = 0; i < 13; i++) {
              firstValues[i] = (int) TntBleCommUtils.getInstance().readInt(16, userData, pos);
              pos += 2;
            }
            userItem.u16ArrayAt16 = firstValues;
            int[] secondValues = new int[10];
            for (int i = 0; i < 10; i++) {
              secondValues[i] = (int) TntBleCommUtils.getInstance().readInt(16, userData, pos);
              pos += 2;
            }
            userItem.u16ArrayAt42 = secondValues;
            userItem.u16At62 = (int) TntBleCommUtils.getInstance().readInt(16, userData, pos);
            pos += 2;
            userItem.u32At64 = TntBleCommUtils.getInstance().readInt(32, userData, pos);
            pos += 4;
            userItem.u16At68 = (int) TntBleCommUtils.getInstance().readInt(16, userData, pos);
            pos += 2;
            userItem.u16At70 = (int) TntBleCommUtils.getInstance().readInt(16, userData, pos);
            pos += 2;
            userItem.u16At72 = (int) TntBleCommUtils.getInstance().readInt(16, userData, pos);
            pos += 2;
            userItem.u32At74 = TntBleCommUtils.getInstance().readInt(32, userData, pos);
            pos += 4;
            userItem.u16At78 = (int) TntBleCommUtils.getInstance().readInt(16, userData, pos);
            pos += 2;
            userItem.u16At80 = (int) TntBleCommUtils.getInstance().readInt(16, userData, pos);
            pos += 2;
            userItem.u16At82 = (int) TntBleCommUtils.getInstance().readInt(16, userData, pos);
            pos += 2;
            userItem.u16At84 = (int) TntBleCommUtils.getInstance().readInt(16, userData, pos);
            pos += 2;
            userItem.u16At86 = (int) TntBleCommUtils.getInstance().readInt(16, userData, pos);
            pos += 2;
            userItem.u16At88 = (int) TntBleCommUtils.getInstance().readInt(16, userData, pos);
            pos += 2;
            if (userLen > pos) {
              userItem.u16At90 = (int) TntBleCommUtils.getInstance().readInt(16, userData, pos);
            }
            stats.userItem = userItem;
          } else {
            Logger.info(helper.tag, "not statUserItemBean");
          }
          // The set item length sits right after the user item, even when the user item was
          // rejected. For example, userLen 92 puts the length at 100 and the set data at 102.
          int offset = userLen + 8;
          int setStart = offset + 2;
          // If the two length bytes would fall outside the data, setLen is 0 and the set item is
          // skipped.
          int setLen = setStart <= data.length
              ? (int) TntBleCommUtils.getInstance().readInt(16, data, offset) : 0;
          Logger.info(helper.tag, "setBeanLen: " + setLen);
          // At least 27 bytes are needed to read fields through u16At25, which uses bytes 25 and
          // 26. Byte 27 is read only when present.
          if (setLen >= 27 && setLen <= data.length - setStart) {
            byte[] setData = new byte[setLen];
            System.arraycopy(data, setStart, setData, 0, setLen);
            setItem.u8At0 = (int) TntBleCommUtils.getInstance().readInt(8, setData, 0);
            setItem.u8At1 = (int) TntBleCommUtils.getInstance().readInt(8, setData, 1);
            setItem.u8At2 = (int) TntBleCommUtils.getInstance().readInt(8, setData, 2);
            setItem.u16At3 = (int) TntBleCommUtils.getInstance().readInt(16, setData, 3);
            setItem.u16At5 = (int) TntBleCommUtils.getInstance().readInt(16, setData, 5);
            setItem.u8At7 = (int) TntBleCommUtils.getInstance().readInt(8, setData, 7);
            setItem.u8At8 = (int) TntBleCommUtils.getInstance().readInt(8, setData, 8);
            setItem.u8At9 = (int) TntBleCommUtils.getInstance().readInt(8, setData, 9);
            setItem.u8At10 = (int) TntBleCommUtils.getInstance().readInt(8, setData, 10);
            setItem.u8At11 = (int) TntBleCommUtils.getInstance().readInt(8, setData, 11);
            setItem.u8At12 = (int) TntBleCommUtils.getInstance().readInt(8, setData, 12);
            setItem.u8At13 = (int) TntBleCommUtils.getInstance().readInt(8, setData, 13);
            setItem.u16At14 = (int) TntBleCommUtils.getInstance().readInt(16, setData, 14);
            setItem.u16At16 = (int) TntBleCommUtils.getInstance().readInt(16, setData, 16);
            setItem.u32At18 = TntBleCommUtils.getInstance().readInt(32, setData, 18);
            setItem.u8At22 = (int) TntBleCommUtils.getInstance().readInt(8, setData, 22);
            setItem.u8At23 = (int) TntBleCommUtils.getInstance().readInt(8, setData, 23);
            setItem.u8At24 = (int) TntBleCommUtils.getInstance().readInt(8, setData, 24);
            setItem.u16At25 = (int) TntBleCommUtils.getInstance().readInt(16, setData, 25);
            if (setLen > 27) {
              setItem.u8At27 = (int) TntBleCommUtils.getInstance().readInt(8, setData, 27);
            }
            stats.setItem = setItem;
          } else {
            Logger.info(helper.tag, "not statSetItemBean");
          }
          Logger.info(helper.tag, "statistics bean:" + stats);
          String json;
          // sn, ver and rtcDay are always present. Each item key appears only if that item was
          // parsed.
          if (stats.userItem != null && stats.setItem != null) {
            json = String.format(Locale.getDefault(),
                "{\"sn\":\"%s\",\"ver\":%d,\"rtcDay\":%d,\"TntStatUserItem\":%s,\"TntStatSetItem\":%s}",
                stats.sn, Integer.valueOf(stats.version), Long.valueOf(stats.rtcDay),
                stats.userItem.toJson(), stats.setItem.toJson());
          } else if (stats.userItem != null) {
            json = String.format(Locale.getDefault(),
                "{\"sn\":\"%s\",\"ver\":%d,\"rtcDay\":%d,\"TntStatUserItem\":%s}", stats.sn,
                Integer.valueOf(stats.version), Long.valueOf(stats.rtcDay), stats.userItem.toJson());
          } else if (stats.setItem != null) {
            json = String.format(Locale.getDefault(),
                "{\"sn\":\"%s\",\"ver\":%d,\"rtcDay\":%d,\"TntStatSetItem\":%s}", stats.sn,
                Integer.valueOf(stats.version), Long.valueOf(stats.rtcDay), stats.setItem.toJson());
          } else {
            json = String.format(Locale.getDefault(), "{\"sn\":\"%s\",\"ver\":%d,\"rtcDay\":%d}", stats.sn,
                Integer.valueOf(stats.version), Long.valueOf(stats.rtcDay));
          }
          // The buffer is reset before the upload, so a failed upload does not keep the packets.
          helper.packets.clear();
          helper.currentDate = 0;
          Logger.info(helper.tag, json);
          String url = CustomerChecker.getInstance().buildUrl("/recorder/device/saveOperation");
          ArrayMap<String, String> params = new ArrayMap<>();
          params.put("operation", json);
          // The upload counts as successful only if the response begins with exactly this errcode
          // 0 and success text, in this order and with no spaces.
          String response = HttpClient.request(url, params);
          uploadSuccess = response != null && response.startsWith("{\"errcode\":0,\"errmsg\":\"success\"");
        }
      }
      // Command 61 acknowledges both a no-data reply and the final packet. Packets in between get
      // no acknowledgement.
      if (rsp.reason >= 0) {
        agent.commandSender.send(61);
        Logger.warn(TAG, rsp.date + " syncStatistics Reason:" + rsp.reason);
      } else if (rsp.total == rsp.index + 1) {
        agent.commandSender.send(61);
        if (uploadSuccess) {
          // The next request with this date is sent only after a successful upload. A failed
          // upload ends the chain here.
          BleAgent2.sendRequest(agent, rsp.date);
        } else {
          Logger.warn(TAG, rsp.date + " uploadStatistics Fail");
        }
      }
    }
  }

  private static final String TAG = "BleAgentImpl";
}
