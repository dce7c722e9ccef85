package unnamed;

/**
 * this class is a 'manager' for menus hierarchy
 */
public final class MapContainer extends BaseComponent
{
    /**
     * the root menu
     */
    private ActionListener root = null;
    /**
     * coordinates all layout logic
     */
    private final NavigationCanvas layoutManager = new NavigationCanvas(this);
    /**
     * the listener for all menus
     */
    private SelectionListener inputHandler = new SelectionListener(this, null);
    /**
     * the bottom bar
     */
    public BorderLayoutPanel bottomBar = null;

    /**
     * true if menu should start drawn from the left
     */
    boolean alignLeft = true;

    /**
     * true until the first layout has been done
     */
    private boolean firstLayout = true;

    /**
     * The constructor marks this container selected, so top-level items act as children of a
     * selected parent in toggleItem.
     */
    public MapContainer(String title, MenuItem[] items)
    {
        name = title;
        selected = true;

        // create root menu
        super.container = new MenuScreen(this, items);
        // initialize all item
        for (int i = 0; i < items.length; i++)
        {
            // set parent container
            items[i].parent = this;
            // recursive list based on children selections
            registerChildren(items[i]);
        }

        super.container.addListener(inputHandler);
    }

    /**
     * set the root item for this composition
     */
    public final void setRoot(ActionListener o)
    {
        root = o;
    }

    /**
     * registers the listener on the selected items recursively
     */
    private void registerChildren(MenuItem node)
    {
        // Only selected nodes are treated as owning a submenu container. The recursion descends
        // only through those.
        if (node.selected)
        {
            final ListModel mi = node.container.getItems();
            // add children themselves
            for (int i = 0; i < mi.size(); i++)
            {
                final MenuItem item = (MenuItem)mi.getItem(i);
                if (item.selected)
                {
                    registerChildren(item);
                }
            }
            // register the listener after the children
            node.container.addListener(inputHandler);
        }
    }

    /**
     * arrange menues to prevent overlapping
     */
    private void placeChild(MenuItem node)
    {
        // A submenu is shown only when it is both selected and enabled. It must not run before
        // bottomBar is set.
        if (node.selected && node.enabled)
        {
            if (node.parent != null)
            {
                int dh = bottomBar.getBottomHeight();
                Dimension wd = node.parent.container.getSize();
                int nodeXPos = node.parent.container.getAbsoluteX() + wd.getWidth();
                // The submenu opens right of its parent, at the selected row. For example, a
                // parent at x 0, y 200, 100 wide and 150 high, with row 2 of 5, gives x 100 and y
                // 260.
                int nodeYPos = node.parent.container.getAbsoluteY() +
                    node.parent.container.getSelectedIndex() * wd.getHeight() /
                    node.parent.container.getItemCount();
                int maxY = bottomBar.getHeight() - dh;
                int maxX = bottomBar.getWidth();
                Dimension dnode = node.container.getSize();

                int nodeXPos_ = nodeXPos;
                int nodeYPos_ = nodeYPos;

                // Only the right and bottom edges are clamped. For example, an 80-wide child at x
                // 100 with maxX 160 moves to x 80.
                if (nodeXPos + dnode.getWidth() > maxX)
                {
                    nodeXPos_ = maxX - dnode.getWidth();
                }

                if (nodeYPos + dnode.getHeight() > maxY)
                {
                    nodeYPos_ = maxY - dnode.getHeight();
                }
                node.container.setX(nodeXPos_);
                node.container.setY(nodeYPos_);
                // finally add item
                layoutManager.addMenu(node.container);
            }
            final ListModel mi = node.container.getItems();
            // add children themselves
            for (int i = 0; i < mi.size(); i++)
            {
                final MenuItem item = (MenuItem)mi.getItem(i);
                if (item.selected && item.enabled)
                {
                    placeChild(item);
                }
            }
            node.container.bringToFront();
        }
    }

    /**
     * turns off all components
     */
    private void resetSelection(BaseComponent node)
    {
        // all others are disabled always
        if (node != this)
        {
            // The container itself stays enabled. All other nodes are disabled, but only
            // descendants of selected nodes are reached.
            node.enabled = false;
        }
        // if a component is enabled, we can have children
        if (node.selected)
        {
            final ListModel mi = node.container.getItems();
            for (int i = 0; i < mi.size(); i++)
            {
                resetSelection((MenuItem)mi.getItem(i));
            }
        }
    }

    /**
     * positions the root menu and its first selected child
     */
    private void layoutRoot()
    {
        // Layers are rebuilt from scratch each time, so hitTest sees only menus placed by the
        // latest layout.
        layoutManager.removeAll();

        if (super.container != null)
        {
            int bottomOffset = bottomBar.getBottomHeight();
            Dimension wd = super.container.getSize();

            if (alignLeft)
            {
                // align to the left-bottom corner
                super.container.setX(0);
                // Example: display height 320, bottom bar 40 and menu height 120 give y 160.
                super.container.setY(Config.getInstance().getDisplayHeight() - bottomOffset - wd.getHeight());
            }
            else
            {
                // align to the right-bottom corner
                super.container.setX(Config.getInstance().getDisplayWidth() - wd.getWidth());
                super.container.setY(Config.getInstance().getDisplayHeight() - bottomOffset - wd.getHeight());
            }
            // main menu is always visible
            layoutManager.addMenu(super.container);

            // display first selected child
            final ListModel items = super.container.getItems();
            // Only the first selected and enabled top-level item is expanded. toggleItem keeps at
            // most one sibling enabled.
            for (int i = 0; i < items.size(); i++)
            {
                final MenuItem di = (MenuItem)items.getItem(i);
                if (di.selected && di.enabled)
                {
                    placeChild(di);
                    break;
                }
            }
        }
    }

    /**
     * updates the components on themes and strings change
     */
    private void reloadSettings()
    {
        // overlay labels must be reloaded
        Overlay settings = bottomBar.getMenu();
        Overlay alert = bottomBar.getAlertBar();
        // The same overlay objects are detached while labels reload, then put back.
        bottomBar.setMenu(null);
        bottomBar.setAlertBar(null);
        bottomBar.onShow();
        bottomBar.setMenu(settings);
        bottomBar.setAlertBar(alert);
    }

    /**
     * layout all components properly sized and positionned
     */
    final void refresh()
    {
        // When disabled, only the labels are reloaded and no layout is done.
        if (enabled)
        {
            reloadSettings();
            // the first time, lay out twice
            if (firstLayout)
            {
                firstLayout = false;
                layoutRoot();
                layoutManager.revalidate();
                // redraw the whole menu
                layoutManager.onShow();
            }
            // position all children according to the new metrics
            layoutRoot();
            layoutManager.revalidate();
            // redraw the whole menu
            layoutManager.onShow();
        }
        else
        {
            reloadSettings();
        }
    }

    /**
     * toggles an item, collapses its siblings and refreshes the menus
     **/
    public static void toggleItem(MapContainer view, MenuItem item)
    {
        // Toggling the same item twice restores its state. Siblings are switched off, but their
        // own descendants keep their flags.
        item.enabled = !item.enabled;
        // collapse all siblings
        BaseComponent parent = item.parent;
        if (parent != null && parent.selected)
        {
            final ListModel items = parent.container.getItems();
            for (int i = 0; i < items.size(); i++)
            {
                // mutually exclusive selection between item siblings
                final MenuItem di = (MenuItem)items.getItem(i);
                if (di != item)
                {
                    di.enabled = false;
                }
            }
        }
        view.refresh();
    }

    /**
     * turns off all items below the root
     **/
    public static void redrawRoot(MapContainer view)
    {
        // Only flags change here; the caller must refresh for the menus to update.
        view.resetSelection(view);
    }

    /**
     * reloads the bottom bar overlays
     */
    public static void reloadLayout(MapContainer view)
    {
        view.reloadSettings();
    }

    /**
     * returns the root listener
     */
    public static ActionListener getRoot(MapContainer handler)
    {
        return handler.root;
    }

    /**
     * returns true if any menu screen contains the coordinates
     */
    public static boolean hitTest(MapContainer container, int x, int y)
    {
        int ret = container.layoutManager.getLayers().getCount();
        for (int i = 0; i < ret; i++)
        {
            LayoutChild mc = container.layoutManager.getLayers().getLayer(i);

            // Only MenuScreen layers count as hits.
            if (mc instanceof MenuScreen)
            {
                final Rectangle rc = new Rectangle(mc.getX(), mc.getY(), mc.getWidth(), mc.getHeight());
                if (rc.containsPoint(x, y))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
