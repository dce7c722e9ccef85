package unnamed;

import java.util.Vector;

/**
 * A form's soft-key bar. The first command sits on the left soft key and the second on the right
 * one; with more commands the right key shows "Menu", which lists all but the first. On touch
 * devices a select button sits between the two.
 */
public final class CommandBar extends BorderPanel implements ActionListener {
  private final Form parent;
  private final Vector commands = new Vector();
  private final ButtonWidget[] buttons;
  private final NamedItem[] buttonCommands = new NamedItem[3];
  private final ButtonWidget selectButton = new ButtonWidget("");
  private NamedItem selectCommand;
  private final NamedItem menuCommand;

  public CommandBar(Form parent) {
    super(new GridLayout(1, 2));
    this.parent = parent;
    buttons = new ButtonWidget[] {new ButtonWidget(""), new ButtonWidget("")};
    menuCommand = new NamedItem(ThemeRegistry.instance().getString("menu", "Menu"));
    buttons[0].addListener(this);
    buttons[1].addListener(this);
    selectButton.addListener(this);
    addChild(buttons[0]);
    addChild(buttons[1]);
  }

  protected String getLabelName() {
    return "SoftButton";
  }

  public final void addCommand(NamedItem command) {
    commands.addElement(command);
    showCommands();
  }

  /**
   * The select command of touch devices, shown on the middle button.
   */
  public final void setCommand(NamedItem command) {
    selectCommand = command;
    showCommands();
  }

  public final ButtonWidget[] getButtons() {
    return buttons;
  }

  public final Bitmap getFont() {
    return getStyle();
  }

  /**
   * The number of commands.
   */
  public final int getScrollPosition() {
    return commands.size();
  }

  // Puts the commands on the buttons.
  private void showCommands() {
    buttonCommands[0] = commands.size() > 0 ? (NamedItem) commands.elementAt(0) : null;
    buttonCommands[1] = commands.size() > 2 ? menuCommand
        : commands.size() > 1 ? (NamedItem) commands.elementAt(1) : null;
    buttonCommands[2] = selectCommand;
    for (int i = 0; i < 2; i++)
      buttons[i].setText(buttonCommands[i] != null ? buttonCommands[i].getName() : "");
    if (selectCommand != null && selectButton.getParent() != this) {
      refresh();
      setLayout(new GridLayout(1, 3));
      addChild(buttons[0]);
      addChild(selectButton);
      addChild(buttons[1]);
    }
    if (selectCommand != null)
      selectButton.setText(selectCommand.getName());
  }

  /**
   * The soft keys press their buttons; the menu key opens the menu.
   */
  public void onKeyPress(int keyCode) {
    ButtonWidget button = getButton(keyCode);
    if (button != null)
      button.press();
  }

  /**
   * Releasing a soft key releases its button, which fires its command. The back key fires the
   * form's back command.
   */
  public void onKeyRelease(int keyCode) {
    ButtonWidget button = getButton(keyCode);
    if (button != null) {
      button.reload();
    } else if (keyCode == Form.KEY_MENU && commands.size() > 2) {
      fire(menuCommand, keyCode);
    } else if (keyCode == Form.KEY_BACK && parent.getRightCommand() != null) {
      fire(parent.getRightCommand(), keyCode);
    }
  }

  private ButtonWidget getButton(int keyCode) {
    if (keyCode == Form.KEY_LEFT_SOFT)
      return buttons[0];
    if (keyCode == Form.KEY_RIGHT_SOFT)
      return buttons[1];
    return null;
  }

  /**
   * A released button fires the command it shows.
   */
  public void onEvent(ObjectHolder e) {
    Object button = e.getValue();
    if (button == buttons[0])
      fire(buttonCommands[0], 0);
    else if (button == buttons[1])
      fire(buttonCommands[1], 0);
    else if (button == selectButton)
      fire(buttonCommands[2], 0);
  }

  private void fire(NamedItem command, int keyCode) {
    if (command == null)
      return;
    if (command == menuCommand) {
      command = showMenu();
      if (command == null)
        return;
    }
    command.accept(new ObjectHolder(command, keyCode));
    parent.dispatchCommand(command);
  }

  /**
   * Lists all commands but the first in a menu dialog and returns the one picked, or null.
   */
  private NamedItem showMenu() {
    Vector rest = new Vector();
    for (int i = 1; i < commands.size(); i++)
      rest.addElement(commands.elementAt(i));
    ScreenBase list = Form.buildCommandList(rest);
    Dialog menu = new Dialog(ThemeRegistry.instance().getString("menu", "Menu"));
    menu.addChild("Center", list);
    NamedItem select = new NamedItem(ThemeRegistry.instance().getString("select", "Select"));
    NamedItem cancel = new NamedItem(ThemeRegistry.instance().getString("cancel", "Cancel"));
    menu.addCommand(select);
    menu.addCommand(cancel);
    menu.setDefaultAction(select);
    NamedItem chosen = parent.createMenuCommand(menu);
    return chosen == select ? (NamedItem) list.getSelectedItem() : null;
  }
}
