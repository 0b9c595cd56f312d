// Stand-in for the cloud voice SDK's BusyException,
// which no registry serves here: a plain checked exception.
package org.ispeech.error;

/**
 * Thrown when the engine cannot take the request now.
 */
public class BusyException extends Exception {

    public BusyException() {
        super();
    }

    public BusyException(String message) {
        super(message);
    }
}
