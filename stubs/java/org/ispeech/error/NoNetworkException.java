// Stand-in for the cloud voice SDK's NoNetworkException,
// which no registry serves here: a plain checked exception.
package org.ispeech.error;

/**
 * Thrown when the voice service cannot be reached.
 */
public class NoNetworkException extends Exception {

    public NoNetworkException() {
        super();
    }

    public NoNetworkException(String message) {
        super(message);
    }
}
