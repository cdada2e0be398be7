/*
 * Reassembles a statistics file sent by the device as numbered packets, decodes a header, a user
 * block and a settings block, and posts the result as JSON. Packets of one date collect in the
 * shared StatisticsHelper cache, with helper.count holding that date. After a packet with a
 * non-negative reason, or after the last packet, command 61 is sent; a successful upload then also
 * calls sendRequest with the date. The post runs on the calling thread.
 */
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

public class SyncStatisticsCallback implements ByteResponseListener {
  public final BleAgent2 agent;
  /**
   * Used only to tag the debug log of each result.
   */
  public final int connId;

  public SyncStatisticsCallback(BleAgent2 agent, int connId) {
    this.agent = agent;
    this.connId = connId;
  }

  @Override public void onBytes(byte[] value) {
    // process response
    SyncStatFileRsp rsp = null;
    // If parsing throws, rsp stays null: the result is logged, but the cache is untouched and no
    // command is sent.
    try {
      rsp = new SyncStatFileRsp(value);
    } catch (Exception e) {
      e.printStackTrace();
    }
    Logger.debug(TAG, connId + " syncStatistics result: " + rsp);
    if (rsp != null) {
      StatisticsHelper helper = StatisticsHelper.instance;
      // Stays true for packets that do not finish a file, so only a failed post on the last packet
      // withholds sendRequest.
      boolean uploadSuccess = true;
      // A non-negative reason ends collection: partly gathered packets are discarded and, below,
      // only command 61 and a warning follow.
      if (rsp.reason >= 0) {
        helper.cache.clear();
        helper.count = 0;
      } else {
        // collect the packets of one date until the last one has arrived
        if (helper.count == 0) {
          helper.count = rsp.date;
        } else if (helper.count != rsp.date) {
          helper.cache.clear();
          helper.count = rsp.date;
        }
        helper.cache.append(rsp.index, rsp.datas);
        // The file is complete when the packet with index total-1 arrives, e.g. total 3 completes
        // on index 2; the cached chunks are then joined for keys 0 up to the cache size.
        if (rsp.total == rsp.index + 1) {
          byte[] data = new byte[0];
          for (int i = 0; i < helper.cache.size(); i++) {
            data = HexUtils.concat(data, helper.cache.get(i));
          }
          Logger.info(helper.tag, "origin data: " + HexUtils.toHex(data));
          Statistics stats = new Statistics();
          Statistics.UserItem userItem = new Statistics.UserItem();
          Statistics.SetItem setItem = new Statistics.SetItem();
          stats.sn = helper.label;
          // Header: 16-bit version at byte 0, 32-bit rtc day at 2, 16-bit user block length at 6;
          // the user block starts at byte 8.
          stats.ver = (int) TntBleCommUtils.getInstance().readInt(16, data, 0);
          stats.rtc_day = TntBleCommUtils.getInstance().readInt(32, data, 2);
          int userLen = (int) TntBleCommUtils.getInstance().readInt(16, data, 6);
          Logger.info(helper.tag, "userBeanLen: " + userLen);
          // Decoded only if the block holds at least 92 bytes and fits after the 8-byte header,
          // e.g. 100 bytes of data allow userLen up to 92.
          if (userLen >= 92 && userLen <= data.length - 8) {
            byte[] userData = new byte[userLen];
            System.arraycopy(data, 8, userData, 0, userLen);
            userItem.rtRecCnt = (int) TntBleCommUtils.getInstance().readInt(16, userData, 0);
            userItem.offRecCnt = (int) TntBleCommUtils.getInstance().readInt(16, userData, 2);
            userItem.recTotalDuration = TntBleCommUtils.getInstance().readInt(32, userData, 4);
            userItem.lowPowerOffCnt = (int) TntBleCommUtils.getInstance().readInt(16, userData, 8);
            userItem.uDiskCnt = (int) TntBleCommUtils.getInstance().readInt(16, userData, 10);
            userItem.earphoneCnt = (int) TntBleCommUtils.getInstance().readInt(16, userData, 12);
            userItem.recUploadCnt = (int) TntBleCommUtils.getInstance().readInt(16, userData, 14);
            // Thirteen 16-bit counters fill bytes 16 to 41 and ten more fill 42 to 61; pos then
            // tracks the offset, advancing 2 or 4 with each field's width.
            int[] firstValues = new int[13];
            int pos = 16;
            for (int i = 0; i < 13; i++) {
              firstValues[i] = (int) TntBleCommUtils.getInstance().readInt(16, userData, pos);
              pos += 2;
            }
            userItem.recDurationCnt = firstValues;
            int[] secondValues = new int[10];
            for (int i = 0; i < 10; i++) {
              secondValues[i] = (int) TntBleCommUtils.getInstance().readInt(16, userData, pos);
              pos += 2;
            }
            userItem.keyPressCnt = secondValues;
            userItem.voicePlayCnt = (int) TntBleCommUtils.getInstance().readInt(16, userData, pos);
            pos += 2;
            userItem.voicePlayDuration = TntBleCommUtils.getInstance().readInt(32, userData, pos);
            pos += 4;
            userItem.appClearFsCnt = (int) TntBleCommUtils.getInstance().readInt(16, userData, pos);
            pos += 2;
            userItem.fotaCnt = (int) TntBleCommUtils.getInstance().readInt(16, userData, pos);
            pos += 2;
            userItem.mp3PlayCnt = (int) TntBleCommUtils.getInstance().readInt(16, userData, pos);
            pos += 2;
            userItem.mp3PlayDuration = TntBleCommUtils.getInstance().readInt(32, userData, pos);
            pos += 4;
            userItem.rereadCnt = (int) TntBleCommUtils.getInstance().readInt(16, userData, pos);
            pos += 2;
            userItem.collectCnt = (int) TntBleCommUtils.getInstance().readInt(16, userData, pos);
            pos += 2;
            userItem.autoRecCnt = (int) TntBleCommUtils.getInstance().readInt(16, userData, pos);
            pos += 2;
            userItem.unbindCnt = (int) TntBleCommUtils.getInstance().readInt(16, userData, pos);
            pos += 2;
            userItem.acceleratePlayCnt = (int) TntBleCommUtils.getInstance().readInt(16, userData, pos);
            pos += 2;
            userItem.deceleratePlayCnt = (int) TntBleCommUtils.getInstance().readInt(16, userData, pos);
            pos += 2;
            // The fixed fields end at byte 90, so autoPowerOffCnt is read from there only when the
            // block extends past it.
            if (userLen > pos) {
              userItem.autoPowerOffCnt = (int) TntBleCommUtils.getInstance().readInt(16, userData, pos);
            }
            stats.TntStatUserItem = userItem;
          } else {
            Logger.info(helper.tag, "not statUserItemBean");
          }
          // The settings block follows the user block whether or not that was decoded: its 16-bit
          // length sits at userLen+8 and its data at userLen+10, e.g. at 100 and 102 for userLen
          // 92.
          int offset = userLen + 8;
          int setStart = offset + 2;
          // If those two length bytes would run past the data, setLen is 0 and the settings block
          // is skipped.
          int setLen = setStart <= data.length
              ? (int) TntBleCommUtils.getInstance().readInt(16, data, offset) : 0;
          Logger.info(helper.tag, "setBeanLen: " + setLen);
          // Needs at least 27 bytes, enough for the fields through variablePlay at bytes 25 and
          // 26, and must fit in the remaining data; a 28th byte supplies autoDelRec.
          if (setLen >= 27 && setLen <= data.length - setStart) {
            byte[] setData = new byte[setLen];
            System.arraycopy(data, setStart, setData, 0, setLen);
            setItem.privacyStatus = (int) TntBleCommUtils.getInstance().readInt(8, setData, 0);
            setItem.ledStatus = (int) TntBleCommUtils.getInstance().readInt(8, setData, 1);
            // The byte cast keeps the timezone signed, e.g. 0xF8 becomes -8.
            setItem.timezone = (byte) TntBleCommUtils.getInstance().readInt(8, setData, 2);
            setItem.recMode = (int) TntBleCommUtils.getInstance().readInt(16, setData, 3);
            setItem.recScene = (int) TntBleCommUtils.getInstance().readInt(16, setData, 5);
            setItem.language = (int) TntBleCommUtils.getInstance().readInt(8, setData, 7);
            setItem.backLight = (int) TntBleCommUtils.getInstance().readInt(8, setData, 8);
            setItem.brightness = (int) TntBleCommUtils.getInstance().readInt(8, setData, 9);
            setItem.pwdStatus = (int) TntBleCommUtils.getInstance().readInt(8, setData, 10);
            setItem.recSubSec = (int) TntBleCommUtils.getInstance().readInt(8, setData, 11);
            setItem.autoRecOn = (int) TntBleCommUtils.getInstance().readInt(8, setData, 12);
            setItem.autoRecCycle = (int) TntBleCommUtils.getInstance().readInt(8, setData, 13);
            setItem.autoRecStart = (int) TntBleCommUtils.getInstance().readInt(16, setData, 14);
            setItem.autoRecEnd = (int) TntBleCommUtils.getInstance().readInt(16, setData, 16);
            setItem.autoRecOnceDate = TntBleCommUtils.getInstance().readInt(32, setData, 18);
            setItem.rereadTimes = (int) TntBleCommUtils.getInstance().readInt(8, setData, 22);
            setItem.rereadInterval = (int) TntBleCommUtils.getInstance().readInt(8, setData, 23);
            setItem.playMode = (int) TntBleCommUtils.getInstance().readInt(8, setData, 24);
            setItem.variablePlay = (int) TntBleCommUtils.getInstance().readInt(16, setData, 25);
            if (setLen > 27) {
              setItem.autoDelRec = (int) TntBleCommUtils.getInstance().readInt(8, setData, 27);
            }
            stats.TntStatSetItem = setItem;
          } else {
            Logger.info(helper.tag, "not statSetItemBean");
          }
          Logger.info(helper.tag, "statistics bean:" + stats);
          String json;
          // One of four JSON shapes is chosen so a block that failed its length check is left out
          // rather than written as null; Locale.ROOT keeps the digits ASCII on any device locale.
          if (stats.TntStatUserItem != null && stats.TntStatSetItem != null) {
            json = String.format(Locale.ROOT,
                "{\"sn\":\"%s\",\"ver\":%d,\"rtcDay\":%d,\"TntStatUserItem\":%s,\"TntStatSetItem\":%s}",
                stats.sn, Integer.valueOf(stats.ver), Long.valueOf(stats.rtc_day),
                stats.TntStatUserItem.toJson(), stats.TntStatSetItem.toJson());
          } else if (stats.TntStatUserItem != null) {
            json = String.format(Locale.ROOT,
                "{\"sn\":\"%s\",\"ver\":%d,\"rtcDay\":%d,\"TntStatUserItem\":%s}", stats.sn,
                Integer.valueOf(stats.ver), Long.valueOf(stats.rtc_day), stats.TntStatUserItem.toJson());
          } else if (stats.TntStatSetItem != null) {
            json = String.format(Locale.ROOT,
                "{\"sn\":\"%s\",\"ver\":%d,\"rtcDay\":%d,\"TntStatSetItem\":%s}", stats.sn,
                Integer.valueOf(stats.ver), Long.valueOf(stats.rtc_day), stats.TntStatSetItem.toJson());
          } else {
            json = String.format(Locale.ROOT, "{\"sn\":\"%s\",\"ver\":%d,\"rtcDay\":%d}", stats.sn,
                Integer.valueOf(stats.ver), Long.valueOf(stats.rtc_day));
          }
          // Collection state is reset before the network call, so the next file starts empty even
          // if the post fails.
          helper.cache.clear();
          helper.count = 0;
          Logger.info(helper.tag, json);
          // The JSON is posted as the "operation" form field to a signed URL; only a reply
          // starting with errcode 0 and errmsg success counts, and a null reply is a failure.
          String url = CustomerChecker.getInstance().buildSignedUrl("/recorder/device/saveOperation");
          ArrayMap<String, String> params = new ArrayMap<>();
          params.put("operation", json);
          String response = HttpClient.post(url, params);
          uploadSuccess = response != null && response.startsWith("{\"errcode\":0,\"errmsg\":\"success\"");
        }
      }
      // Command 61 follows a reason packet or the last packet of a file, never an intermediate
      // packet.
      if (rsp.reason >= 0) {
        agent.commandSender.send(61);
        Logger.warn(TAG, rsp.date + " syncStatistics Reason:" + rsp.reason);
      } else if (rsp.total == rsp.index + 1) {
        agent.commandSender.send(61);
        if (uploadSuccess) {
          BleAgent2.sendRequest(agent, rsp.date);
        } else {
          Logger.warn(TAG, rsp.date + " uploadStatistics Fail");
        }
      }
    }
  }

  private static final String TAG = "BleAgentImpl";
}
