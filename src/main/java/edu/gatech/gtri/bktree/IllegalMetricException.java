package edu.gatech.gtri.bktree;

/**
A runtime exception indicating an attempt to create a {@link BKTree} with an illegal metric.
*/
public class IllegalMetricException extends RuntimeException {
    /**
     * Package-private, so only classes in this package can throw it.
     */
    IllegalMetricException (String message) {
        super(message);
    }
}
