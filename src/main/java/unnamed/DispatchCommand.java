package unnamed;

/**
 *
 * Named command that passes code 0 to the pushpin list's controller when run.
 */
final class DispatchCommand extends NamedItem {
    private final PushpinListScreen dispatcher;

    DispatchCommand(PushpinListScreen dispatcher, String label) {
        super(label);
        this.dispatcher = dispatcher;
    }

    /**
     * Event handler for executing the command.
     *
     * @param data data passed with the command
     */
    public final void accept(ObjectHolder data) {
        // Always passes 0 to the controller; the data carried with the command is not used.
        PushpinListScreen.getController(dispatcher).handleCommand(0);
    }
}
