// Stand-in for the AIHelp SDK's FaqConfig (not served by any registry here): only the builder call this project makes.
package net.aihelp.config;

import net.aihelp.config.enums.ShowConversationMoment;

public class FaqConfig {
    public static class Builder {
        public ShowConversationMoment showConversationMoment;

        public Builder setShowConversationMoment(ShowConversationMoment moment) {
            showConversationMoment = moment;
            return this;
        }
    }
}
