package jalbeNor;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * This is the main class for the JalbeNor MIDlet. The MIDlet calls the constructor
 * once, then the startApp() once. Thereafter the system manages the application lifecycle.
 * This MIDlet is a round timer that alternates between timed rounds and rest intervals,
 * with alert tones and optional vibration.
 */
public class RoundTimerMIDlet extends MIDlet implements CommandListener {
    private Display display;
    private static RoundTimerCanvas mainMenu;           // Instance of canvas displaying the main menu
    private static TimePickerCanvas timePickerCanvas;   // Instance of the time picker canvas

    /**
     * Image names. Depending on available screen width, the small or the large images will be loaded
     */
    private static final String[] digitFileNames = {"d0.png", "d1.png", "d2.png", "d3.png",
        "d4.png", "d5.png", "d6.png", "d7.png", "d8.png", "d9.png", "colon.png"};
    private static final String[] whiteDigitFileNames = {"w0.png", "w1.png", "w2.png", "w3.png",
        "w4.png", "w5.png", "w6.png", "w7.png", "w8.png", "w9.png", "wcolon.png"};
    private static final String[] twoDigitFileNames = {"20.png", "21.png", "22.png", "23.png",
        "24.png", "25.png", "26.png", "27.png", "28.png", "29.png", "2colon.png"};
    private static final String[] twoWhiteDigitFileNames = {"2w0.png", "2w1.png", "2w2.png", "2w3.png",
        "2w4.png", "2w5.png", "2w6.png", "2w7.png", "2w8.png", "2w9.png", "2wcolon.png"};
    private static Image[] digitImages; // TimerCanvas will receive the loaded images
    private static Image[] altDigitImages; // TimerCanvas will receive the loaded images

    private static TimerCanvas timerCanvas;             // Instance of the canvas displaying the countdown
    private static SettingsStore settingsStore;         // Persistent settings storage
    private SettingsCanvas settingsCanvas;              // Instance of the settings canvas
    private static AboutCanvas aboutCanvas;             // Instance of the about canvas
    private static SplashCanvas splashCanvas;

    private RoundSettings settings;                     // For the settings being exchanged between multiple classes
    /**
     * All six are -1 until restoreSettings or the settings canvas replaces them.
     */
    private int[] settingsValues = {-1, -1, -1, -1, -1, -1};
    private boolean vibrateEnabled;
    private boolean alternateMode;

    public RoundTimerMIDlet() {
        splashCanvas = new SplashCanvas(getAppProperty("MIDlet-Version"));
    }

    /**
     * Instantiate classes and load required data. Load images depending on resolution.
     * When the system resumes the MIDlet after pauseApp(), keep its screens and settings as they are.
     */
    protected void startApp() {
        if (display != null) {
            return;
        }
        display = Display.getDisplay(this);
        // The splash stays on screen while images load and settings are read. It is released only
        // after the main menu becomes current.
        display.setCurrent(splashCanvas);
        settings = new RoundSettings();
        settingsStore = new SettingsStore();
        mainMenu = new RoundTimerCanvas(this);
        settingsCanvas = null;
        aboutCanvas = null;

        // The main menu is created first because its width chooses the image set. Wider than 220
        // px loads the "2"-prefixed images.
        if (mainMenu.getWidth() > 220) {
            loadImages(twoDigitFileNames, twoWhiteDigitFileNames);
        } else {
            loadImages(digitFileNames, whiteDigitFileNames);
        }

        // The TimerCanvas constructor reads image sizes, so the images must be loaded before it is
        // built.
        timerCanvas = new TimerCanvas(this, digitImages, altDigitImages);    // Pass the loaded images over to TimerCanvas
        // restoreSettings pushes state into mainMenu, so mainMenu has to exist before the store is
        // loaded.
        settingsStore.load(this);

        display.setCurrent(mainMenu);
        splashCanvas = null;
    }

    /**
     * Close the settings store and exit the application.
     */
    private void exit() {
        settingsStore.closeStore();
        notifyDestroyed();
    }

    protected void pauseApp() {
    }

    /**
     * Stop the timer, save the current settings and close the settings store when the system ends the application.
     * @param unconditional whether the application has to end
     */
    protected void destroyApp(boolean unconditional) {
        // Marks the round ended before the menu state is saved and the store is closed.
        timerCanvas.finishRound();
        settingsStore.setData(mainMenu.getState());
        settingsStore.save();
        settingsStore.closeStore();
    }

    /**
     * Load all the images we need from the resources
     * @param filenames String array containing image names
     * @param altfileNames String array containing the alternative image names
     */
    private void loadImages(String[] filenames, String[] altfileNames) {
        // Indices 0..9 hold the digits and 10 holds the colon. TimerCanvas relies on this layout
        // in both arrays.
        digitImages = new Image[11]; // parallel index
        altDigitImages = new Image[11]; // parallel index

        try {
            for (int i = 0; i < 11; i++) {
                digitImages[i] = Image.createImage(new StringBuffer("/").append(filenames[i]).toString());
            }

            for (int i = 0; i < 11; i++) {
                altDigitImages[i] = Image.createImage(new StringBuffer("/").append(altfileNames[i]).toString());
            }
        } catch (IOException e) {
            // Any image that fails to load ends the application.
            exit();
        }
    }

    /**
     * Navigation comes through handleCommand from the canvases' key and pointer handlers, not
     * through Commands.
     */
    public void commandAction(Command c, Displayable d) {
    }

    /**
     * Callback method for state changes in the TimerCanvas
     * @param code Event code: 60001 round started, 60002 rest started, 60003 workout finished
     */
    public final void onRoundEvent(int code) {
        // Play audio depending on state and current mode
        if (code == 60001) {
            if (alternateMode) {
                TonePlayer.playClick();
            } else {
                TonePlayer.playHighTone();
            }
        } else if (code == 60002) {
            if (alternateMode) {
                TonePlayer.playDoubleBeep();
            } else {
                TonePlayer.playMidTone();
            }
        } else if (code == 60003) {
            if (alternateMode) {
                TonePlayer.playTripleBeep();
            } else {
                TonePlayer.playLowTone();
            }
        }
        // Vibrate if enabled
        if (vibrateEnabled) {
            display.vibrate(700);
        }
    }

    /**
     * Main method for handling interaction events from canvasses
     * @param cmd Integer Command code defined in the individual canvasses' fields
     */
    public final void handleCommand(int cmd) {
        // 2001–2004 and 3001 come from TimerCanvas. 3003, 3021, 3041, 3042 and 3055 come from the
        // other canvases. 3004, 3005 and unknown codes do nothing.
        switch (cmd) {

            /**
             * TimerCanvas commands
             */
            case TimerCanvas.MID_RESTART_INTERNAL_CMD:
                // Restart the timer with the current settings
                timerCanvas.setPaused(false);
                timerCanvas.startRound(mainMenu.getState());
                break;
            case TimerCanvas.MID_MENU_INTERNAL_CMD:
                TonePlayer.stopPlayer();
                timerCanvas.finishRound();
                display.setCurrent(mainMenu);
                break;
            case TimerCanvas.MID_PAUSE_INTERNAL_CMD:
                // Any playing tone is stopped whether the timer is pausing or resuming.
                TonePlayer.stopPlayer();
                if (timerCanvas.isPaused()) {
                    timerCanvas.setPaused(false);
                } else {
                    timerCanvas.setPaused(true);
                }
                break;
            case TimerCanvas.MID_REST_INTERNAL_CMD:
                // Restart the timer with the current settings
                timerCanvas.setPaused(false);
                timerCanvas.startRound(mainMenu.getState());
                break;
            /**
             * Menu and settings commands
             */
            case TimerCanvas.MID_SAVE_EXIT_INTERNAL_CMD:
                // The main menu holds the live values, so they are read from it before saving.
                settings = mainMenu.getState();
                settingsStore.setData(settings);
                settingsStore.save();
                exit();
                break;
            case 3003:
                // Start timer from settings retrieved from the mainMenu canvas
                display.setCurrent(timerCanvas);
                settingsStore.setData(settings);
                settingsStore.save();
                timerCanvas.startRound(mainMenu.getState());
                break;
            case 3004:
                break;
            case 3005:
                break;
            case 3021:
                // A new settings canvas is built on each visit, filled from the current values and
                // flags.
                settingsCanvas = new SettingsCanvas(this);
                settingsCanvas.setSettings(settingsValues, vibrateEnabled, alternateMode);
                settingsCanvas.setFullScreenMode(true);
                display.setCurrent(settingsCanvas);
                break;
            case 3041:
                // Store the settings from the settings popup canvas
                settingsValues = settingsCanvas.exportSettings();
                vibrateEnabled = settingsCanvas.getVibrationOn();
                alternateMode = settingsCanvas.getPlayDefaultMethod();

                settings = mainMenu.getState();
                settingsStore.setData(settings);
                settingsStore.setValues(settingsValues);
                settingsStore.setDefaultMethod(vibrateEnabled);
                settingsStore.setVibrationOn(alternateMode);
                settingsStore.save();

                display.setCurrent(mainMenu);
                mainMenu.setFullScreenMode(true);   // Doesn't hurt to enforce this here again
                settingsCanvas.setSettings(settingsValues, vibrateEnabled, alternateMode);
                // The new volume values take effect on the tone player at once.
                TonePlayer.setVolumeSettings(settingsValues);
                settingsCanvas = null;
                break;
            case 3042:
                // Leave the Settings or About canvas
                display.setCurrent(mainMenu);
                // Both references are cleared, whichever canvas was left.
                settingsCanvas = null;
                aboutCanvas = null;
                break;
            case 3055:
                // A new canvas is built on each visit, with the version taken from the
                // MIDlet-Version attribute.
                aboutCanvas = new AboutCanvas(this, getAppProperty("MIDlet-Version"));
                aboutCanvas.setFullScreenMode(true);
                display.setCurrent(aboutCanvas);
                break;
            default:
                break;
        }
    }

    /**
     * Display the time picker form.
     * @param callback MIDlet receiving the picked values
     * @param val1 Integer minutes or rounds to display
     * @param val2 Integer seconds to display (0 if n/a)
     * @param active Boolean flag to disable the component and set the label
     * @param titleIndex Array index of the item triggering the call
     */
    public final void showTimePicker(RoundTimerMIDlet callback, int val1, int val2, boolean active, int titleIndex) {
        // A new picker is built for each call and is always given the normal digit set.
        timePickerCanvas = new TimePickerCanvas(callback, digitImages, val1, val2, active, titleIndex);
        display.setCurrent(timePickerCanvas);
    }

    /**
     * Receives the returned Time Picker values
     * @param minutes Integer or rounds to set
     * @param seconds Integer or seconds to set
     * @param active Index of the marker in the label array of the item to change
     */
    public final void applySettings(int minutes, int seconds, int active) {
        // active 1 sets rounds from the seconds argument; 2/3 set the round time and 4/5 the rest
        // time. Any other value only refreshes the digits and focus.
        if (active == 1) {
            settings.rounds = seconds;
        } else if (active == 2 || active == 3) {
            settings.roundMinutes = minutes;
            settings.roundSeconds = seconds;
        } else if (active == 4 || active == 5) {
            settings.restMinutes = minutes;
            settings.restSeconds = seconds;
        }
        // The digit characters must be rebuilt before the menu receives the settings.
        settings.formatDigits();
        mainMenu.setState(settings);
        mainMenu.setFocus(active);
        display.setCurrent(mainMenu);
    }

    /**
     * Restores settings from persistent store
     * @param settings Integer array from storage
     * @param vibrationOn Vibration yes/no?
     * @param roundSettings Stored round settings
     * @param alternateTones Play alternative tones yes/no?
     */
    public final void restoreSettings(int[] settings, boolean vibrationOn, RoundSettings roundSettings, boolean alternateTones) {
        TonePlayer.setVolumeSettings(settings);
        // Keeps the same array object that was passed in, not a copy.
        settingsValues = settings;
        vibrateEnabled = vibrationOn;
        alternateMode = alternateTones;
        this.settings = roundSettings;
        mainMenu.setState(this.settings);
    }
}
