package unnamed;

import com.drameria.windows.practices.WorkItem;
import com.drameria.windows.practices.WorkItemController;

/**
 * The main map screen ("MainScreenView"): the map with the saved pushpins, panned by the arrow
 * keys and by pointer drags, a soft-key menu with the map commands and a context menu for one
 * point of the map.
 */
public final class MapScreen extends WorkItemController implements ActionListener {

	/** * Controller of this screen. */
	private MapScreenController controller = null;

	/** * Refrence to resources service. */
	private AppResources resourceService = null;

	/** * Settings and pushpins. */
	private SettingsStore persistence = null;

	/** * The map area. */
	private MapPanel mapPanel = null;

	/** * The soft-key menu. */
	private MapContainer mainMenu = null;

	/** * The menu for a point of the map. */
	private ScrollPane contextMenu = null;

	/** * The point, relative to the map area, the context menu was opened at. */
	private LocationHolder contextPoint = null;

	/** * Pushpins drawn on the map, as read by loadSettings. */
	private Pushpin[] pushpins = null;

	/** * Download progress in percent; nothing is shown at 100. */
	private int progress = 100;

	/** * GPS indicator. */
	private boolean gpsShown = false;

	/** * Pointer state: pressed on the map, moved since the press, last position. */
	private boolean pointerOnMap = false;
	private boolean dragged = false;
	private int pointerX = 0;
	private int pointerY = 0;

	public MapScreen(final WorkItem workItem, final MapScreenController controller2) {
		super(workItem, controller2);
		controller = controller2;
		resourceService = (AppResources) workItem.getService("IResourceService");
		persistence = (SettingsStore) workItem.getService("IPersistentService");

		setLayout(new BorderLayoutManager());
		setPaintingEnabled(false);
		mapPanel = new MapPanel(this);
		addChild("Center", mapPanel);

		// The item ids are the commands MapScreenController.handleMenuCommand takes.
		mainMenu = new MapContainer(resourceService.getString("00002", "Menu"), new MenuItem[] {
				new MenuItem(0, resourceService.getString("00003", "Zoom In")),
				new MenuItem(1, resourceService.getString("00004", "Zoom Out")),
				new MenuItem(0x100002, resourceService.getString("00005", "Reset Zoom")),
				new MenuItem(0x100200, resourceService.getString("00028", "Find Address")),
				new MenuItem(0x100100, resourceService.getString("00006", "Routing")),
				new MenuItem(3, resourceService.getString("00007", "Pushpin Here")),
				new MenuItem(0x100300, resourceService.getString("00008", "Pushpins")),
				new MenuItem(0x100003, resourceService.getString("00010", "Settings")),
				new MenuItem(0x100400, resourceService.getString("00011", "About")),
				new MenuItem(0x100001, resourceService.getString("00012", "Exit")) });
		mainMenu.setRoot(this);
		// The menu's soft button sits in the bar, so it shows and can be tapped; setSideItem keeps it.
		SoftButtonPanel bottomBar = new SoftButtonPanel();
		bottomBar.insertChild("West", new ButtonWidget(mainMenu.getTitle()));
		setBottomPanel(bottomBar);
		setSideItem(mainMenu, true);

		// The item ids are the commands MapScreenController.handleItemClick takes.
		contextMenu = new ScrollPane(this, new MenuItem[] {
				new MenuItem(0x200300, resourceService.getString("00013", "Center Here")),
				new MenuItem(0x200400, resourceService.getString("00007", "Pushpin Here")),
				new MenuItem(0x200100, resourceService.getString("00014", "Route From Here")),
				new MenuItem(0x200200, resourceService.getString("00015", "Route To Here")) });
		contextMenu.setActiveView(this);

		setTitle(resourceService.getString("00001", "Pocket Streets China"));
		setMenu(resourceService.getTransition());
		loadSettings();
	}

	//-------------------------------------------------------------------------
	/**
	 * Runs the command of the chosen menu item. Context-menu ids (0x2000xx) act on the point the
	 * context menu was opened at.
	 */
	public final void onEvent(final ObjectHolder e) {
		int id = ((MenuItem) e.getValue()).getIndex();
		if ((id & 0x200000) != 0) {
			controller.handleItemClick(id, contextPoint);
		} else {
			controller.handleMenuCommand(id);
		}
	}

	//-------------------------------------------------------------------------
	/**
	 * The arrow keys pan the map by a quarter of its size; other keys go to the form.
	 */
	public final void onKeyPress(final int key) {
		int dx = mapPanel.getWidth() / 4;
		int dy = mapPanel.getHeight() / 4;
		switch (Config.getInstance().translateKey(key)) {
			case javax.microedition.lcdui.Canvas.UP: controller.pan(0, dy); break;
			case javax.microedition.lcdui.Canvas.DOWN: controller.pan(0, -dy); break;
			case javax.microedition.lcdui.Canvas.LEFT: controller.pan(dx, 0); break;
			case javax.microedition.lcdui.Canvas.RIGHT: controller.pan(-dx, 0); break;
			default: super.onKeyPress(key);
		}
	}

	/**
	 * Fire opens the context menu for the centre of the map. It acts on release, so the release
	 * does not reach the menu.
	 */
	public final void onKeyRelease(final int key) {
		if (Config.getInstance().translateKey(key) == javax.microedition.lcdui.Canvas.FIRE) {
			showContextMenu(mapPanel.getWidth() / 2, mapPanel.getHeight() / 2);
		} else {
			super.onKeyRelease(key);
		}
	}

	//-------------------------------------------------------------------------
	/**
	 * A drag on the map pans it; a tap opens the context menu for the tapped point. Presses
	 * elsewhere go to the form.
	 */
	public final void onMouseDown(final int x, final int y) {
		pointerOnMap = mapPanel.contains(x, y);
		if (pointerOnMap) {
			pointerX = x;
			pointerY = y;
			dragged = false;
		} else {
			super.onMouseDown(x, y);
		}
	}

	public final void onMouseDrag(final int x, final int y) {
		if (pointerOnMap) {
			if (x != pointerX || y != pointerY) {
				controller.pan(x - pointerX, y - pointerY);
				pointerX = x;
				pointerY = y;
				dragged = true;
			}
		} else {
			super.onMouseDrag(x, y);
		}
	}

	public final void onMouseUp(final int x, final int y) {
		if (pointerOnMap) {
			pointerOnMap = false;
			if (!dragged) {
				showContextMenu(x - mapPanel.getAbsoluteX(), y - mapPanel.getAbsoluteY());
			}
		} else {
			super.onMouseUp(x, y);
		}
	}

	private void showContextMenu(final int x, final int y) {
		contextPoint = new LocationHolder();
		contextPoint.location = new Point2(x, y);
		contextMenu.refresh(mapPanel.getAbsoluteX() + x, mapPanel.getAbsoluteY() + y);
	}

	//-------------------------------------------------------------------------
	/** * Gives the map the focus, which repaints it. */
	public final void ensureFocus() {
		setFocused(mapPanel);
	}

	/** * Repaints the map. */
	public final void buildHorizontalOrder() {
		mapPanel.repaint();
	}

	/** * Shows the download progress in percent. */
	public final void setProgress(final int percent) {
		progress = percent;
		mapPanel.repaint();
	}

	/** * Reads the pushpins again from the settings and repaints. */
	public final void loadSettings() {
		pushpins = persistence.getPushpins();
		mapPanel.repaint();
	}

	/** * Shows or hides the GPS indicator. */
	public final void toggle(final boolean on) {
		gpsShown = on;
		mapPanel.repaint();
	}

	/** * Pushpins added while another screen was up appear when this one is shown again. */
	protected final void onShown() {
		loadSettings();
	}

	//-------------------------------------------------------------------------
	/**
	 * Paints the map area, already clipped to it: the map, the pushpins' symbols centred on their
	 * points, the progress and the GPS indicator. The map's pixels start at the area's corner.
	 */
	static void paintMap(final MapScreen screen, final Canvas canvas) {
		MapPanel panel = screen.mapPanel;
		canvas.translate(panel.getX(), panel.getY());

		screen.controller.setOverlay(new GraphicsWrapper(canvas));
		for (int i = 0; i < screen.pushpins.length; i++) {
			Point2 p = screen.controller.convertPoint(screen.pushpins[i].getLocation());
			Tile icon = screen.resourceService.getSymbolIcon(screen.pushpins[i].getType());
			// No icon when the symbol image failed to load.
			if (icon != null) {
				canvas.drawTile(icon, (int) p.x - icon.getWidth() / 2, (int) p.y - icon.getHeight() / 2);
			}
		}
		canvas.setColor(0);
		if (screen.progress < 100) {
			canvas.drawString(new StringBuffer().append(screen.progress).append("%").toString(), 2, 2);
		}
		if (screen.gpsShown) {
			canvas.drawString("GPS", panel.getWidth() - 30, 2);
		}

		canvas.translate(-panel.getX(), -panel.getY());
	}
}
