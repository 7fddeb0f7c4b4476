/*
 * Holds Gson-exposed conversation metadata that can be serialized through JsonHelper. The
 * builder's constructor copies the identifier, title and admin ID from a ConversationListInfo. The
 * chained setters fill recent, type, block message and game type, each returning the builder; any
 * field not set stays null.
 */
package me.selledex.conversation;

import com.google.gson.annotations.Expose;

import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.util.JsonHelper;

public class ConversationPayload extends JsonHelper.JsonSerializable {

    public static class MetaBuilder extends JsonHelper.JsonSerializable {
        @Expose
        private String identifier;
        /**
         * A boxed Boolean, so it stays null until setRecent is called rather than defaulting to
         * false.
         */
        @Expose
        private Boolean recent;
        @Expose
        private String type;
        @Expose
        private String title;
        @Expose
        private String blockMessage;
        @Expose
        private String gameType;
        @Expose
        private String adminId;

        public MetaBuilder(ConversationListInfo info) {
            this.identifier = info.getIdentifier();
            this.title = info.getTitle();
            this.adminId = info.getAdminId();
        }

        public MetaBuilder setRecent(boolean recent) {
            this.recent = recent;
            return this;
        }

        public MetaBuilder setType(String type) {
            this.type = type;
            return this;
        }

        public MetaBuilder setBlockMessage(String message) {
            this.blockMessage = message;
            return this;
        }

        public MetaBuilder setGameType(String gameType) {
            this.gameType = gameType;
            return this;
        }

        /**
         * Both getters map a null field to "", so callers never see null for the identifier or
         * title.
         */
        public String getIdentifier() {
            return identifier == null ? "" : identifier;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }
    }
}
