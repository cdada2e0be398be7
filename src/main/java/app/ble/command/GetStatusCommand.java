/*
 * Parameterless request with head type 1 and command id 104, packed by the inherited packHead into
 * three bytes.
 */
package app.ble.command;

public class GetStatusCommand extends BaseCommand {
    public GetStatusCommand() {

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
        return 104;
    }
}
