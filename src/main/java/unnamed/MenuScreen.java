/*
 * Shows a list of MenuItem entries as a menu whose size is capped at three quarters of the screen.
 * Game actions 1 and 6 move the selection backwards and forwards with wraparound, skipping items
 * whose name starts with "-"; every other key goes to the parent screen.
 */
package unnamed;

public final class MenuScreen extends ScreenBase {
    private int maxWidth = 100;
    private int maxHeight = 200;

    @Override
    public final void onKeyPress(int code) {
        int gameAction;
        // Game action codes come from Config; only 1 and 6 are handled here.
        if ((gameAction = Config.getInstance().getGameAction(code)) == 6 || gameAction == 1) {
            ListModel imd = this.getItems();

            int index = imd.getSelectedIndex();

            int size = imd.size();

            int count = 0;

            // skip separator items ("-") while moving the selection
            if (gameAction == 1) {
                index--;
                count++;
                if (index < 0) {
                    index = this.getItemCount() - 1;
                }
                // count limits the walk to size steps, so a menu made only of separators stops
                // instead of looping; e.g. with 3 items and index 0, one step back wraps to index
                // 2.
                for (MenuItem item = (MenuItem) imd.getItem(index); item.name.startsWith("-"); item = (MenuItem) imd.getItem(index)) {
                    if (count >= size) {
                        break;
                    }
                    index--;
                    count++;
                    if (index < 0) {
                        index = this.getItemCount() - 1;
                    }
                }

            } else if (gameAction == 6) {
                index++;
                count = 0;
                if (index >= this.getItemCount()) {
                    index = 0;
                }
                for (MenuItem item = (MenuItem) imd.getItem(index); item.name
                        .startsWith("-"); item = (MenuItem) imd.getItem(index)) {
                    if (count >= size) {
                        break;
                    }
                    index++;
                    count++;
                    if (index >= this.getItemCount()) {
                        index = 0;
                    }
                }
            }
            this.setSelectedIndex(index);
            // the key moved the selection, so the form must not move the focus too
            this.handled = true;
        } else {
            super.onKeyPress(code);
        }
    }

    @Override
    protected final Dimension createRenderer() {
        // Clamps the parent's computed size; e.g. on a 240 by 320 screen the limits are 180 by
        // 240.
        Dimension dim = super.createRenderer();

        if (dim.getHeight() > this.maxHeight) {
            dim.setHeight(this.maxHeight);
        }
        if (dim.getWidth() > this.maxWidth) {
            dim.setWidth(this.maxWidth);
        }
        return dim;
    }

    protected final String getLabelName() {
        return "Menu";
    }

    protected MenuScreen(BaseComponent base,
                         MenuItem[] items) {
        super(items);
        setCellFactory(new MenuCommandHandler(base));

        // Replaces the 100 by 200 field defaults, so the limits depend on the screen size at
        // construction.
        this.maxWidth = (Config.getInstance().getScreenWidth() * 3 / 4);
        this.maxHeight = (Config.getInstance().getScreenHeight() * 3 / 4);
    }
}
