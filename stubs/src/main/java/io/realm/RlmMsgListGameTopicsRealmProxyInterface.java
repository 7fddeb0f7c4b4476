// Stand-in for the interface that Realm's annotation processor generates for the model
// RlmMsgListGameTopics; the model implements it, the stand-in Realm needs none of it.
package io.realm;

import me.selledex.realm.model.MessagePartEntity;

public interface RlmMsgListGameTopicsRealmProxyInterface {
    String realmGet$identifier();
    void realmSet$identifier(String value);
    String realmGet$sourceId();
    void realmSet$sourceId(String value);
    String realmGet$conversationID();
    void realmSet$conversationID(String value);
    String realmGet$senderID();
    void realmSet$senderID(String value);
    String realmGet$targetReader();
    void realmSet$targetReader(String value);
    String realmGet$sendStatus();
    void realmSet$sendStatus(String value);
    Double realmGet$createTime();
    void realmSet$createTime(Double value);
    Double realmGet$displayTime();
    void realmSet$displayTime(Double value);
    Integer realmGet$targetGender();
    void realmSet$targetGender(Integer value);
    Boolean realmGet$isBroadcast();
    void realmSet$isBroadcast(Boolean value);
    Boolean realmGet$isShareable();
    void realmSet$isShareable(Boolean value);
    RealmList<MessagePartEntity> realmGet$messageParts();
    void realmSet$messageParts(RealmList<MessagePartEntity> value);
}
