package app.ble.command;

import app.ota.push.HexUtils;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

public class EncryptedPacket extends BaseCommand {

    public int key;

    public EncryptedPacket(int key) {
        this.key = key;
    }

    @Override
    public int getCommandId() {
        return 0x3D;
    }

    @Override
    public int getHeadType() {
        return 1;
    }

    // Appends the key bytes to the packed head unless the head is empty
    public byte[] getEncrypted() {
        byte[] pre = packHead();
        if (pre.length > 0)
            return HexUtils.concat(pre, TntBleCommUtils.getInstance().longToBytes((long) key));
        return pre;
    }
}
