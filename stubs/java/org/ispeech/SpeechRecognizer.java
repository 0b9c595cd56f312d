// Stand-in for the cloud voice SDK's SpeechRecognizer, which no registry serves here.
package org.ispeech;

/**
 * Speech recognizer. The app only declares a field of this type and never uses it, so the
 * stand-in has no members.
 */
public class SpeechRecognizer {
}
