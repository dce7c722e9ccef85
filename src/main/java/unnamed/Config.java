package unnamed;

import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

/**
 * The display. It owns the one lcdui canvas and the UI thread. The UI thread hands the canvas's
 * key and pointer events to the shown Form, runs posted work, steps form transitions and
 * animations, and paints the form into an off-screen image that the canvas shows. Components are
 * only touched on the UI thread; other threads post their work.
 *
 * KeyMap is this class. Created by setMIDlet, which J2MEProgram's constructor calls.
 */
public final class Config implements ScreenInfo, Runnable, CommandListener {
    /**
     * The lock on which work for the UI thread is announced and on which Jobs wait.
     */
    public static final Object LOCK = new Object();

    private static final int KEY_PRESSED = 0;
    private static final int KEY_RELEASED = 1;
    private static final int KEY_REPEATED = 2;
    private static final int POINTER_PRESSED = 3;
    private static final int POINTER_DRAGGED = 4;
    private static final int POINTER_RELEASED = 5;
    private static final int SIZE_CHANGED = 6;
    private static final int TEXT_EDITED = 7;

    private static Config instance;
    private static MIDlet midlet;

    private final Screen screen;
    private final Thread uiThread;
    /**
     * Canvas events not yet delivered, each {type, x or key, y}.
     */
    private final Vector events = new Vector();
    /**
     * Runnables waiting to run on the UI thread.
     */
    private final Vector tasks = new Vector();
    /**
     * The form last handed to manage, and the form on screen; they differ only until the UI
     * thread has shown a form managed from another thread.
     */
    private Form current;
    private Form shown;
    private Overlay transition;
    private boolean dirty;
    /**
     * The painted screen; guarded by paintLock.
     */
    private Image buffer;
    private final Object paintLock = new Object();

    private TextBox textBox;
    private WrappedTextArea editField;
    private String editedText;
    private Command okCommand;

    private Config() {
        screen = new Screen();
        uiThread = new Thread(this, "UI");
        uiThread.start();
    }

    /**
     * Keeps the MIDlet and creates the display on the first call.
     */
    public static void setMIDlet(MIDlet m) {
        midlet = m;
        if (instance == null) {
            instance = new Config();
        }
    }

    public static MIDlet getMIDlet() {
        return midlet;
    }

    public static Config getInstance() {
        return instance;
    }

    public static Config instance() {
        return instance;
    }

    private static Display display() {
        return Display.getDisplay(midlet);
    }

    public final boolean isDispatchThread() {
        return Thread.currentThread() == uiThread;
    }

    public final boolean isInUiThread() {
        return isDispatchThread();
    }

    public final boolean isIdle() {
        return isDispatchThread();
    }

    /**
     * Queues the task to run on the UI thread.
     */
    public final void invokeLater(Runnable task) {
        synchronized (LOCK) {
            tasks.addElement(task);
            LOCK.notifyAll();
        }
    }

    /**
     * On the UI thread, runs the task on a new thread and keeps delivering events, running
     * posted work and painting until it ends; a RuntimeException of the task is thrown here. A
     * modal form's Job (Form.placeOverlay) thus returns once the dialog is closed. Off the UI
     * thread a Job, which waits for the dialog, runs on the calling thread, and any other task
     * is queued for the UI thread.
     */
    public final void post(Runnable task) {
        if (isDispatchThread()) {
            // mode 1 keeps the task's RuntimeException
            Job job = new Job(task, 1);
            Thread worker = new Thread(job);
            worker.start();
            while (worker.isAlive()) {
                pump();
                synchronized (LOCK) {
                    if (events.isEmpty() && tasks.isEmpty() && !dirty && worker.isAlive()) {
                        try {
                            LOCK.wait(10L);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
            if (job.getError() != null) {
                throw job.getError();
            }
        } else if (task instanceof Job) {
            task.run();
        } else {
            invokeLater(task);
        }
    }

    /**
     * Runs the work queued so far, when called on the UI thread.
     */
    public final void beginLayout() {
        if (isDispatchThread()) {
            runTasks();
        }
    }

    /**
     * Shows the form. Off the UI thread the switch is queued; getCurrent returns the form at
     * once.
     */
    public final void manage(Form form) {
        current = form;
        if (isDispatchThread()) {
            repaint(form);
        } else {
            invokeLater(new Job(form, (Painter) null));
        }
    }

    /**
     * Puts the form on screen now (UI thread). Leaving a form runs its menu transition, or else
     * the new form's alert bar transition; none runs when either form is a modal overlay.
     */
    public final void repaint(Form form) {
        Form previous = shown;
        if (previous != form) {
            shown = form;
            if (form.getBoundsWidth() != getWidth() || form.getBoundsHeight() != getHeight()) {
                form.sizeChanged(getWidth(), getHeight());
            }
            if (transition != null) {
                transition.dispose();
                transition = null;
            }
            if (previous != null && previous.getOverlayForm() == null && form.getOverlayForm() == null) {
                Overlay next = previous.getMenu();
                if (next == null) {
                    next = form.getAlertBar();
                }
                if (next != null) {
                    next.init(previous, form);
                    next.attach();
                    transition = next;
                }
            }
        }
        if (display().getCurrent() != screen) {
            display().setCurrent(screen);
        }
        schedule(form);
    }

    public final Form getCurrent() {
        return current;
    }

    /**
     * The form a modal overlay is shown over: the current one.
     */
    public final Form takeSpareForm() {
        return current;
    }

    /**
     * Asks for a repaint of the screen because the given component or animation changed.
     */
    public final void schedule(Object item) {
        synchronized (LOCK) {
            dirty = true;
            LOCK.notifyAll();
        }
    }

    /**
     * Lets the user edit the field's text in an lcdui TextBox; OK hands the new text to
     * field.setText on the UI thread, and both OK and Cancel return to the canvas.
     *
     * @param constraints the lcdui TextField constraints, e.g. TextField.PASSWORD
     */
    public final void editText(WrappedTextArea field, int maxSize, int constraints) {
        editField = field;
        textBox = new TextBox("", field.getText(), maxSize, constraints);
        okCommand = new Command(ThemeRegistry.instance().getString("OK"), Command.OK, 1);
        textBox.addCommand(okCommand);
        textBox.addCommand(new Command(ThemeRegistry.instance().getString("Cancel"), Command.CANCEL, 1));
        textBox.setCommandListener(this);
        display().setCurrent(textBox);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == okCommand) {
            editedText = textBox.getString();
            addEvent(TEXT_EDITED, 0, 0);
        }
        display().setCurrent(screen);
    }

    public final int getGameAction(int keyCode) {
        try {
            return screen.getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public final int translateKey(int keyCode) {
        return getGameAction(keyCode);
    }

    /**
     * Whether the fire key is a third soft key (Form sends it to the command bar). It is not:
     * fire goes to the focused component.
     */
    public final boolean isTouchEnabled() {
        return false;
    }

    /**
     * Whether bitmap fonts should drop their pixel caches to save memory. They keep them.
     */
    public final boolean isLowMemory() {
        return false;
    }

    public final int numAlphaLevels() {
        return display().numAlphaLevels();
    }

    public final int getWidth() {
        return screen.getWidth();
    }

    public final int getHeight() {
        return screen.getHeight();
    }

    public final int getDisplayWidth() {
        return getWidth();
    }

    public final int getDisplayHeight() {
        return getHeight();
    }

    public final int getCanvasWidth() {
        return getWidth();
    }

    public final int getCanvasHeight() {
        return getHeight();
    }

    public final int getScreenWidth() {
        return getWidth();
    }

    public final int getScreenHeight() {
        return getHeight();
    }

    /**
     * The UI thread: one pump after another, resting while there is nothing to do. With a
     * transition running it steps every 20 ms, with animations registered on the form every
     * 50 ms.
     */
    public final void run() {
        while (true) {
            pump();
            synchronized (LOCK) {
                if (events.isEmpty() && tasks.isEmpty() && !dirty) {
                    try {
                        if (transition != null) {
                            LOCK.wait(20L);
                        } else if (shown != null && shown.hasListeners()) {
                            LOCK.wait(50L);
                        } else {
                            LOCK.wait();
                        }
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    /**
     * Delivers the waiting events, runs the waiting work, steps the transition or the form's
     * animations and paints when something changed. A failure is printed and the pump goes on.
     */
    private void pump() {
        try {
            int[] event;
            while ((event = nextEvent()) != null) {
                deliver(event);
            }
            runTasks();
            if (transition != null) {
                if (!transition.isShown()) {
                    transition.dispose();
                    transition = null;
                }
                dirty = true;
            } else if (shown != null && shown.hasListeners()) {
                shown.repaintListeners();
            }
            if (dirty) {
                dirty = false;
                paint();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private int[] nextEvent() {
        synchronized (LOCK) {
            if (events.isEmpty()) {
                return null;
            }
            int[] event = (int[]) events.elementAt(0);
            events.removeElementAt(0);
            return event;
        }
    }

    private void addEvent(int type, int a, int b) {
        synchronized (LOCK) {
            events.addElement(new int[] {type, a, b});
            LOCK.notifyAll();
        }
    }

    private void deliver(int[] event) {
        Form form = shown;
        dirty = true;
        if (event[0] == TEXT_EDITED) {
            editField.setText(editedText);
            return;
        }
        if (form == null) {
            return;
        }
        switch (event[0]) {
            case KEY_PRESSED:
                form.onKeyPress(event[1]);
                break;
            case KEY_RELEASED:
                form.onKeyRelease(event[1]);
                break;
            case KEY_REPEATED:
                form.dispatchKeyRelease(event[1]);
                break;
            case POINTER_PRESSED:
                form.onMouseDown(event[1], event[2]);
                break;
            case POINTER_DRAGGED:
                form.onMouseDrag(event[1], event[2]);
                break;
            case POINTER_RELEASED:
                form.onMouseUp(event[1], event[2]);
                break;
            case SIZE_CHANGED:
                form.sizeChanged(event[1], event[2]);
                break;
            default:
                break;
        }
    }

    /**
     * Runs the tasks queued before this call; tasks they queue wait for the next pump.
     */
    private void runTasks() {
        int count;
        synchronized (LOCK) {
            count = tasks.size();
        }
        for (int i = 0; i < count; i++) {
            Runnable task;
            synchronized (LOCK) {
                task = (Runnable) tasks.elementAt(0);
                tasks.removeElementAt(0);
            }
            task.run();
        }
    }

    /**
     * Paints the transition, or the shown form, into the off-screen image and has the canvas
     * show it.
     */
    private void paint() {
        int width = getWidth();
        int height = getHeight();
        synchronized (paintLock) {
            if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
                buffer = Image.createImage(width, height);
            }
            Canvas canvas = new Canvas(buffer);
            if (transition != null) {
                transition.paint(canvas);
            } else if (shown != null) {
                shown.paintTo(canvas);
            }
        }
        screen.repaint();
    }

    /**
     * The lcdui canvas: full screen, shows the off-screen image and passes its events on.
     */
    private final class Screen extends javax.microedition.lcdui.Canvas {
        /**
         * The keys pressed on this canvas and not yet released: a release or repeat whose press
         * reached another displayable (a text box's soft keys) is not handed to the form.
         */
        private final Hashtable pressed = new Hashtable();

        Screen() {
            setFullScreenMode(true);
        }

        /**
         * The image is drawn over white: where translucent pixels were set into it (drawRGB
         * does not blend on every platform) they show over white, not over the last frame.
         */
        protected void paint(Graphics g) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, getWidth(), getHeight());
            synchronized (paintLock) {
                if (buffer != null) {
                    g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                }
            }
        }

        protected void keyPressed(int keyCode) {
            pressed.put(new Integer(keyCode), this);
            addEvent(KEY_PRESSED, keyCode, 0);
        }

        protected void keyReleased(int keyCode) {
            if (pressed.remove(new Integer(keyCode)) != null) {
                addEvent(KEY_RELEASED, keyCode, 0);
            }
        }

        protected void keyRepeated(int keyCode) {
            if (pressed.containsKey(new Integer(keyCode))) {
                addEvent(KEY_REPEATED, keyCode, 0);
            }
        }

        protected void pointerPressed(int x, int y) {
            addEvent(POINTER_PRESSED, x, y);
        }

        protected void pointerDragged(int x, int y) {
            addEvent(POINTER_DRAGGED, x, y);
        }

        protected void pointerReleased(int x, int y) {
            addEvent(POINTER_RELEASED, x, y);
        }

        protected void sizeChanged(int w, int h) {
            addEvent(SIZE_CHANGED, w, h);
        }

        protected void showNotify() {
            schedule(null);
        }

        protected void hideNotify() {
            pressed.clear();
        }
    }
}
