// Stand-in for the AIHelp SDK's OnSpecificFormSubmittedCallback (not served by any registry here).
package net.aihelp.ui.listener;

public interface OnSpecificFormSubmittedCallback {
    void onFormSubmitted();
}
