// Stand-in for the AIHelp SDK's OnAIHelpInitializedCallback (not served by any registry here).
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized(boolean isSuccessful, String message);
}
