/*
 * Builds a full-screen panel with a title label on the north edge, a scrollable content panel in
 * the centre and a command bar on the south edge, and routes input among them. Children added
 * through the form go into the content panel. Soft-key codes, and the translated code 8 on touch
 * devices, go to the command bar. Other keys go to the focused child first, then move focus
 * through cached orders of selectable descendants sorted by position. Pointer events go to the
 * active component, which is the content panel or, while a popup transition is set, that popup's
 * target, with focus saved and restored around it.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class Form extends BorderPanel {

  /**
   * KEY_CLEAR has the same value as KEY_RIGHT_SOFT, so the soft-key checks in the key handlers
   * match -7 under either name.
   */
  public static int KEY_LEFT_SOFT = -6;
  public static int KEY_RIGHT_SOFT = -7;
  public static int KEY_CLEAR = -7;
  public static int KEY_MENU = -11;
  public static int KEY_BACK = -8;
  protected Label title;
  protected CommandBar commandBar;
  private Painter theme;
  private PopupWindow transition;
  private NamedItem selectCommand;
  private NamedItem defaultCommand;
  /**
   * Focus saved by setTransition; clearTransition and a pointer release outside the popup restore
   * it.
   */
  private LayoutChild lastFocus;
  private LayoutChild focused;
  /**
   * While set, drags and the next release go straight to this child, whatever lies under the
   * pointer; that release clears it.
   */
  private LayoutChild pointerGrab;
  /**
   * Receives pointer events: normally the content panel, and the transition's target while a popup
   * is active.
   */
  private LayoutChild activeComponent;
  /**
   * When true, a focus move past either end of an order wraps to the other end; when false, it
   * stops at the end.
   */
  private boolean wrapFocus;
  /**
   * When true, paintTo covers the whole form with backgroundColor, using its top byte as alpha.
   */
  private boolean overlayShown;
  private BorderPanel contentPanel;
  /**
   * Focus orders cached as buildOrder left them; null means the next use rebuilds them, which
   * clearOrders forces.
   */
  private Vector horizontalOrder;
  private Vector verticalOrder;
  private int backgroundColor;
  private Vector listeners;
  private Overlay menu;
  private Overlay alertBar;
  private Form overlayForm;
  private NamedItem leftCommand;
  private NamedItem rightCommand;

  /**
   * Starts disabled and sized to the Config screen. It places the title, content panel and command
   * bar through super.insertChild, because this class's own insertChild would put them inside the
   * content panel. Its background colour comes from the default theme's track colour.
   */
  public Form() {
    super(new BorderLayoutManager());

    wrapFocus = true;
    title = new Label("", "Title");
    contentPanel = new BorderPanel(new RowLayout());
    commandBar = new CommandBar(this);

    super.setEnabled(false);
    setBoundsWidth(Config.instance().getWidth());
    setBoundsHeight(Config.instance().getHeight());

    setSize(new Dimension(Config.instance().getWidth(),
        Config.instance().getHeight()));
    super.insertChild("North", title);
    super.insertChild("Center", contentPanel);
    super.insertChild("South", commandBar);
    contentPanel.setScrollable(true);
    // Pointer input starts at the content panel; setTransition and clearTransition move it.
    activeComponent = contentPanel;
    ScrollBarPainter painter = ThemeRegistry.instance().getDefault();
    resetMenus(painter);
    backgroundColor = painter.getTrackColor();
    getBitmap().setOpacity(0xff, false);
  }

  public final void setTheme(Painter theme) {
    this.theme = theme;
    repaint();
  }

  public final Painter getTheme() {
    return theme;
  }

  public final void setTitleFont(Bitmap font) {
    title.setFont(font);
  }

  public final Label getTitle() {
    return title;
  }

  public final ButtonWidget getCommand(int i) {
    return commandBar.getButtons()[i];
  }

  public final Bitmap getCommandFont() {
    return commandBar.getFont();
  }

  public final Bitmap getTitleFont() {
    return title.getBitmap();
  }

  public final NamedItem getSelectCommand() {
    // Falls back to the default action when no select command exists, so code 8 still has a
    // command to fire.
    return selectCommand != null
        ? selectCommand
        : defaultCommand;
  }

  /**
   * Fire runs this command whenever there is no select command.
   */
  public final void setDefaultAction(NamedItem command) {
    defaultCommand = command;
  }

  public final void setRightCommand(NamedItem item) {
    rightCommand = item;
  }

  public final NamedItem getRightCommand() {
    return rightCommand;
  }

  public final void setLeftCommand(NamedItem item) {
    leftCommand = item;
  }

  public final NamedItem getLeftCommand() {
    return leftCommand;
  }

  protected final String getLabelName() {
    return "Form";
  }

  public final BorderPanel getContentPanel() {
    return contentPanel;
  }

  public final void refresh() {
    contentPanel.refresh();
  }

  public final void setLayout(Layout layout) {
    contentPanel.setLayout(layout);
  }

  public final void setTitle(String text) {
    title.setText(text);
  }

  /**
   * Children go into the content panel, not the form's own border layout; insertChildDirect
   * reaches the latter.
   */
  public final void addChild(LayoutChild child) {
    contentPanel.addChild(child);
    setDirty(true);
  }

  public final void insertChild(Object constraint, LayoutChild child) {
    contentPanel.insertChild(constraint, child);
    setDirty(true);
  }

  public final void removeChild(LayoutChild child) {
    contentPanel.removeChild(child);
    setDirty(true);
  }

  /**
   * The vector is created on first use, and a listener already present is not added twice.
   */
  public final void addListener(Animation listener) {
    if (listeners == null)
      listeners = new Vector();
    if (!listeners.contains(listener))
      listeners.addElement(listener);
  }

  public final void removeListener(Animation listener) {
    if (listeners != null)
      listeners.removeElement(listener);
  }

  /**
   * The title and command bar are initialized here only while they are detached, and before the
   * superclass initialization runs.
   */
  public void initialize() {
    if (commandBar != null && commandBar.getParent() == null)
      commandBar.initialize();
    if (title != null && title.getParent() == null)
      title.initialize();

    super.initialize();
  }

  public final void paint(Canvas canvas) {
    super.paint(canvas);
  }

  public final Overlay getMenu() {
    return menu;
  }

  public final void setMenu(Overlay menu) {
    this.menu = menu;
  }

  public final Overlay getAlertBar() {
    return alertBar;
  }

  public final void setAlertBar(Overlay alertBar) {
    this.alertBar = alertBar;
  }

  /**
   * Menus are rebuilt only when both are missing, and focus is set before onShown, so the hook
   * already sees a focused child.
   */
  public void onShow() {
    if (alertBar == null && menu == null)
      resetMenus(ThemeRegistry.instance().getDefault());
    ensureFocus();
    onShown();
    Config.instance().manage(this);
  }

  public final void setLayoutDirty(boolean flag) {
    if (contentPanel != null)
      contentPanel.setLayoutDirty(flag);
  }

  public final boolean isFocusable() {
    return contentPanel.isFocusable();
  }

  public final int getWidth() {
    return contentPanel.getWidth();
  }

  public final Form getForm() {
    return this;
  }

  /**
   * Re-focusing the current child only repaints it. Otherwise the old child is blurred, gets
   * onBlur and focusLost, and is repainted if still attached, all before the new child is focused.
   * Passing null just clears the focus.
   */
  public final void setFocused(LayoutChild child) {
    if (focused == child && child != null) {
      focused.repaint();
      return;
    }

    LayoutChild previous = focused;
    focused = child;
    if (previous != null) {
      previous.setFocused(false);
      previous.onBlur();
      focusLost(previous);
      if (previous.getParent() != null)
        previous.repaint();
    }
    // a focus change triggered above may already have moved the focus elsewhere
    if (child != null && focused == child) {
      child.setFocused(true);
      child.onFocus();
      focusGained(child);
      child.repaint();
    }
  }

  public final LayoutChild getFocused() {
    return focused;
  }

  /**
   * Keys other than the soft-key codes, and other than translated code 8 on touch devices, go
   * first to the focused child, and a handled key stops there. A focused child now on another form
   * is dropped and focus is set again; with no focus at all, the key only sets it. When left
   * unhandled, translated codes 5 and 2 move to the next and previous entry of the vertical order,
   * 6 and 1 do the same in the horizontal one, and any other code is ignored.
   */
  public void onKeyPress(int i) {
    int j = Config.instance().translateKey(i);
    if (i != KEY_LEFT_SOFT && i != KEY_RIGHT_SOFT && i != KEY_CLEAR
        && i != KEY_MENU && i != KEY_BACK
        && (!Config.instance().isTouchEnabled() || j != 8)) {
      if (focused != null) {
        focused.onKeyPress(i);
        if (focused.isHandled())
          return;
        if (focused.getForm() != this) {
          focused = null;
          ensureFocus();
          return;
        }
      } else {
        ensureFocus();
        return;
      }
      if (focused != null && focused.isHandled())
        return;

      int k = Config.instance().translateKey(i);
      LayoutChild current = focused;
      LayoutChild target = current;
      switch (k) {
        case 5:
          buildVerticalOrder();
          if (verticalOrder.size() > 0) {
            int i1;
            // Example: in an order of size 3 with focus at index 2 this gives 3, which wraps to 0,
            // or stays at 2 without wrapFocus. A child missing from the order has index -1, so
            // this picks the first entry.
            if ((i1 = verticalOrder.indexOf(current) + 1) == verticalOrder.size())
              if (wrapFocus)
                i1 = 0;
              else
                i1 = verticalOrder.size() - 1;
            target = (LayoutChild) verticalOrder.elementAt(i1);
          }
          break;

        case 2:
          buildVerticalOrder();
          if (verticalOrder.size() > 0) {
            int j1;
            // A current child missing from the order gives -2 here, which wraps to the last entry
            // or clamps to the first.
            if ((j1 = verticalOrder.indexOf(current) - 1) < 0)
              if (wrapFocus)
                j1 = verticalOrder.size() - 1;
              else
                j1 = 0;
            target = (LayoutChild) verticalOrder.elementAt(j1);
          }
          break;

        case 6:
          buildHorizontalOrder();
          int k1 = horizontalOrder.indexOf(current) + 1;
          if (horizontalOrder.size() > 0) {
            if (k1 == horizontalOrder.size())
              if (wrapFocus)
                k1 = 0;
              else
                k1 = horizontalOrder.size() - 1;
            target = (LayoutChild) horizontalOrder.elementAt(k1);
          }
          break;

        case 1:
          buildHorizontalOrder();
          if (horizontalOrder.size() > 0) {
            int l1;
            if ((l1 = horizontalOrder.indexOf(current) - 1) < 0)
              if (wrapFocus)
                l1 = horizontalOrder.size() - 1;
              else
                l1 = 0;
            target = (LayoutChild) horizontalOrder.elementAt(l1);
          }
          break;

        default:
          return;
      }
      // The target is then brought forward within its nearest focus-scope ancestor.
      setFocused(target);
      if (target != null)
        bringToFront(target);

      return;
    }
    // Soft keys, and code 8 on touch devices, go to the command bar instead.
    commandBar.onKeyPress(i);
  }

  public void onKeyRelease(int i) {
    int j = Config.instance().translateKey(i);
    if (i != KEY_LEFT_SOFT && i != KEY_RIGHT_SOFT && i != KEY_CLEAR
        && i != KEY_MENU && i != KEY_BACK
        && (!Config.instance().isTouchEnabled() || j != 8)) {
      // Transition state from before the child gets the release; the check below tests it together
      // with the state after.
      PopupWindow popup = transition;
      if (focused != null && focused.getForm() == this)
        focused.onKeyRelease(i);
      NamedItem command;
      // Code 8 fires the select command only while no transition is active, neither before nor
      // after the focused child had the key: the key that closes a popup does not fire it. Nor
      // does it where the focused child took fire itself.
      if (j == 8 && transition == null && popup == null
          && (focused == null || !focused.isHandled())
          && (command = getSelectCommand()) != null) {
        // The command is told about the event first, then the form dispatches it: the select
        // command clicks the focused child, and any other command goes to onCommand.
        command.accept(new ObjectHolder(command, i));
        dispatchCommand(command);
      }
      fireKeyEvent(null, i);
      fireKeyEvent(null, j);
      return;
    }
    commandBar.onKeyRelease(i);
  }

  /**
   * The focused child gets the first chance. If it leaves the key unhandled, the form runs a full
   * press and release for it, including focus movement and the select command.
   */
  public void dispatchKeyRelease(int i) {
    if (focused != null) {
      focused.dispatchKeyRelease(i);
      if (focused.isHandled())
        return;
    }
    onKeyPress(i);
    onKeyRelease(i);
  }

  public void onMouseMove(int i, int j) {
  }

  /**
   * With the content panel active, presses on the command bar go only to its child under the
   * pointer. With a popup active, a press outside it only deactivates the transition, and focus is
   * restored on release. Inside a panel, only a selectable child is focused and receives the
   * press.
   */
  public void onMouseDown(int i, int j) {
    if (activeComponent.equals(contentPanel) && commandBar.contains(i, j)) {
      LayoutChild child;
      if ((child = commandBar.findChildAt(i, j)) != null)
        child.onMouseDown(i, j);
      return;
    }
    if (!activeComponent.equals(contentPanel)
        && !activeComponent.contains(i, j)) {
      if (transition != null)
        transition.setActive(false);
      return;
    }
    if (activeComponent instanceof BorderPanel) {
      LayoutChild child;
      if ((child = ((BorderPanel) activeComponent).findChildAt(i, j)) != null
          && child.isSelectable()) {
        setFocused(child);
        child.onMouseDown(i, j);
        child.repaint();
      }
    } else {
      activeComponent.onMouseDown(i, j);
      activeComponent.repaint();
    }
  }

  /**
   * A pointer grab takes every drag. Otherwise any child under the pointer receives the drag,
   * while focus follows only onto selectable children.
   */
  public void onMouseDrag(int i, int j) {
    if (pointerGrab != null)
      pointerGrab.onMouseDrag(i, j);
    else if (activeComponent instanceof BorderPanel) {
      LayoutChild child;
      if ((child = ((BorderPanel) activeComponent).findChildAt(i, j)) != null) {
        if (child.isSelectable())
          setFocused(child);
        child.onMouseDrag(i, j);
        child.repaint();
      }
    } else {
      activeComponent.onMouseDrag(i, j);
      activeComponent.repaint();
    }
  }

  /**
   * True when exactly one selectable descendant exists, counted from the horizontal order.
   */
  public final boolean hasSingleFocusable() {
    buildHorizontalOrder();
    return horizontalOrder.size() == 1;
  }

  /**
   * A release outside the active popup ends it: pointer input returns to the content panel, and
   * focus goes back to lastFocus, or to the first focusable child when none was saved. Inside a
   * panel, the child under the pointer gets the release even if it is not selectable; only focus
   * needs selectability.
   */
  public void onMouseUp(int i, int j) {
    if (pointerGrab == null) {
      if (activeComponent.equals(contentPanel) && commandBar.contains(i, j)) {
        LayoutChild child;
        if ((child = commandBar.findChildAt(i, j)) != null)
          child.onMouseUp(i, j);
        return;
      }
      if (!activeComponent.equals(contentPanel)
          && !activeComponent.contains(i, j)) {
        if (transition != null)
          transition.setActive(false);
        activeComponent = contentPanel;
        if (lastFocus != null) {
          setFocused(lastFocus);
          return;
        }
        ensureFocus();
        return;
      }
      LayoutChild child;
      if (activeComponent instanceof BorderPanel) {
        if ((child = ((BorderPanel) activeComponent).findChildAt(i, j)) != null
            && child.isSelectable())
          setFocused(child);
      } else {
        child = activeComponent;
      }
      if (child != null) {
        child.onMouseUp(i, j);
        child.repaint();
      }
    } else {
      pointerGrab.onMouseUp(i, j);
      pointerGrab = null;
    }
  }

  public final void setScrollable(boolean flag) {
    contentPanel.setScrollable(flag);
  }

  public final void setScrollbarVisible(boolean flag) {
    contentPanel.setScrollbarVisible(flag);
  }

  public final int getScrollPosition() {
    return contentPanel.scrollY;
  }

  public final void addCommand(NamedItem command) {
    commandBar.addCommand(command);
  }

  /**
   * Walks up to the nearest focus-scope ancestor and lets it bring the child forward; with no such
   * ancestor, nothing happens.
   */
  public final void bringToFront(LayoutChild child) {
    for (BorderPanel parent = child.getParent(); parent != null; parent = parent.getParent()) {
      if (parent.isFocusScope()) {
        parent.bringToFront(child);
        return;
      }
    }
  }

  /**
   * Layers are drawn in order: the form, then the popup target over it, then the overlay tint. The
   * tint's alpha is backgroundColor's top byte; for example, 0x80000000 gives (byte) 0x80.
   */
  public final void paintTo(Canvas canvas) {
    super.paint(canvas);
    super.paintTo(canvas);
    if (transition != null)
      transition.getTarget().paintTo(canvas);
    if (overlayShown) {
      canvas.setColor(backgroundColor);
      canvas.fillRect(0, 0, getBoundsWidth(), getBoundsHeight(),
          (byte) (backgroundColor >>> 24));
    }
  }

  public final void setPaintingEnabled(boolean flag) {
    contentPanel.setPaintingEnabled(flag);
  }

  /**
   * Only a new transition saves the focus, when that focus belongs to this form, and switches
   * pointer input to the popup target. Focus then moves to the target if it is selectable,
   * otherwise to its first child, which requires the target to be a BorderPanel. newTransition
   * must not be null when it differs from the current one.
   */
  public final void setTransition(PopupWindow newTransition) {
    if (transition == null || !transition.equals(newTransition)) {
      transition = newTransition;
      if (isFocusRestorable(focused))
        lastFocus = focused;
      activeComponent = newTransition.getTarget();
      if (activeComponent.isSelectable())
        setFocused(activeComponent);
      else
        setFocused(((BorderPanel) activeComponent).getChild(0));
    }
    activeComponent.repaint();
  }

  /**
   * Restores pointer input and the saved focus; a null lastFocus leaves nothing focused.
   */
  public final void clearTransition() {
    if (transition != null) {
      transition = null;
      activeComponent = contentPanel;
      setFocused(lastFocus);
      repaint();
    }
  }

  public final void setEnabled(boolean flag) {
    super.setEnabled(flag);
  }

  /**
   * Resizes, marks dirty, lays out and repaints, in that order, so the layout uses the new size.
   */
  protected void sizeChanged(int i, int j) {
    resize(new Dimension(i, j));
    setDirty(true);
    relayout();
    repaint();
  }

  protected final Form getOverlayForm() {
    return overlayForm;
  }

  /**
   * This version only clears both menus; the painter argument is not read here.
   */
  protected void resetMenus(ScrollBarPainter painter) {
    alertBar = null;
    menu = null;
  }

  /**
   * Drops both cached orders, so the next focus move or lookup rebuilds them from current
   * positions.
   */
  protected final void clearOrders() {
    horizontalOrder = null;
    verticalOrder = null;
  }

  protected final void setPointerGrab(LayoutChild child) {
    pointerGrab = child;
  }

  private synchronized void buildVerticalOrder() {
    if (verticalOrder == null) {
      verticalOrder = new Vector();
      buildOrder(contentPanel, verticalOrder, true);
    }
  }

  private synchronized void buildHorizontalOrder() {
    if (horizontalOrder == null) {
      horizontalOrder = new Vector();
      buildOrder(contentPanel, horizontalOrder, false);
    }
  }

  /**
   * Returns the nearest ancestor that is a focus scope, or null when no ancestor is one;
   * buildOrder orders children that share a result by their own positions.
   */
  private LayoutChild findRootParent(LayoutChild child) {
    LayoutChild parent;
    return (parent = child.getParent()) != null && !parent.isFocusScope()
        ? findRootParent(parent)
        : parent;
  }

  /**
   * Tests second against first's column: first's x and width, with a height of 0x7fffffff from its
   * top.
   */
  private static boolean isVerticallyOverlapping(LayoutChild first,
      LayoutChild second) {
    return Rectangle.rectanglesIntersect(first.getAbsoluteX(),
        first.getAbsoluteY(), first.getBoundsWidth(), 0x7fffffff,
        second.getAbsoluteX(), second.getAbsoluteY(),
        second.getBoundsWidth(), second.getBoundsHeight());
  }

  /**
   * Tests second against first's row: first's y and height, with a width of 0x7fffffff from its
   * left edge.
   */
  private static boolean isHorizontallyOverlapping(LayoutChild first,
      LayoutChild second) {
    return Rectangle.rectanglesIntersect(first.getAbsoluteX(),
        first.getAbsoluteY(), 0x7fffffff, first.getBoundsHeight(),
        second.getAbsoluteX(), second.getAbsoluteY(),
        second.getBoundsWidth(), second.getBoundsHeight());
  }

  // Inserts every selectable descendant into the vector, sorted by position.
  private void buildOrder(BorderPanel panel, Vector vector,
      boolean vertical) {
    // Nested panels are recursed into before the panel child itself is tested, so their
    // descendants enter the vector first; a selectable panel is then inserted too.
    int count = panel.getChildCount();
    for (int j = 0; j < count; j++) {
      LayoutChild child;
      if ((child = panel.getChild(j)) instanceof BorderPanel)
        buildOrder((BorderPanel) child, vector, vertical);
      if (child.isSelectable()) {
        int size = vector.size();
        // Insertion goes after the last existing entry that must precede the child, and entries
        // that don't precede never lower the index. Example, vertical, one scope, no shared rows:
        // A at y 0 and B at y 40 with child C at y 20 give index 1, so the vector becomes A, C, B.
        int index = 0;
        LayoutChild root = findRootParent(child);
        if (vertical) {
          int x = child.getAbsoluteX();
          for (int k = 0; k < size; k++) {
            LayoutChild other = (LayoutChild) vector.elementAt(k);
            LayoutChild otherRoot;
            if ((otherRoot = findRootParent(other)) == root) {
              // Same scope and a shared row: left-to-right order decides, and an entry at the same
              // x goes before the child.
              if (isHorizontallyOverlapping(other, child)) {
                if (other.getAbsoluteX() <= x)
                  index = k + 1;
                continue;
              }
            } else {
              // Different scopes are compared by their roots, or by the entries themselves when
              // unscoped. An entry whose base lies further right never precedes, one whose base
              // shares the row always does, and otherwise the y rule below applies.
              LayoutChild ownBase = root != null
                  ? root
                  : child;
              LayoutChild otherBase = otherRoot != null
                  ? otherRoot
                  : other;
              if (otherBase.getAbsoluteX() > ownBase.getAbsoluteX())
                continue;
              if (isHorizontallyOverlapping(otherBase, ownBase)) {
                index = k + 1;
                continue;
              }
            }
            if (other.getAbsoluteY() < child.getAbsoluteY())
              index = k + 1;
          }
        } else {
          // Horizontal mode mirrors the vertical one with the axes swapped: shared columns order
          // by y, and the rest by x.
          int y = child.getAbsoluteY();
          for (int k = 0; k < size; k++) {
            LayoutChild other = (LayoutChild) vector.elementAt(k);
            LayoutChild otherRoot;
            if ((otherRoot = findRootParent(other)) == root) {
              if (isVerticallyOverlapping(other, child)) {
                if (other.getAbsoluteY() <= y)
                  index = k + 1;
                continue;
              }
            } else {
              LayoutChild ownBase = root != null
                  ? root
                  : child;
              LayoutChild otherBase = otherRoot != null
                  ? otherRoot
                  : other;
              if (otherBase.getAbsoluteY() > ownBase.getAbsoluteY())
                continue;
              if (isVerticallyOverlapping(otherBase, ownBase)) {
                index = k + 1;
                continue;
              }
            }
            if (other.getAbsoluteX() < child.getAbsoluteX())
              index = k + 1;
          }
        }

        vector.insertElementAt(child, index);
      }
    }
  }

  /**
   * Position in the horizontal order, or -1 when the child is not in it.
   */
  protected final int indexOfFocusable(LayoutChild child) {
    buildHorizontalOrder();
    return horizontalOrder.indexOf(child);
  }

  /**
   * Runs only while visible. Each listener whose update returns true is redrawn: a layout child
   * over its bounds, or in full when it has none, while any other listener is scheduled through
   * Config.
   */
  protected final void repaintListeners() {
    if (listeners != null && isVisible()) {
      for (int i = 0; i < listeners.size(); i++) {
        Animation listener;
        if ((listener = (Animation) listeners.elementAt(i)).update()) {
          if (listener instanceof LayoutChild) {
            Rectangle bounds;
            if ((bounds = ((LayoutChild) listener).getBounds()) != null) {
              ((LayoutChild) listener).repaint(bounds.getX(), bounds.getY(),
                  bounds.getSize().getWidth(),
                  bounds.getSize().getHeight());
            } else {
              ((LayoutChild) listener).repaint();
            }
          } else {
            Config.instance().schedule(listener);
          }
        }
      }
    }
  }

  protected final boolean hasListeners() {
    return listeners != null && listeners.size() > 0;
  }

  protected void onCommand(NamedItem command) {
  }

  /**
   * Only the select command itself clicks the focused child; a default action returned by
   * getSelectCommand is not that object, so it reaches onCommand.
   */
  protected final void dispatchCommand(NamedItem command) {
    if (command != selectCommand) {
      onCommand(command);
      return;
    }
    LayoutChild current;
    if ((current = focused) != null)
      current.click();
  }

  /**
   * Does nothing while a child has focus; otherwise lays the form out and focuses the first entry
   * of the horizontal order, if there is one.
   */
  private void ensureFocus() {
    if (focused == null) {
      resetFocus();
      buildHorizontalOrder();
      if (horizontalOrder.size() > 0)
        setFocused((LayoutChild) horizontalOrder.elementAt(0));
    }
  }

  protected void onShown() {
  }

  protected void focusLost(LayoutChild child) {
  }

  protected void focusGained(LayoutChild child) {
  }

  /**
   * Only a child of this form can be given the focus back.
   */
  private boolean isFocusRestorable(LayoutChild child) {
    return child != null && child.getForm() == this;
  }

  /**
   * Lays the form out, so that the focus order follows the children's places.
   */
  private void resetFocus() {
    relayout();
  }

  /**
   * Reuses a spare form from Config as the tint layer, or creates and shows one, and flags it for
   * the tint. Nonzero offsets add a BackgroundPainter over the previous painter. Both branches
   * then set focus, rebuild missing menus, update the layout, hand the form to Config and call
   * onShown; the modal branch also posts a Job carrying the painter captured before the new one
   * was added.
   */
  protected final void placeOverlay(int top, int bottom, int left, int right,
      boolean includeTitle, boolean modal) {
    Config.instance().beginLayout();
    if (overlayForm == null) {
      if ((overlayForm = Config.instance()
          .takeSpareForm()) == null) {
        overlayForm = new Form();
        overlayForm.onShow();
      }
      overlayForm.overlayShown = true;
    }
    Painter painter = getBitmap().getPainter();
    // All-zero bounds install no offset painter. With includeTitle set, the title takes the x
    // offset and the content takes the y offset.
    if (top > 0 || bottom > 0 || left > 0 || right > 0) {
      if (includeTitle) {
        title.getBitmap().setBounds(top, 0, left, right);
        contentPanel.getBitmap().setBounds(0, bottom, left, right);
      } else {
        contentPanel.getBitmap().setBounds(top, bottom, left, right);
      }
      BackgroundPainter overlayPainter = new BackgroundPainter(this, this, painter);
      overlayPainter.enableOffset(true);
      getBitmap().addPainter(overlayPainter);
      overlayPainter.setOverlay(overlayForm);
    }
    if (modal) {
      ensureFocus();
      if (alertBar == null && menu == null)
        resetMenus(ThemeRegistry.instance().getDefault());
      updateLayout();
      Config.instance().manage(this);
      onShown();
      Config.instance().post(new Job(this, painter));
    } else {
      ensureFocus();
      if (alertBar == null && menu == null) {
        resetMenus(ThemeRegistry.instance().getDefault());
      }
      updateLayout();
      Config.instance().manage(this);
      onShown();
    }
  }

  protected final void showOverlay() {
    showOverlayAt(true);
  }

  /**
   * Margins are whole percentages taken after integer division. A free height of 250 gives 2 * 20
   * = 40 top and 2 * 10 = 20 bottom, and a width of 240 gives 40 per side, while a free height of
   * 199 gives only 20 top.
   */
  protected final void showOverlayAt(boolean modal) {
    int freeHeight = Config.instance().getHeight()
        - commandBar.getHeight()
        - title.getHeight();
    int width = Config.instance().getWidth();
    int top = (freeHeight / 100) * 20;
    int bottom = (freeHeight / 100) * 10;
    int side = (width / 100) * 20;
    placeOverlay(top, bottom, side, side, true, modal);
  }

  public void onHide() {
    hideOverlay();
  }

  /**
   * The overlay form stops tinting and is handed back to Config unless it is a sticky Dialog; the
   * reference is dropped either way.
   */
  protected final void hideOverlay() {
    if (overlayForm != null) {
      overlayForm.overlayShown = false;
      if (!(overlayForm instanceof Dialog)
          || !((Dialog) overlayForm).isSticky())
        Config.instance().manage(overlayForm);
      overlayForm = null;
    }
  }

  /**
   * Nothing is scheduled while the form is hidden, and during a transition only children inside
   * the popup target are scheduled.
   */
  protected final void scheduleUpdate(LayoutChild child) {
    if (isVisible()) {
      if (transition != null) {
        for (LayoutChild node = child; node != null; node = node.getParent())
          if (node == transition.getTarget()) {
            Config.instance().schedule(child);
            return;
          }
      } else {
        Config.instance().schedule(child);
      }
    }
  }

  /**
   * Puts the command bar back on the form's south edge only when it has been detached.
   */
  protected final void restoreCommandBar() {
    if (commandBar.getParent() == null)
      super.insertChild("South", commandBar);
  }

  /**
   * Looks up listeners under the key code as an Integer and calls each with a holder of this form
   * and the code; a null table or a missing entry does nothing.
   */
  private void fireKeyEvent(Hashtable hashtable, int i) {
    Vector vector;
    if (hashtable != null && (vector = (Vector) hashtable
        .get(new Integer(i))) != null) {
      ObjectHolder holder = new ObjectHolder(this, i);
      for (int j = 0; j < vector.size(); j++) {
        ((ActionListener) vector.elementAt(j)).onEvent(holder);
      }
    }
  }

  /**
   * Only a selectable child of this form is brought forward and focused; others are ignored.
   */
  protected final void focusIfPossible(LayoutChild child) {
    if (child.isSelectable() && isFocusRestorable(child)) {
      bringToFront(child);
      setFocused(child);
    }
  }

  /**
   * On touch devices only: the select command is created once, labelled from the theme's strings
   * with Select as fallback, and added to the command bar on each call.
   */
  protected void createSelectCommand() {
    if (Config.instance().isTouchEnabled()) {
      if (selectCommand == null)
        selectCommand = new NamedItem(ThemeRegistry
            .instance().getString("select", "Select"));
      addCommand(selectCommand);
    }
  }

  /**
   * Passes null to the command bar when createSelectCommand has not run yet.
   */
  protected final void attachSelectCommand() {
    if (Config.instance().isTouchEnabled()) {
      NamedItem command = selectCommand;
      commandBar.setCommand(command);
    }
  }

  protected final String describe() {
    return (new StringBuffer())
        .append(super.describe())
        .append(", title = ")
        .append(title)
        .append(", visible = ")
        .append(isVisible())
        .toString();
  }

  /**
   * A quarter of the width goes in the third argument (240 gives 60). isLandscape returns false,
   * so the swap into the fourth argument never happens; with height 320 the call is
   * placeCommand(160, 0, 60, 0, true).
   */
  protected final NamedItem
      createMenuCommand(Dialog menu) {
    int i = (int) (getBoundsWidth() * 0.25f);
    int j = 0;
    if (isLandscape()) {
      j = i;
      i = 0;
    }
    return menu.placeCommand(getBoundsHeight() / 2, 0, i, j, true);
  }

  /**
   * Returns false in every case.
   */
  protected static boolean isLandscape() {
    ThemeRegistry.instance().getDefault();
    return false;
  }

  protected static ScreenBase buildCommandList(Vector vector) {
    ScreenBase list = new ScreenBase(vector);
    list.setLabelName(ThemeRegistry.instance().getString("CommandList"));
    ((LayoutChild) list.getCellFactory())
        .setLabelName(ThemeRegistry.instance().getString("Command"));
    list.setOrientation(1);
    return list;
  }

  /**
   * Bypasses the content panel and places the child in the form's own border layout.
   */
  protected final void insertChildDirect(Object constraint, LayoutChild child) {
    super.insertChild(constraint, child);
  }

  /**
   * Lets code in the package set another form's tint flag, and returns the value it set.
   */
  static boolean setOverlayShown(Form form, boolean shown) {
    form.overlayShown = shown;
    return shown;
  }
}
