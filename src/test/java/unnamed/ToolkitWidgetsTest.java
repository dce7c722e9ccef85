package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.drameria.windows.practices.WorkItem;
import java.util.Vector;
import java.util.concurrent.Semaphore;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;

/**
 * Issue 5: components, containers, lists, dialogs and menus on a BorderLayoutPanel shown by the
 * device, then the layout, focus and list rules they rest on.
 */
public class ToolkitWidgetsTest {
    private static final int LEFT_SOFT = -6;
    private static final int RIGHT_SOFT = -7;

    private BorderLayoutPanel panel;
    private ButtonWidget button;
    private ScreenBase list;
    private ComboBoxWidget combo;
    private SoftButtonPanel bar;
    private final Vector events = new Vector();
    private int changes;
    private final int[] choice = new int[1];

    private static void onUi(Runnable task) {
        Config.getInstance().invokeLater(task);
        Phone.settle();
    }

    @Test
    public void panelWidgetsAnswerKeysSoftKeyMenuAndDialog() {
        Phone.start();
        onUi(() -> {
            panel = new BorderLayoutPanel();
            panel.setTitle("Widgets");
            panel.setLayout(new BorderLayoutManager());
            BorderPanel column = new BorderPanel(new BoxLayout(2));
            button = new ButtonWidget("Go");
            button.addListener(e -> events.addElement(e.getValue()));
            list = new ScreenBase(new Object[] {"a", "b", "c"});
            list.addChangeListener(() -> changes++);
            combo = new ComboBoxWidget(new Object[] {"x", "y", "z"});
            column.addChild(new Label("Name"));
            column.addChild(button);
            column.addChild(list);
            column.addChild(combo);
            panel.addChild("Center", column);
            MapContainer menu = new MapContainer("Menu",
                    new MenuItem[] {new MenuItem(1, "One"), new MenuItem(2, "Two")});
            menu.setRoot(e -> events.addElement(e.getValue()));
            MapContainer side = new MapContainer("Opts", new MenuItem[] {new MenuItem(7, "Seven")});
            side.setRoot(e -> events.addElement(e.getValue()));
            bar = new SoftButtonPanel();
            bar.insertChild("West", new ButtonWidget(menu.getTitle()));
            bar.insertChild("East", new ButtonWidget(side.getTitle()));
            panel.setBottomPanel(bar);
            panel.setSideItem(menu, true);
            panel.setSideItem(side, false);
            panel.setDefaultAction(new NamedItem("Select") {
                public void accept(ObjectHolder e) {
                    events.addElement(this);
                }
            });
            panel.onShow();
        });
        assertSame(panel, Phone.current());
        assertSame("the label is passed over", button, panel.getFocused());

        Phone.game(Canvas.FIRE); // the button alone: it took fire, so no select command runs
        assertEquals(1, events.size());
        assertSame(button, events.elementAt(0));

        Phone.game(Canvas.DOWN);
        assertSame(list, panel.getFocused());
        Phone.game(Canvas.DOWN);
        Phone.game(Canvas.DOWN);
        assertEquals(2, list.getSelectedIndex());
        assertEquals(2, changes);
        Phone.game(Canvas.FIRE); // on a list row fire runs the form's select command
        assertEquals(2, events.size());
        assertTrue(events.elementAt(1) instanceof NamedItem);
        Phone.game(Canvas.DOWN); // past the end the focus moves on
        assertSame(combo, panel.getFocused());
        assertEquals(2, list.getSelectedIndex());

        // fire opens the combo box's list and fire there picks; the closed box lets the keys by
        Phone.game(Canvas.FIRE);
        assertTrue(combo.isPopupVisible());
        Phone.game(Canvas.DOWN);
        Phone.game(Canvas.FIRE);
        assertFalse(combo.isPopupVisible());
        assertEquals("fire in the popup fires no select command", 2, events.size());
        Phone.game(Canvas.UP);
        assertSame(list, panel.getFocused());
        assertEquals(1, combo.getSelectedIndex());

        // the left soft key opens the menu; the second item fires and the menu closes
        Phone.key(LEFT_SOFT);
        LayoutChild shown = ((NavigationCanvas) Phone.current()).getLayer(0);
        assertEquals("the menu stands on the bar", bar.getAbsoluteY(), shown.getY() + shown.getHeight());
        Phone.game(Canvas.DOWN);
        Phone.game(Canvas.FIRE);
        assertSame(panel, Phone.current());
        assertEquals(2, ((MenuItem) events.lastElement()).getIndex());
        // the right soft key opens the side menu
        Phone.key(RIGHT_SOFT);
        assertTrue(Phone.current() instanceof NavigationCanvas);
        Phone.game(Canvas.FIRE);
        assertSame(panel, Phone.current());
        assertEquals(7, ((MenuItem) events.lastElement()).getIndex());

        // showChoice blocks the UI thread's caller until a soft key picks OK or Cancel
        choice[0] = -1;
        onUi(() -> choice[0] = AlertDialogs.showChoice("Quit", "Sure?", "OK", "Cancel"));
        assertTrue(Phone.current() instanceof Dialog);
        assertEquals("still waiting", -1, choice[0]);
        Phone.key(LEFT_SOFT);
        Phone.waitFor(() -> choice[0] == 1);
        assertSame(panel, Phone.current());
        onUi(() -> choice[0] = AlertDialogs.showChoice("Quit", "Sure?", "OK", "Cancel"));
        Phone.key(RIGHT_SOFT);
        Phone.waitFor(() -> choice[0] == 0);
        assertSame(panel, Phone.current());
    }

    @Test
    public void layoutsPlaceChildrenFocusFollowsPlacesAndListsWrap() {
        Phone.start();
        // a 100 x 80 panel without padding; children of the given preferred sizes, no margins
        LayoutChild[] c = lay(new BorderLayoutManager(),
                new String[] {"North", "South", "West", "East", "Center"}, 20, 10, 20, 10, 15, 5, 25, 5, 5, 5);
        assertBounds(c[0], 0, 0, 100, 10);
        assertBounds(c[1], 0, 70, 100, 10);
        assertBounds(c[2], 0, 10, 15, 60);
        assertBounds(c[3], 75, 10, 25, 60);
        assertBounds(c[4], 15, 10, 60, 60);
        c = lay(new BoxLayout(2), null, 20, 10, 30, 20);
        assertBounds(c[0], 0, 0, 100, 10);
        assertBounds(c[1], 0, 10, 100, 20);
        c = lay(new BoxLayout(1), null, 40, 10, 30, 20);
        assertBounds(c[0], 0, 0, 40, 80);
        assertBounds(c[1], 40, 0, 30, 80);
        // GridLayout(1, 2) is one row of two cells (the command bar's); a third child opens a row
        c = lay(new GridLayout(2, 2), null, 5, 5, 5, 5, 5, 5);
        assertBounds(c[0], 0, 0, 50, 40);
        assertBounds(c[1], 50, 0, 50, 40);
        assertBounds(c[2], 0, 40, 50, 40);
        // one line of two cells with a third child asks for two lines
        c = lay(new GridLayout(1, 2), null, 5, 10, 5, 10, 5, 10);
        assertEquals(20, c[0].getParent().getPreferredHeight());
        // a scaled layout laid out while collapsed still scales from its last real size
        c = lay(new ScaledLayout(new Dimension(100, 80)), null, 5, 5);
        c[0].setX(30);
        c[0].getParent().setWidth(0);
        c[0].getParent().relayout();
        c[0].getParent().setWidth(200);
        c[0].getParent().relayout();
        assertEquals(60, c[0].getX());
        // a row that is full wraps; each row is centred on its tallest child
        c = lay(new RowLayout(), null, 40, 10, 40, 20, 40, 10);
        assertBounds(c[0], 0, 5, 40, 10);
        assertBounds(c[1], 40, 0, 40, 20);
        assertBounds(c[2], 0, 20, 40, 10);

        // focus: down walks the columns, right the rows, both wrap round
        final ButtonWidget[] b = new ButtonWidget[4];
        final Form[] grid = new Form[1];
        onUi(() -> {
            grid[0] = new Form();
            grid[0].setLayout(new GridLayout(2, 2));
            for (int i = 0; i < 4; i++) {
                b[i] = new ButtonWidget("B" + i);
                grid[0].addChild(b[i]);
            }
            grid[0].onShow();
        });
        int[] path = {Canvas.DOWN, 2, Canvas.DOWN, 1, Canvas.RIGHT, 2, Canvas.UP, 0, Canvas.UP, 3,
            Canvas.RIGHT, 0, Canvas.LEFT, 3};
        assertSame(b[0], grid[0].getFocused());
        for (int i = 0; i < path.length; i += 2) {
            Phone.game(path[i]);
            assertSame("step " + i / 2, b[path[i + 1]], grid[0].getFocused());
        }

        // lists: a cyclic list (the combo box's popup) wraps; a menu wraps and skips separators
        Canvas device = (Canvas) Phone.display().getCurrent();
        int up = device.getKeyCode(Canvas.UP);
        int down = device.getKeyCode(Canvas.DOWN);
        ScreenBase cyclic = new ScreenBase(new Object[] {"a", "b", "c"});
        cyclic.setMode(1);
        cyclic.onKeyPress(up);
        assertEquals(2, cyclic.getSelectedIndex());
        assertTrue(cyclic.isHandled());
        cyclic.onKeyPress(down);
        assertEquals(0, cyclic.getSelectedIndex());
        MenuScreen menu = new MenuScreen(null,
                new MenuItem[] {new MenuItem("A"), new MenuItem("-"), new MenuItem("B")});
        menu.onKeyPress(down);
        assertEquals(2, menu.getSelectedIndex());
        menu.onKeyPress(down);
        assertEquals(0, menu.getSelectedIndex());
        MenuItem[] many = new MenuItem[40];
        for (int i = 0; i < many.length; i++) {
            many[i] = new MenuItem("M" + i);
        }
        assertEquals(Config.getInstance().getScreenHeight() * 3 / 4, new MenuScreen(null, many).getPreferredHeight());

        // hidden or disabled labels: no focus, no ticker; an orientation that stacks icon and text
        ButtonWidget hidden = new ButtonWidget("H");
        hidden.setVisible(false);
        assertFalse(hidden.isSelectable());
        Label ticker = new Label("T");
        ticker.setEnabled(false);
        ticker.start(100, false);
        assertFalse(ticker.isRunning());
        Label beside = new Label(Wm6Theme.winLogo);
        Label stacked = new Label(Wm6Theme.winLogo);
        beside.setText("Go");
        stacked.setText("Go");
        stacked.setOrientation(2);
        assertTrue(stacked.getPreferredHeight() > beside.getPreferredHeight());
    }

    @Test
    public void queuedEventsListenersCommandsTransitionsAndCells() {
        Phone.start();
        // two events sent from another thread while the UI thread is busy arrive once each
        EventDispatcher dispatcher = new EventDispatcher();
        dispatcher.addListener((ActionListener) e -> events.addElement(e.getValue()));
        Semaphore busy = new Semaphore(0);
        Config.getInstance().invokeLater(busy::acquireUninterruptibly);
        dispatcher.dispatchEvent(new ObjectHolder("one"));
        dispatcher.dispatchEvent(new ObjectHolder("two"));
        busy.release();
        Phone.settle();
        assertEquals("[one, two]", events.toString());

        // a new bar listener replaces the old one on a list in the bar
        SoftButtonPanel softBar = new SoftButtonPanel();
        ScreenBase rows = new ScreenBase(new Object[] {"r"});
        softBar.setListener(e -> events.addElement("old"));
        softBar.addChild(rows);
        softBar.setListener(e -> events.addElement("new"));
        rows.onKeyRelease(((Canvas) Phone.display().getCurrent()).getKeyCode(Canvas.FIRE));
        Phone.settle();
        assertEquals("new", events.lastElement());
        assertEquals(new NamedItem("Go"), new NamedItem(new String("Go")));

        final Form[] form = new Form[1];
        final LayoutChild[] pair = {new Label("old"), new Label("new"), null, null};
        onUi(() -> {
            form[0] = new Form();
            form[0].setLayout(new BoxLayout(2));
            for (int i = 0; i < 30; i++) {
                form[0].addChild(new ButtonWidget("S" + i));
            }
            form[0].addChild(pair[0]);
            form[0].addCommand(new NamedItem("P"));
            form[0].addCommand(new NamedItem("Q"));
            form[0].onShow();
            // a finished transition puts the new child in the old one's place
            new Subscription(form[0].getContentPanel(), pair[0], pair[1], new Overlay() {
                public boolean isShown() {
                    return false;
                }

                public void paint(unnamed.Canvas canvas) {
                }
            }).update();
            // a route step drawn after an empty row shows its text
            WorkItem work = ((MapScreen) WorkItem.getSharedState("MainScreenView")).getWorkItem();
            RouteCellFactory cells = new RouteCellFactory(new RouteDetailScreen(work, new RoutingController(work)));
            RouteInfo step = new RouteInfo();
            step.description = "Turn left";
            cells.createCell(null, 0, false);
            pair[2] = ((BorderPanel) cells.createCell(step, 1, false)).getChild(1);
            pair[3] = cells.getDefaultCell();
        });
        assertTrue(pair[2].getPreferredWidth() > pair[3].getPreferredWidth());
        assertNull(pair[0].getParent());
        assertSame(form[0].getContentPanel(), pair[1].getParent());
        assertEquals("Q", form[0].getCommand(1).getText());
        assertEquals(0, form[0].getScrollPosition());
        Phone.game(Canvas.UP); // round to the last child, at the bottom
        assertTrue(form[0].getScrollPosition() > 0);
    }

    // Lays children of the given preferred sizes (width, height pairs) out in a 100 x 80 panel.
    private static LayoutChild[] lay(Layout layout, String[] constraints, int... sizes) {
        BorderPanel panel = new BorderPanel(layout);
        panel.getStyle().setPadding(0, 0, 0, 0);
        panel.setWidth(100);
        panel.setHeight(80);
        LayoutChild[] children = new LayoutChild[sizes.length / 2];
        for (int i = 0; i < children.length; i++) {
            final Dimension size = new Dimension(sizes[2 * i], sizes[2 * i + 1]);
            children[i] = new LayoutChild() {
                protected Dimension createRenderer() {
                    return size;
                }
            };
            if (constraints == null) {
                panel.addChild(children[i]);
            } else {
                panel.insertChild(constraints[i], children[i]);
            }
        }
        panel.relayout();
        return children;
    }

    private static void assertBounds(LayoutChild c, int x, int y, int width, int height) {
        assertEquals(x + "," + y + " " + width + "x" + height,
                c.getX() + "," + c.getY() + " " + c.getWidth() + "x" + c.getHeight());
    }
}
