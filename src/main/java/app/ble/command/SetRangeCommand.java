/*
 * Sends a start and an end long plus a one-byte flag after the type-1 header with command id 26.
 */
package app.ble.command;

import app.ota.push.HexUtils;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

public class SetRangeCommand  extends BaseCommand {

        public long start = 0;
        public long end = 0;
        public boolean flag = false;

        public SetRangeCommand(long start,long end,boolean flag) {
            this.start = start;
            this.end=end;
            this.flag = flag;
        }

        public byte[] encode() {
            byte[] head = this.packHead();
            if (head.length <= 0) {
                return head;
            }

            // Frame order is header, start, end, then the flag as 1 or 0; the field defaults of 0
            // and false are replaced by the constructor's arguments before encode can run.
            return HexUtils.concat(head, TntBleCommUtils.getInstance().longToBytes(this.start),TntBleCommUtils.getInstance().longToBytes(this.end), TntBleCommUtils.getInstance().intToSingleByte(this.flag?1:0));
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
            return 26;
        }
}
