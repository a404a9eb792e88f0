package com.qihoo360.antilostwatch.manager;

/**
 * Remembers, for the home screen, whether a one-time prompt has already been shown in this
 * session, so a repeated event does not stack the same prompt.
 */
public class ResultCodeTracker {

    private boolean enabled = true;
    private boolean promptShown = false;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPromptShown() {
        return promptShown;
    }

    /**
     * Callers set this after showing a prompt. shouldPrompt never sets it, so it stays false until
     * a caller does.
     */
    public void setPromptShown(boolean shown) {
        this.promptShown = shown;
    }

    /**
     * A prompt for an event is shown only while none has been shown yet and the first tab, the map
     * page that raises the event, is in front.
     */
    public boolean shouldPrompt(int event, int tabIndex) {
        // Tabs other than index 0 never prompt, even if no prompt has been shown yet.
        return !promptShown && tabIndex == 0;
    }
}
