package jalbeNor;

/**
 * Runs timer logic and handles updating the screen.
 *
 */
final class TimerThread extends Thread {

    private TimerCanvas engine; // timer object to control

    /**
     * Create a new timing thread.
     *
     * @param engine reference to the TimerCanvas parent object
     */
    TimerThread(TimerCanvas engine) {
        this.engine = engine;
    }

    /**
     * Run the timer thread.
     *
     */
    public void run() {
        TimerCanvas.activate(engine, true); // set timer thread switch to on
        // Deadlines advance by exactly 1000 ms from the start, so sleep overshoot never
        // accumulates. After a stall, ticks run back to back until caught up.
        long nextTick = System.currentTimeMillis();
        while (TimerCanvas.isRunning(engine) && !TimerCanvas.hasEnded(engine)) {
            try {
                nextTick += 1000;
                while (nextTick > System.currentTimeMillis()) {
                    Thread.sleep(100); // wait until the next full second
                }
            } catch (Exception e) {
            } // not likely to encounter an exception
            TimerCanvas.tick(engine);
        }
    }

}
