package jalbeNor;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Starts the real RoundTimerMIDlet in MicroEmulator with no window (record store in memory),
 * drives the current screen with keys and taps, and reads what it holds, shows and plays.
 */
public abstract class MidletHarness {

    /**
     * Key codes the harness hands to keyPressed. They are negative, so they never clash with
     * Canvas.KEY_NUM0 to KEY_NUM9, which are the character codes of '0' to '9'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /**
     * The MIDlet runs on the system class loader so that the test's casts and instanceof checks on
     * its classes succeed. Its properties come from the built manifest, so target/classes must
     * exist, relative to the working directory.
     */
    private static final String[] ARGS = {"--quiet", "--usesystemclassloader", "jalbeNor.RoundTimerMIDlet",
        "--propertiesjad", "target/classes/META-INF/MANIFEST.MF"};

    /** Lines the tone device stand-in wrote, "tone: note N, D ms, volume V". */
    static final List<String> tones = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Polled by waitFor on the test thread. It may throw, which ends the wait.
     */
    interface Check {
        boolean met() throws Exception;
    }

    static {
        // Keep the real stream so that all output still reaches the console. This runs once per
        // class load, before any test starts the emulator, so the tone lines of the first start
        // are caught too.
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            private final StringBuilder line = new StringBuilder();

            // Synchronized because the timer thread and the test thread print into the same
            // builder. Only a finished line is checked, so a tail without '\n' never counts. The
            // char cast assumes one byte per character, and trim drops a trailing '\r'.
            public synchronized void write(int b) {
                out.write(b);
                if (b != '\n') {
                    line.append((char) b);
                    return;
                }
                if (line.toString().startsWith("tone: ")) {
                    tones.add(line.toString().trim());
                }
                line.setLength(0);
            }
        }, true));
    }

    /**
     * Every test gets a fresh MIDlet on the main menu, with an empty tone list.
     */
    @Before
    public void startMidlet() throws Exception {
        Headless.main(ARGS);
        awaitMainMenu();
    }

    /**
     * The order matters. End the round so that the timer thread can leave, join it, let its last
     * repaint run, and only then destroy the MIDlet.
     */
    @After
    public void stopTimer() throws Exception {
        if (current() instanceof TimerCanvas) {
            ((TimerCanvas) current()).finishRound();
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof TimerThread) {
                // The join waits at most 3 s per thread and is not asserted, so a thread that
                // never ends slows the teardown but does not fail it.
                t.join(3000);
            }
        }
        // This is skipped when no MIDlet is running any more.
        if (MIDletBridge.getMIDletAccess() != null) {
            settle(); // the timer's last repaint first
            MIDletBridge.getMIDletAccess().destroyApp(true); // as the system does, in this test's own emulator
        }
    }

    /** Start the MIDlet again in the same emulator, as from MicroEmulator's launcher: the record store stays. */
    static void restart() throws Exception {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        awaitMainMenu();
    }

    /**
     * Settling before the clear keeps startup repaints and tones out of the test's own list.
     */
    private static void awaitMainMenu() throws Exception {
        waitFor("main menu", new Check() {
            public boolean met() {
                return MIDletBridge.getCurrentMIDlet() instanceof RoundTimerMIDlet && current() instanceof RoundTimerCanvas;
            }
        });
        settle();
        tones.clear();
    }

    static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /**
     * This throws ClassCastException unless the main menu is the current screen.
     */
    static RoundSettings state() {
        return ((RoundTimerCanvas) current()).getState();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Wait until the events queued so far, and the repaints they asked for, are done. */
    static void settle() throws Exception {
        // callSerially runs after the events queued before it. Each round gets 5 s.
        for (int round = 0; round < 2; round++) { // the second round runs what the first one queued, such as setCurrent
            final CountDownLatch done = new CountDownLatch(1);
            Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            assertTrue("event queue stuck", done.await(5, TimeUnit.SECONDS));
        }
        display().serviceRepaints();
    }

    /**
     * Settling after each key makes the next key see the screen the previous one left.
     */
    static void press(int... keyCodes) throws Exception {
        for (int i = 0; i < keyCodes.length; i++) {
            display().keyPressed(keyCodes[i]);
            settle();
        }
    }

    /** Press the number keys of a string of digits. */
    static void type(String digits) throws Exception {
        // Only '0' to '9' are meant. For example, '7' gives KEY_NUM0 + 7 = KEY_NUM7, while any
        // other character gives a code outside the number keys.
        for (int i = 0; i < digits.length(); i++) {
            press(Canvas.KEY_NUM0 + digits.charAt(i) - '0');
        }
    }

    /** Menu, then Settings: the menu opens on Exit, and down wraps to Settings. */
    static void openSettings() throws Exception {
        press(LEFT_SOFT, DOWN, SELECT);
        assertTrue(current() instanceof SettingsCanvas);
    }

    /**
     * Press and release land on the same point, so this is a tap, not a drag.
     */
    static void tap(int x, int y) throws Exception {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        settle();
    }

    /** Tap the middle of a ScreenRect that the current screen holds under that name. */
    static void tap(String rectName) throws Exception {
        // getDeclaredField finds only fields of the screen's own class. The midpoint uses integer
        // division: left 10 and right 51 give x 30.
        ScreenRect r = (ScreenRect) field(current(), rectName);
        tap((r.left + r.right) / 2, (r.top + r.bottom) / 2);
    }

    /** The texts the current screen draws, joined by '|'. */
    static String shown() throws Exception {
        final StringBuffer text = new StringBuffer();
        // Only drawString is recorded, in draw order. The overridden drawing calls do nothing. An
        // empty string shows up as "||".
        display().paint(new Graphics() {
            public void drawString(String s, int x, int y, int anchor) {
                text.append(s).append('|');
            }
            public void setColor(int rgb) {
            }
            public void setFont(Font font) {
            }
            public void fillRect(int x, int y, int w, int h) {
            }
            public void drawRect(int x, int y, int w, int h) {
            }
            public void drawLine(int x1, int y1, int x2, int y2) {
            }
            public void drawImage(Image img, int x, int y, int anchor) {
            }
            public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
            }
        });
        return text.toString();
    }

    /**
     * Polls every 20 ms for up to 15 s. The failure message lists the tones, since they show how
     * far the timer got.
     */
    static void waitFor(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!check.met()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; tones " + tones);
            }
            Thread.sleep(20);
        }
    }

    /** The notes of the tone lines so far, as "80 83 83". */
    static String notes() {
        StringBuffer sb = new StringBuffer();
        // The timer thread adds to the list, and iterating a synchronized list needs its lock.
        synchronized (tones) {
            for (int i = 0; i < tones.size(); i++) {
                String line = (String) tones.get(i);
                // "tone: note " is 11 characters, so "tone: note 80, 1250 ms, volume 50" gives
                // "80".
                sb.append(i == 0 ? "" : " ").append(line.substring(11, line.indexOf(',')));
            }
        }
        return sb.toString();
    }

    /** The int that SettingsStore writes at offset 1 of a record of "rtimerouz". */
    static int storedInt(int recordId) throws Exception {
        // Opening without create makes a missing store throw.
        byte[] b = RecordStore.openRecordStore("rtimerouz", false).getRecord(recordId);
        // A big-endian int from bytes 1 to 4, with byte 0 skipped. Bytes 00 00 00 0A give 10. The
        // & 0xff stops sign extension.
        return ((b[1] & 0xff) << 24) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 8) | (b[4] & 0xff);
    }

    /** Wrap the emulator's device so that the durations of Display.vibrate calls are listed. */
    static List<Integer> recordVibrations() {
        // This wraps whichever device is current when it is called, so call it after startup.
        final Device device = DeviceFactory.getDevice();
        final List<Integer> durations = Collections.synchronizedList(new ArrayList<Integer>());
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
                new Class[] {Device.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                        // The wrapped device is not initialised or destroyed through the proxy.
                        if (m.getName().equals("init") || m.getName().equals("destroy")) {
                            return null;
                        }
                        if (m.getName().equals("vibrate")) {
                            durations.add((Integer) args[0]);
                        }
                        // vibrate is recorded and still passed on.
                        return m.invoke(device, args);
                    }
                }));
        return durations;
    }

    static Object field(Object owner, String name) throws Exception {
        // Fields of superclasses are not found. Primitive values come back boxed, which is why
        // tests compare them with Integer or Boolean.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
