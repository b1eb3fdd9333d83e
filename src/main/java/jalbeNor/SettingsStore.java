package jalbeNor;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Store settings in record store. Uses helper
 * class {@link jalbeNor.RoundSettings} to store
 * round settings.
 *
 */
public final class SettingsStore {

    /**
     * The store holds 15 records in save order: 1-6 timer values, 7 play method byte, 8 round
     * digit string, 9-14 round values, 15 vibration byte.
     */
    private RecordStore recordStore;
    private int[] values = new int[] {10, 2, 85, 10, 4, 95};
    private boolean defaultMethod, vibrationOn;
    private final int[] defaultValues = new int[] {10, 2, 85, 10, 4, 95};
    private final int[] fallbackValues = new int[] {3, 2, 0, 0, 30, 0};
    private RoundSettings settings;
    private RoundTimerMIDlet midlet;

    /**
     * Construct the data store. Call the {@link #load} method
     * after constructing it.
     *
     */
    public SettingsStore() {
    }

    /**
     * The reference is cleared even when closing fails, so the next open starts fresh.
     */
    final void closeStore() {
        if (recordStore != null) {
            try {
                recordStore.closeRecordStore();
            } catch (RecordStoreException e) {
                // ignore
            }
            recordStore = null;
        }
    }

    /**
     * Load timer settings from a data store.
     *
     * @param midlet parent MIDlet for event handling
     * @return true if settings were loaded successfully
     */
    public boolean load(RoundTimerMIDlet midlet) {
        settings = new RoundSettings();
        this.midlet = midlet;
        boolean worked = false;
        try {
            // close if already open
            if (recordStore != null) {
                closeStore();
            }
            recordStore = RecordStore.openRecordStore("rtimerouz",
                          true);
            // Any record count other than 15 is treated as missing or partial data and replaced by
            // defaults.
            if (recordStore.getNumRecords() == 15) {
                // obtain stored timer values
                for (int i = 0; i < 6; i++) {
                    // Ids start at 1 because save always recreates the store and adds the records
                    // in this order. Each int sits at offset 1 of its record.
                    byte[] buffer = recordStore.getRecord(i + 1);
                    values[i] = readInt(buffer, 1);
                }

                // get play method value
                byte[] buffer = recordStore.getRecord(7);
                // read play method
                if (buffer[0] == 1) {
                    defaultMethod = true;
                } else {
                    defaultMethod = false;
                }

                // get round settings values
                int[] rSettings = new int[6];
                for (int i = 0; i < rSettings.length; i++) {
                    // This reads ids 9-14. Record 8, the digit string, is never read back.
                    buffer = recordStore.getRecord(i + 8 + 1);
                    rSettings[i] = readInt(buffer, 1);
                }
                settings.loadFromArray(rSettings);

                // obtain vibration info
                buffer = recordStore.getRecord(15);
                if (buffer[0] == 1) {
                    vibrationOn = true;
                } else {
                    vibrationOn = false;
                }

                // if corrupted, save again
                if (values[3] < 0) {
                    save();
                }
            } else {
                defaultMethod = true; // default to default playing method setting
                vibrationOn = true; // default to vibration on setting
                settings.loadFromArray(fallbackValues);
                values = defaultValues;
                save();
            }

            // Only reached without a RecordStoreException. Otherwise load returns false and the
            // MIDlet receives nothing.
            this.midlet.restoreSettings(values, defaultMethod, settings,
                                        vibrationOn);
            worked = true;
        } catch (RecordStoreException e) {
            // don't worry about it
        }
        return worked;
    }

    /**
     * Save the settings data to a data store.
     *
     */
    public void save() {
        try {

            // The store is deleted and rebuilt so record ids run 1-15 in the order load expects.
            // If writing stops midway, fewer than 15 records remain and the next load falls back
            // to defaults.
            closeStore();
            RecordStore.deleteRecordStore("rtimerouz");
            recordStore = RecordStore.openRecordStore("rtimerouz",
                          true);
            // store the timer values
            for (int i = 0; i < 6; i++) {
                byte[] buffer = new byte[64];
                writeInt(values[i], buffer, 1);
                recordStore.addRecord(buffer, 0, buffer.length);
            }

            // save play method
            byte[] buffer = new byte[1];
            if (defaultMethod) {
                buffer[0] = 1;
            } else {
                buffer[0] = 0;
            }
            recordStore.addRecord(buffer, 0, buffer.length);

            // save round settings digits, followed by '1' or '0' for rest enabled
            char t;
            // settings must have been set by load or setData before saving.
            if (settings.restEnabled) {
                t = 49;
            } else {
                t = 48;
            }
            String data = new StringBuffer().append(settings.roundsTensDigit).append(
                              settings.roundsOnesDigit).append(
                              settings.roundMinTensDigit).append(settings.roundMinOnesDigit).append(
                              settings.roundSecTensDigit).append(
                              settings.roundSecOnesDigit).append(
                              settings.restMinTensDigit).append(settings.restMinOnesDigit).append(
                              settings.restSecTensDigit).append(
                              settings.restSecOnesDigit).append(t).toString();

            byte[] bytes = data.getBytes();
            recordStore.addRecord(bytes, 0, bytes.length);

            // save values that aren't single digits
            int j = 0;
            if (settings.restEnabled) {
                j = 1;
            }
            int[] rValues = new int[] {settings.rounds, settings.roundMinutes, settings.roundSeconds,
                                       settings.restMinutes, settings.restSeconds, j};
            for (int i = 0; i < rValues.length; i++) {
                buffer = new byte[64];
                writeInt(rValues[i], buffer, 1);
                recordStore.addRecord(buffer, 0, buffer.length);
            }

            buffer = new byte[1];
            if (vibrationOn) {
                buffer[0] = 1;
            } else {
                buffer[0] = 0;
            }
            recordStore.addRecord(buffer, 0, buffer.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set the data for the settings object.
     *
     * @param s set of round settings
     */
    public void setData(RoundSettings s) {
        settings = s;
    }

    /**
     * Set vibration on or off.
     *
     * @param b true for vibration on, false for off
     */
    public void setVibrationOn(boolean b) {
        vibrationOn = b;
    }

    /**
     * Set value of default playing method setting.
     *
     * @param b whether to use default playing method
     */
    public void setDefaultMethod(boolean b) {
        defaultMethod = b;
    }

    /**
     * Sets the values for the timer settings.
     *
     * @param v timer settings array
     */
    public void setValues(int[] v) {
        values = v;
    }

    /**
     * Writes big-endian, four bytes starting at pos. The return value is the byte count.
     */
    private static int writeInt(int val, byte[] buf, int pos) {
        buf[pos] = (byte)(val >>> 24);
        buf[pos + 1] = (byte)(val >> 16);
        buf[pos + 2] = (byte)(val >> 8);
        buf[pos + 3] = (byte)val;
        return 4;
    }

    /**
     * Inverse of writeInt. Bytes 0, 0, 1, 44 give 256 + 44 = 300, and FF FF FF FF wraps to -1.
     */
    private static int readInt(byte[] buf, int pos) {
        int val = 0x0;
        for (int i = 0; i < 4; i++) {
            int offset = ((4 - 1) - i) << 3;
            val += (buf[i + pos] & 0xFF) << offset;
        }
        return val;
    }

}
