// Stand-in for the AIHelp SDK's ShowConversationMoment (not served by any registry here): only the constant this project uses.
package net.aihelp.config.enums;

public enum ShowConversationMoment {
    AFTER_MARKING_UNHELPFUL
}
