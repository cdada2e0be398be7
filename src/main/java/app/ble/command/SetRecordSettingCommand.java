/*
 * Sends a record mode and a settings type, plus a timestamp only in SETTING mode, after the type-1
 * header with command id 8.
 */
package app.ble.command;

import app.device.status.CommonSettingType;
import app.device.status.RecordMode;
import app.ota.push.HexUtils;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

public class SetRecordSettingCommand extends BaseCommand {

    public RecordMode mode;
    public CommonSettingType settings;
    public long timestamp;

    public SetRecordSettingCommand(RecordMode mode, CommonSettingType settings, long timestamp) {
        this.mode = mode;
        this.settings = settings;
        this.timestamp = timestamp;
    }

    public byte[] encode() {

        byte[] head = this.packHead();
        if (head.length <= 0) {
            return head;
        }

        // Reads mode.code and settings.code directly, so a null mode or settings throws a
        // NullPointerException that encode does not catch.
        byte[] modeBytes = TntBleCommUtils.getInstance().intToSingleByte(this.mode.code);
        byte[] typeBytesTemp = TntBleCommUtils.getInstance().longToBytes(this.settings.code);
        byte[] typeBytes = new byte[2];
        // Only the first 2 bytes of the longToBytes result are kept as the settings field.
        System.arraycopy(typeBytesTemp, 0, typeBytes, 0, 2);
        // The frame grows by the timestamp bytes only for SETTING; any other mode ends after the
        // settings field.
        if (mode == RecordMode.SETTING) {
            return HexUtils.concat(head, modeBytes, typeBytes, TntBleCommUtils.getInstance().longToBytes(this.timestamp));
        } else {
            return HexUtils.concat(head, modeBytes, typeBytes);
        }


    }

    /**
     * 获取头类型
     *
     * @return HeadType
     */
    @Override
    public int getHeadType() {
        return 1;
    }

    /**
     * 获取指令码
     *
     * @return CommandId
     */
    @Override
    public int getCommandId() {
        return 8;
    }
}
