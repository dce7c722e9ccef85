package unnamed;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the program in MicroEmulator's headless device, as org.microemu.app.Headless
 * does, and presses its keys through the device. One program per test JVM (surefire forks one JVM
 * per test class).
 */
final class Phone {
    private static boolean started;

    private Phone() {
    }

    /** Starts the MIDlet once and waits until its first screen is current. */
    static synchronized void start() {
        if (!started) {
            started = true;
            // Record stores in memory, so no test leaves settings behind for the next JVM.
            Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
                    "com.jalrerio.guidestreet.Program"});
            waitFor(new Condition() {
                public boolean holds() {
                    return Config.getInstance() != null && Config.getInstance().getCurrent() != null;
                }
            });
        }
        settle();
    }

    interface Condition {
        boolean holds();
    }

    /** Waits up to ten seconds for the condition; fails when it never holds. */
    static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            sleep(20);
        }
    }

    /** Lets the device's and the UI thread's queues run empty. */
    static void settle() {
        for (int i = 0; i < 3; i++) {
            sleep(60);
            final boolean[] ran = new boolean[1];
            Config.getInstance().invokeLater(new Runnable() {
                public void run() {
                    ran[0] = true;
                }
            });
            waitFor(new Condition() {
                public boolean holds() {
                    return ran[0];
                }
            });
        }
    }

    static Form current() {
        return Config.getInstance().getCurrent();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and releases a key code. */
    static void key(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        settle();
    }

    /** Presses and releases the key of a game action (javax.microedition.lcdui.Canvas.FIRE etc.). */
    static void game(int gameAction) {
        key(((javax.microedition.lcdui.Canvas) display().getCurrent()).getKeyCode(gameAction));
    }

    static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        settle();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
