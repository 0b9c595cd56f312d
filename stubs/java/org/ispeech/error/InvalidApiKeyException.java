// Stand-in for the cloud voice SDK's InvalidApiKeyException,
// which no registry serves here: a plain checked exception.
package org.ispeech.error;

/**
 * Thrown when the service refused the app's key.
 */
public class InvalidApiKeyException extends Exception {

    public InvalidApiKeyException() {
        super();
    }

    public InvalidApiKeyException(String message) {
        super(message);
    }
}
