/*
 * Stand-in for the maker's class of the same name: measures elapsed time in milliseconds.
 */
package com._1c.chassis.gears.time;

public final class StopWatch {
    private long startNanos;

    public static StopWatch newMillisInstance() {
        return new StopWatch();
    }

    private StopWatch() {
    }

    public void start() {
        startNanos = System.nanoTime();
    }

    /**
     * @return milliseconds passed since {@link #start()}
     */
    public long stop() {
        return (System.nanoTime() - startNanos) / 1_000_000L;
    }
}
