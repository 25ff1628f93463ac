/*
 * Dialog contract with close and a get/set over three states.
 */
package se.brinevo.lib.ui.menu.feedback;

public interface FeedbackDialog {
    enum FeedbackState {
        HELLO, RATE, FEEDBACK
    }

    void close();

    FeedbackState getState();

    void setState(FeedbackState state);
}
