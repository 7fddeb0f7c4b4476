/*
 * Records, for each identifier, the time and ID of the message a sync should start from. The
 * static getters look up the row in the default Realm and return 0 or an empty string when there
 * is none, so a first sync reads those defaults. push stores or replaces the row for an identifier
 * in a background transaction and closes its Realm from the success or error callback.
 */
package me.selledex.realm.model;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class StartMessageSyncInfo extends RealmObject {
    private static final String TAG = "RlmStartMsgSyncInfo";

    /**
     * As primary key, this means push keeps one row per identifier, and a second push for the same
     * identifier overwrites the first.
     */
    @PrimaryKey
    private String identifier;
    private Double startMessageTime;
    private String startMessageId;

    public StartMessageSyncInfo() {
    }

    public StartMessageSyncInfo(String identifier, double startMessageTime, String startMessageId) {
        this.setIdentifier(identifier);
        this.setStartMessageTime(startMessageTime);
        this.setStartMessageId(startMessageId);
    }

    public String getIdentifier() {
        return (null != identifier) ? identifier : "";
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public double getStartMessageTime() {
        return (null != startMessageTime) ? startMessageTime : 0;
    }

    public void setStartMessageTime(double startMessageTime) {
        this.startMessageTime = startMessageTime;
    }

    public String getStartMessageId() {
        return (null != startMessageId) ? startMessageId : "";
    }

    public void setStartMessageId(String startMessageId) {
        this.startMessageId = startMessageId;
    }

    /**
     * The value is copied out before the Realm is closed, since a managed object can't be read
     * after its Realm closes. A missing row and a null stored time both give 0.
     */
    public static double getStartMessageTime(String identifier) {
        double startMessageTime = 0d;
        Realm realm = Realm.getDefaultInstance();
        StartMessageSyncInfo startInfo = realm.where(StartMessageSyncInfo.class)
            .equalTo("identifier", identifier)
            .findFirst();

        if (null != startInfo) {
            startMessageTime = startInfo.getStartMessageTime();
        }

        realm.close();

        return startMessageTime;
    }

    /**
     * Uses the same lookup as getStartMessageTime. A missing row or a null stored ID gives an
     * empty string.
     */
    public static String getStartMessageId(String identifier) {
        String startMessageId = "";
        Realm realm = Realm.getDefaultInstance();
        StartMessageSyncInfo startInfo = realm.where(StartMessageSyncInfo.class)
            .equalTo("identifier", identifier)
            .findFirst();

        if (null != startInfo) {
            startMessageId = startInfo.getStartMessageId();
        }

        realm.close();

        return startMessageId;
    }

    public static void push(final String identifier, final double startMessageTime, final String startMessageId) {
        // Declared final so the callbacks can close this instance once the background transaction
        // has either committed or failed.
        final Realm realm = Realm.getDefaultInstance();

        realm.executeTransactionAsync(new Realm.Transaction() {

            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(new StartMessageSyncInfo(identifier, startMessageTime, startMessageId));
            }

        }, new Realm.Transaction.OnSuccess() {

            @Override
            public void onSuccess() {
                realm.close();
            }
        }, new Realm.Transaction.OnError() {

            @Override
            public void onError(Throwable error) {
                realm.close();
            }

        });
    }

}
