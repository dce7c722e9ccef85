/*
 * Builds a form with a top strip (logo, title, button) and an optional bottom soft-key bar that
 * fires its buttons or opens menus. The constructor moves the inherited title into the centre of
 * that strip and places the strip North. Pointer presses and releases inside the strip go to the
 * child under the point; all others go to Form. setSideItem registers a MapContainer as the main
 * (left) or side (right) menu and makes that soft key toggle it. Keys reach the bar only after
 * setBottomPanel has been given a panel.
 */
package unnamed;

public class BorderLayoutPanel extends Form
{
    private BorderPanel containerTop;
    private ResetListener mouseListener;
    private MenuKeyListener keyListener;
    private boolean bottomVisible;
    private SoftButtonPanel bottomPanel;
    private MapContainer mainMenu;
    private MapContainer sideMenu;

    public BorderLayoutPanel()
    {

        containerTop = new BorderPanel(new BorderLayoutManager());
        mouseListener = new ResetListener(this);
        keyListener = new MenuKeyListener(this, null);
        bottomVisible = false;

        bottomPanel = null;
        mainMenu = null;
        sideMenu = null;

        // The title is detached from the form before it is re-added as the centre of the top
        // strip.
        remove(title);

        Label logo = new Label(Wm6Theme.winLogo);
        logo.getStyle().setPadding(0, 0, 0, 0);
        logo.getStyle().setMargin(0, 0, 0, 0);

        ButtonWidget mainScreenButton
                = new ButtonWidget(Wm6Theme.titleBarButton1);
        mainScreenButton.getStyle().applyBorder(Border.create(), false);

        mainScreenButton.getStyle().setPadding(0, 0, 0, 0);
        mainScreenButton.getStyle().setMargin(0, 0, 0, 0);
        mainScreenButton.addListener(mouseListener);

        title.getStyle().setPadding(0, 0, 0, 0);
        title.getStyle().setMargin(0, 0, 0, 0);
        title.getStyle().setBackgroundImage(Wm6Theme.titleBarMiddle, false);

        containerTop.addComponent("West", logo);
        containerTop.addComponent("Center", title);
        containerTop.addComponent("East", mainScreenButton);

        insertChildDirect("North", containerTop);
    }

    public void onMouseDown(int x, int y)
    {
        // Inside the strip Form never sees the event, and a point with no child under it is
        // dropped.
        if (containerTop.containsPoint(x, y))
        {

            LayoutChild item;
            if ((item = containerTop.getComponentAt(x, y)) != null)
            {
                item.onMouseDown(x, y);
            }

        } else
        {
            super.onMouseDown(x, y);
        }
    }

    public void onMouseUp(int x, int y)
    {

        if (containerTop.containsPoint(x, y))
        {

            LayoutChild rightItem;

            if ((rightItem = containerTop.getComponentAt(x, y)) != null)
            {
                rightItem.onMouseUp(x, y);
            }
        } else
        {
            super.onMouseUp(x, y);
        }
    }

    public void onKeyRelease(int key)
    {
        if (bottomVisible)
        {
            // A soft key whose flag was set by setSideItem toggles its menu instead of firing its
            // button.
            if ((key == KEY_LEFT_SOFT) && bottomPanel.westListenerDisabled)
            {

                toggle(true);
            } else if ((key == KEY_RIGHT_SOFT) && bottomPanel.eastListenerDisabled)
            {
                toggle(false);
            } else if ((key == KEY_LEFT_SOFT) && bottomPanel.westButton != null
                    && !bottomPanel.westListenerDisabled)
            {
                // Otherwise the button fires as if clicked: onInit sends it to the button's own
                // listeners, then the panel-wide listener gets a holder for the same button.
                bottomPanel.westButton.onInit();

                ObjectHolder holder = new ObjectHolder(bottomPanel.westButton);

                if (bottomPanel.listener != null)
                    bottomPanel.listener.onEvent(holder);
            } else if ((key == KEY_RIGHT_SOFT) && bottomPanel.eastButton != null
                    && !bottomPanel.eastListenerDisabled)
            {

                bottomPanel.eastButton.onInit();

                ObjectHolder holder = new ObjectHolder(bottomPanel.eastButton);

                if (bottomPanel.listener != null)
                {
                    bottomPanel.listener.onEvent(holder);
                }
            } else
            {
                // Soft keys without a button, and all other keys, fall through to Form.
                super.onKeyRelease(key);
            }
        } else
        {
            super.onKeyRelease(key);
        }
    }

    public final void setBottomPanel(SoftButtonPanel panel)
    {

        // A panel is placed South and turns soft-key handling on; null removes the current panel
        // and turns handling off.
        if (panel != null)
        {
            bottomVisible = true;

            insertChild("South", panel);
        } else
        {
            bottomVisible = false;

            if (bottomPanel != null)
            {
                removeChild(bottomPanel);
            }
        }

        bottomPanel = panel;
    }

    public final int getTitleBarHeight()
    {

        return containerTop.getHeight();
    }

    /**
     * Example: a form 320 high with the bar at absolute y 290 gives 30.
     */
    public final int getBottomHeight()
    {
        // The room from the top of the shown bar down to the form's bottom edge, which the menus
        // stay above.
        return bottomVisible ? getBoundsHeight() - bottomPanel.getAbsoluteY() : 0;
    }

    public final void setSideItem(MapContainer item, boolean setAsMain)
    {
        // The main menu opens on the left soft key at the left, the side menu on the right one at
        // the right.
        if (setAsMain)
        {
            this.mainMenu = item;
        } else
        {
            this.sideMenu = item;
        }

        // Links the menu back to this form and aligns it left only when it is the main menu.
        item.bottomBar = this;

        item.alignLeft = setAsMain;

        // A panel created here is not inserted; setBottomPanel must still be called for the bar to
        // show.
        if (bottomPanel == null)
        {
            bottomPanel = new SoftButtonPanel();
        }
        if (setAsMain)
        {
            bottomPanel.westListenerDisabled = true;

            // An existing button keeps its text; only a missing one takes the menu's title.
            if (bottomPanel.westButton == null)
            {
                bottomPanel.westButton = new ButtonWidget(item.getTitle());
            }
        } else
        {
            bottomPanel.eastListenerDisabled = true;

            if (bottomPanel.eastButton == null)
            {
                bottomPanel.eastButton = new ButtonWidget(item.getTitle());
            }
        }
        ButtonWidget button = setAsMain ? bottomPanel.westButton : bottomPanel.eastButton;

        button.removeListener(keyListener);

        button.addListener(keyListener);
    }

    protected void onShown()
    {
    }

    /**
     * Example: with both menus set and the side one open, toggle(true) closes the side menu and
     * opens the main one, and a second toggle(true) closes it again. A request for a menu that is
     * not set does nothing.
     */
    private void toggle(boolean main)
    {

        if (main && mainMenu != null)
        {

            if (sideMenu != null)
            {
                sideMenu.enabled = false;

                sideMenu.refresh();
            }

            mainMenu.enabled = (!mainMenu.enabled);
            mainMenu.refresh();
        } else if (!main && sideMenu != null)
        {

            if (mainMenu != null)
            {
                mainMenu.enabled = false;

                mainMenu.refresh();
            }

            sideMenu.enabled = (!sideMenu.enabled);
            sideMenu.refresh();
        }
    }

    public static SoftButtonPanel getBottomPanel(BorderLayoutPanel panel)
    {
        return panel.bottomPanel;
    }

    public static void toggleMenu(BorderLayoutPanel panel, boolean main)
    {
        panel.toggle(main);
    }
}
