/*
 * When an event carries a MenuScreen, refreshes the target pane's selection, then wraps the menu's
 * selected item in a new ObjectHolder and passes it to the pane's active view, if there is one.
 */
package unnamed;

// 事件转发器
public final class EventForwarder implements ActionListener {
    private final ScrollPane target;

    EventForwarder(ScrollPane pane) {
        target = pane;
    }

    @Override
    public void onEvent(ObjectHolder holder) {
        Object obj = holder.getValue();
        // Holders with any other value are ignored.
        if (obj instanceof MenuScreen) {
            MenuScreen menu = (MenuScreen) obj;
            MenuItem selected = (MenuItem) menu.getSelectedItem();
            ScrollPane.refreshSelection(target);
            if (ScrollPane.getActiveView(target) != null) {
                ScrollPane.getActiveView(target).onEvent(new ObjectHolder(selected));
            }
        }
    }
}
