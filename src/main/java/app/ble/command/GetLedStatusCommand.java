package app.ble.command;

/**
 * Has no body; its whole frame is the packHead output, type 1 with id 33 (LED state query).
 */
public class GetLedStatusCommand extends BaseCommand {
    @Override
    public int getHeadType() {
        return 1;
    }

    @Override
    public int getCommandId() {
        return 33;
    }
}
