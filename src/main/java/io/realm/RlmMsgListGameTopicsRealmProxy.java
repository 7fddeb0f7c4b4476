/*
 * Binds the RlmMsgListGameTopics model to one row of the Realm table of the same name. Each
 * realmGet$/realmSet$ pair reads or writes one of twelve columns through the row held in
 * proxyState, using the column indexes held in columnInfo. Static methods move data into the Realm
 * from a JSONObject, from a streamed JsonReader, from unmanaged instances (copyOrUpdate, copy,
 * update) or straight into native rows (insert, insertOrUpdate), and createDetachedCopy turns a
 * managed object back into an unmanaged one. The identifier column is the primary key: the update
 * and insert paths look rows up by it, then reuse, reject or create a row. Items of the
 * messageParts link list are handed to RlmMessagePartInfoRealmProxy together with the same cache
 * map, so an item shared by several objects, or reached through a cycle, is handled once.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.selledex.realm.model.MessagePartEntity;
import me.selledex.realm.model.RlmMsgListGameTopics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RlmMsgListGameTopicsRealmProxy extends RlmMsgListGameTopics
        implements RealmObjectProxy, RlmMsgListGameTopicsRealmProxyInterface {

    /**
     * Holds the native column index of each persisted field of RlmMsgListGameTopics. Indexes are
     * looked up by property name, so the accessors do not depend on the order of columns in the
     * file. An instance is built either from the schema or as a copy of another instance, mutable
     * or immutable.
     */
    static final class RlmMsgListGameTopicsColumnInfo extends ColumnInfo {
        /**
         * Each of these fields holds a native column index, filled by addColumnDetails from the
         * schema property of the matching name and read by every accessor and static writer in the
         * proxy.
         */
        long identifierIndex;
        long sourceIdIndex;
        long conversationIDIndex;
        long createTimeIndex;
        long displayTimeIndex;
        long senderIDIndex;
        long targetReaderIndex;
        long targetGenderIndex;
        long isBroadcastIndex;
        long isShareableIndex;
        long messagePartsIndex;
        long sendStatusIndex;

        RlmMsgListGameTopicsColumnInfo(OsSchemaInfo schemaInfo) {
            // 12 is the number of columns registered below. Each addColumnDetails call resolves a
            // property name in the "RlmMsgListGameTopics" object schema to its column index. A new
            // persisted field needs a line here, a field above and a line in the copy method.
            super(12);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("RlmMsgListGameTopics");
            this.identifierIndex = addColumnDetails("identifier", objectSchemaInfo);
            this.sourceIdIndex = addColumnDetails("sourceId", objectSchemaInfo);
            this.conversationIDIndex = addColumnDetails("conversationID", objectSchemaInfo);
            this.createTimeIndex = addColumnDetails("createTime", objectSchemaInfo);
            this.displayTimeIndex = addColumnDetails("displayTime", objectSchemaInfo);
            this.senderIDIndex = addColumnDetails("senderID", objectSchemaInfo);
            this.targetReaderIndex = addColumnDetails("targetReader", objectSchemaInfo);
            this.targetGenderIndex = addColumnDetails("targetGender", objectSchemaInfo);
            this.isBroadcastIndex = addColumnDetails("isBroadcast", objectSchemaInfo);
            this.isShareableIndex = addColumnDetails("isShareable", objectSchemaInfo);
            this.messagePartsIndex = addColumnDetails("messageParts", objectSchemaInfo);
            this.sendStatusIndex = addColumnDetails("sendStatus", objectSchemaInfo);
        }

        /**
         * Builds a copy of src. The mutable flag is passed to the base class, and copy then
         * transfers all twelve indexes.
         */
        RlmMsgListGameTopicsColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            // Returns a fresh instance holding the same indexes as this one, with the requested
            // mutability.
            return new RlmMsgListGameTopicsColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both arguments must be RlmMsgListGameTopicsColumnInfo, or these casts throw
            // ClassCastException. The indexes are copied one by one, so a field left out here
            // would keep its default of 0 in the destination and point at the wrong column.
            final RlmMsgListGameTopicsColumnInfo src = (RlmMsgListGameTopicsColumnInfo) rawSrc;
            final RlmMsgListGameTopicsColumnInfo dst = (RlmMsgListGameTopicsColumnInfo) rawDst;
            dst.identifierIndex = src.identifierIndex;
            dst.sourceIdIndex = src.sourceIdIndex;
            dst.conversationIDIndex = src.conversationIDIndex;
            dst.createTimeIndex = src.createTimeIndex;
            dst.displayTimeIndex = src.displayTimeIndex;
            dst.senderIDIndex = src.senderIDIndex;
            dst.targetReaderIndex = src.targetReaderIndex;
            dst.targetGenderIndex = src.targetGenderIndex;
            dst.isBroadcastIndex = src.isBroadcastIndex;
            dst.isShareableIndex = src.isShareableIndex;
            dst.messagePartsIndex = src.messagePartsIndex;
            dst.sendStatusIndex = src.sendStatusIndex;
        }
    }

    /**
     * Built once, when the class loads, by createExpectedObjectSchemaInfo and returned as the same
     * instance by getExpectedObjectSchemaInfo. It describes the table layout this proxy expects to
     * find.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    private static final List<String> FIELD_NAMES;
    static {
        // The names are listed in the same order as the properties in
        // createExpectedObjectSchemaInfo. The list is wrapped as unmodifiable, so callers of
        // getFieldNames cannot change the shared instance.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("identifier");
        fieldNames.add("sourceId");
        fieldNames.add("conversationID");
        fieldNames.add("createTime");
        fieldNames.add("displayTime");
        fieldNames.add("senderID");
        fieldNames.add("targetReader");
        fieldNames.add("targetGender");
        fieldNames.add("isBroadcast");
        fieldNames.add("isShareable");
        fieldNames.add("messageParts");
        fieldNames.add("sendStatus");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column indexes for the Realm this object belongs to. They are taken from the object context
     * in realm$injectObjectContext and stay null until then.
     */
    private RlmMsgListGameTopicsColumnInfo columnInfo;
    /**
     * Stays null until realm$injectObjectContext runs. It then carries the Realm, the row, the
     * default-value flag and the excluded field names that every accessor reads.
     */
    private ProxyState<RlmMsgListGameTopics> proxyState;
    /**
     * A lazily built wrapper over the native messageParts list. It is created on the first
     * realmGet$messageParts call and returned again on later calls.
     */
    private RealmList<MessagePartEntity> messagePartsRealmList;

    /**
     * Package-private. Callers in this class construct it only after filling
     * BaseRealm.objectContext with a Realm, a row and column info, and they clear that context in
     * a finally block. proxyState must already be non-null when the body runs, or
     * setConstructionFinished throws NullPointerException. Once construction is finished, the
     * setters write as plain updates instead of taking the default-value path.
     */
    RlmMsgListGameTopicsRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Makes binding happen once. A second call returns here and keeps the state set by the
        // first call.
        if (this.proxyState != null) {
            return;
        }

        // The context is filled by the caller right before construction. Column info, Realm, row,
        // default-value flag and excluded fields are all copied from it, so the proxy keeps
        // working after the caller clears the context.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (RlmMsgListGameTopicsColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<RlmMsgListGameTopics>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public String realmGet$identifier() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.identifierIndex);
    }

    /**
     * Outside construction, this setter validates the Realm and then always throws RealmException,
     * because the primary key cannot be changed. During construction it returns without writing
     * anything, because the key value is supplied when the row is created: copy and
     * createOrUpdateUsingJsonObject pass it to createObjectInternal.
     */
    public void realmSet$identifier(String value) {
        // Primary Key
        if (!proxyState.isUnderConstruction()) {
            proxyState.getRealm$realm().checkIfValid();
            throw new RealmException("Primary key field 'identifier' cannot be changed after object was created.");
        }
        // Under construction
        return;
    }

    @SuppressWarnings("cast")
    public String realmGet$sourceId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.sourceIdIndex);
    }

    /**
     * Writes in one of two modes. While the object is under construction, a false default-value
     * flag turns the call into a no-op; otherwise the value is written through the table, with the
     * trailing true marking it as a default value. After construction, the Realm is validated and
     * the row is updated directly, and null clears the column. The other scalar setters follow the
     * same pattern with their own column and type.
     */
    public void realmSet$sourceId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.sourceIdIndex, row$realm.getIndex(), true);
                return;
            } else {
                row$realm.getTable().setString(columnInfo.sourceIdIndex, row$realm.getIndex(), value, true);
                return;
            }
        }

        // This point is reached only after construction, where the write is an ordinary update, so
        // the Realm is checked before the row is touched.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.sourceIdIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.sourceIdIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$conversationID() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.conversationIDIndex);
    }

    /**
     * Uses the same two-mode write as realmSet$sourceId, applied to the conversationID column.
     */
    public void realmSet$conversationID(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.conversationIDIndex, row$realm.getIndex(), true);
                return;
            } else {
                row$realm.getTable().setString(columnInfo.conversationIDIndex, row$realm.getIndex(), value, true);
                return;
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.conversationIDIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.conversationIDIndex, value);
    }

    @SuppressWarnings("cast")
    public Double realmGet$createTime() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.createTimeIndex)) {
            return null;
        }
        return (java.lang.Double) proxyState.getRow$realm().getDouble(columnInfo.createTimeIndex);
    }

    /**
     * Uses the same two-mode write as realmSet$sourceId. The Double is unboxed only on the
     * non-null branches, so a null value never reaches setDouble.
     */
    public void realmSet$createTime(Double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.createTimeIndex, row$realm.getIndex(), true);
                return;
            } else {
                row$realm.getTable().setDouble(columnInfo.createTimeIndex, row$realm.getIndex(), value, true);
                return;
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.createTimeIndex);
            return;
        }
        proxyState.getRow$realm().setDouble(columnInfo.createTimeIndex, value);
    }

    @SuppressWarnings("cast")
    public Double realmGet$displayTime() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.displayTimeIndex)) {
            return null;
        }
        return (java.lang.Double) proxyState.getRow$realm().getDouble(columnInfo.displayTimeIndex);
    }

    /**
     * Uses the same two-mode write as realmSet$sourceId, applied to the displayTime column.
     */
    public void realmSet$displayTime(Double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.displayTimeIndex, row$realm.getIndex(), true);
                return;
            } else {
                row$realm.getTable().setDouble(columnInfo.displayTimeIndex, row$realm.getIndex(), value, true);
                return;
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.displayTimeIndex);
            return;
        }
        proxyState.getRow$realm().setDouble(columnInfo.displayTimeIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$senderID() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.senderIDIndex);
    }

    /**
     * Uses the same two-mode write as realmSet$sourceId, applied to the senderID column.
     */
    public void realmSet$senderID(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.senderIDIndex, row$realm.getIndex(), true);
                return;
            } else {
                row$realm.getTable().setString(columnInfo.senderIDIndex, row$realm.getIndex(), value, true);
                return;
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.senderIDIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.senderIDIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$targetReader() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.targetReaderIndex);
    }

    /**
     * Uses the same two-mode write as realmSet$sourceId, applied to the targetReader column.
     */
    public void realmSet$targetReader(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.targetReaderIndex, row$realm.getIndex(), true);
                return;
            } else {
                row$realm.getTable().setString(columnInfo.targetReaderIndex, row$realm.getIndex(), value, true);
                return;
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.targetReaderIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.targetReaderIndex, value);
    }

    @SuppressWarnings("cast")
    public Integer realmGet$targetGender() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.targetGenderIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.targetGenderIndex);
    }

    /**
     * intValue is widened to a long for setLong, so every int written here reads back unchanged
     * through realmGet$targetGender.
     */
    public void realmSet$targetGender(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.targetGenderIndex, row$realm.getIndex(), true);
                return;
            } else {
                row$realm.getTable().setLong(columnInfo.targetGenderIndex, row$realm.getIndex(), value.intValue(), true);
                return;
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.targetGenderIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.targetGenderIndex, value.intValue());
    }

    @SuppressWarnings("cast")
    public Boolean realmGet$isBroadcast() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.isBroadcastIndex)) {
            return null;
        }
        return (java.lang.Boolean) proxyState.getRow$realm().getBoolean(columnInfo.isBroadcastIndex);
    }

    /**
     * Uses the same two-mode write as realmSet$sourceId, with setBoolean for a non-null value.
     */
    public void realmSet$isBroadcast(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.isBroadcastIndex, row$realm.getIndex(), true);
                return;
            } else {
                row$realm.getTable().setBoolean(columnInfo.isBroadcastIndex, row$realm.getIndex(), value, true);
                return;
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.isBroadcastIndex);
            return;
        }
        proxyState.getRow$realm().setBoolean(columnInfo.isBroadcastIndex, value);
    }

    @SuppressWarnings("cast")
    public Boolean realmGet$isShareable() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.isShareableIndex)) {
            return null;
        }
        return (java.lang.Boolean) proxyState.getRow$realm().getBoolean(columnInfo.isShareableIndex);
    }

    /**
     * Uses the same two-mode write as realmSet$sourceId, applied to the isShareable column.
     */
    public void realmSet$isShareable(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.isShareableIndex, row$realm.getIndex(), true);
                return;
            } else {
                row$realm.getTable().setBoolean(columnInfo.isShareableIndex, row$realm.getIndex(), value, true);
                return;
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.isShareableIndex);
            return;
        }
        proxyState.getRow$realm().setBoolean(columnInfo.isShareableIndex, value);
    }

    /**
     * Builds the RealmList over the native link list on first use and returns that same instance
     * afterwards, so every caller shares one live view of the links. The Realm check runs before
     * the cached list is returned as well.
     */
    public RealmList<MessagePartEntity> realmGet$messageParts() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (messagePartsRealmList != null) {
            return messagePartsRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.messagePartsIndex);
            messagePartsRealmList = new RealmList<MessagePartEntity>(MessagePartEntity.class, osList, proxyState.getRealm$realm());
            return messagePartsRealmList;
        }
    }

    /**
     * Replaces the whole link list with the contents of value, and a null value leaves the list
     * empty. During construction, the call is skipped when default values are not accepted or when
     * "messageParts" is among the excluded fields taken from the object context.
     * createOrUpdateUsingJsonObject excludes it whenever the JSON carries that key and then fills
     * the list itself.
     */
    public void realmSet$messageParts(RealmList<MessagePartEntity> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("messageParts")) {
                return;
            }
            // An unmanaged list is rebuilt so that its items are managed before they are linked.
            // Null items and items already in a Realm are kept as they are; any other item is
            // copied in with copyToRealm. For example, [managedA, newB] becomes [managedA, copy of
            // newB].
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<MessagePartEntity> original = value;
                value = new RealmList<MessagePartEntity>();
                for (MessagePartEntity item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.messagePartsIndex);
        // When the sizes are equal, each slot is overwritten in place with setRow: 3 old links and
        // 3 new items give three setRow calls and no removal. Any other size, or null, clears the
        // list first and then appends: 3 old links and 2 new items give removeAll followed by two
        // addRow calls.
        if (value != null && value.size() == osList.size()) {
            // For lists of equal lengths, set each element directly
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                MessagePartEntity linkedObject = value.get(i);
                // checkValidObject validates each item against this object's Realm before the
                // item's row index is read. The cast to RealmObjectProxy assumes the item is a
                // managed proxy.
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            osList.removeAll();
            // A null value ends here, after removeAll, so the list is left empty.
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                MessagePartEntity linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$sendStatus() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.sendStatusIndex);
    }

    /**
     * Uses the same two-mode write as realmSet$sourceId, applied to the sendStatus column.
     */
    public void realmSet$sendStatus(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.sendStatusIndex, row$realm.getIndex(), true);
                return;
            } else {
                row$realm.getTable().setString(columnInfo.sendStatusIndex, row$realm.getIndex(), value, true);
                return;
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.sendStatusIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.sendStatusIndex, value);
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The builder is sized for 12 persisted properties and 0 computed ones. In each
        // addPersistedProperty call the three booleans mean primary key, indexed and required.
        // Only identifier is a primary key and indexed, and no column is required, so every scalar
        // column accepts null.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RlmMsgListGameTopics", 12, 0);
        builder.addPersistedProperty("identifier", RealmFieldType.STRING, true, true, false);
        builder.addPersistedProperty("sourceId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("conversationID", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("createTime", RealmFieldType.DOUBLE, false, false, false);
        builder.addPersistedProperty("displayTime", RealmFieldType.DOUBLE, false, false, false);
        builder.addPersistedProperty("senderID", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("targetReader", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("targetGender", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("isBroadcast", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("isShareable", RealmFieldType.BOOLEAN, false, false, false);
        // messageParts is a LIST link to the schema class named "RlmMessagePartInfo". Its items
        // are handled as MessagePartEntity and are passed to RlmMessagePartInfoRealmProxy.
        builder.addPersistedLinkProperty("messageParts", RealmFieldType.LIST, "RlmMessagePartInfo");
        builder.addPersistedProperty("sendStatus", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * Returns the shared instance built at class load; no new schema is built per call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Resolves the column indexes against the given schema, as described for
     * RlmMsgListGameTopicsColumnInfo.
     */
    public static RlmMsgListGameTopicsColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new RlmMsgListGameTopicsColumnInfo(schemaInfo);
    }

    /**
     * The name returned here matches the table and schema name used throughout this class.
     */
    public static String getSimpleClassName() {
        return "RlmMsgListGameTopics";
    }

    /**
     * Returns the unmodifiable list built in the static block, in column order.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update true, an existing row with the same identifier is reused and only the keys
     * present in the JSON are written to it. Otherwise a new row is created with identifier as its
     * key, and IllegalArgumentException is thrown when the JSON has no identifier key. A key
     * absent from the JSON leaves its column untouched, and a JSON null sets the column to null.
     */
    public static RlmMsgListGameTopics createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // The capacity is 1 because messageParts is the only field that can be added to this list.
        final List<String> excludeFields = new ArrayList<String>(1);
        RlmMsgListGameTopicsRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(RlmMsgListGameTopics.class);
            long pkColumnIndex = ((RlmMsgListGameTopicsColumnInfo) realm.getSchema().getColumnInfo(RlmMsgListGameTopics.class)).identifierIndex;
            long rowIndex = Table.NO_MATCH;
            // JSONObject.isNull is also true when the key is missing. So with update true, a JSON
            // object without identifier searches for the row whose key is null.
            if (json.isNull("identifier")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("identifier"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The thread's object context holds the found row only long enough to
                    // construct a proxy over it. acceptDefaultValue is false and no fields are
                    // excluded. The finally block clears the context even if construction throws.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(RlmMsgListGameTopics.class), false, Collections.<String> emptyList());
                    obj = new io.realm.RlmMsgListGameTopicsRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // When the JSON carries messageParts, the field is excluded from default-value
            // handling while the row is created, because the list is filled from the JSON further
            // down.
            if (json.has("messageParts")) {
                excludeFields.add("messageParts");
            }
            if (json.has("identifier")) {
                if (json.isNull("identifier")) {
                    // A JSON null identifier creates a row with a null key, which the schema
                    // allows because identifier is not required.
                    obj = (io.realm.RlmMsgListGameTopicsRealmProxy) realm.createObjectInternal(RlmMsgListGameTopics.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.RlmMsgListGameTopicsRealmProxy) realm.createObjectInternal(RlmMsgListGameTopics.class, json.getString("identifier"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'identifier'.");
            }
        }
        // Every remaining key is applied only when present. A JSON null clears the column;
        // otherwise the typed getter converts the value. getDouble, getInt and getBoolean throw
        // JSONException when a value cannot be converted.
        if (json.has("sourceId")) {
            if (json.isNull("sourceId")) {
                ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$sourceId(null);
            } else {
                ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$sourceId((String) json.getString("sourceId"));
            }
        }
        if (json.has("conversationID")) {
            if (json.isNull("conversationID")) {
                ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$conversationID(null);
            } else {
                ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$conversationID((String) json.getString("conversationID"));
            }
        }
        // getDouble accepts any JSON number, and also numeric strings, and the result is boxed
        // into the Double the setter takes.
        if (json.has("createTime")) {
            if (json.isNull("createTime")) {
                ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$createTime(null);
            } else {
                ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$createTime((double) json.getDouble("createTime"));
            }
        }
        if (json.has("displayTime")) {
            if (json.isNull("displayTime")) {
                ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$displayTime(null);
            } else {
                ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$displayTime((double) json.getDouble("displayTime"));
            }
        }
        if (json.has("senderID")) {
            if (json.isNull("senderID")) {
                ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$senderID(null);
            } else {
                ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$senderID((String) json.getString("senderID"));
            }
        }
        if (json.has("targetReader")) {
            if (json.isNull("targetReader")) {
                ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$targetReader(null);
            } else {
                ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$targetReader((String) json.getString("targetReader"));
            }
        }
        // getInt takes the int value of a JSON number, so a fractional value such as 2.9 is stored
        // as 2.
        if (json.has("targetGender")) {
            if (json.isNull("targetGender")) {
                ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$targetGender(null);
            } else {
                ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$targetGender((int) json.getInt("targetGender"));
            }
        }
        if (json.has("isBroadcast")) {
            if (json.isNull("isBroadcast")) {
                ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$isBroadcast(null);
            } else {
                ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$isBroadcast((boolean) json.getBoolean("isBroadcast"));
            }
        }
        if (json.has("isShareable")) {
            if (json.isNull("isShareable")) {
                ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$isShareable(null);
            } else {
                ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$isShareable((boolean) json.getBoolean("isShareable"));
            }
        }
        // The managed list is cleared and refilled in JSON order. Each element goes through
        // RlmMessagePartInfoRealmProxy.createOrUpdateUsingJsonObject with the same update flag.
        // realmGet$messageParts returns the same cached list on every call, so all the add calls
        // go to one list. getJSONArray throws JSONException if the value is not an array.
        if (json.has("messageParts")) {
            if (json.isNull("messageParts")) {
                ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$messageParts(null);
            } else {
                ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmGet$messageParts().clear();
                JSONArray array = json.getJSONArray("messageParts");
                for (int i = 0; i < array.length(); i++) {
                    MessagePartEntity item = RlmMessagePartInfoRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmGet$messageParts().add(item);
                }
            }
        }
        // Applied last, like every other scalar key, only when the key is present in the JSON.
        if (json.has("sendStatus")) {
            if (json.isNull("sendStatus")) {
                ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$sendStatus(null);
            } else {
                ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$sendStatus((String) json.getString("sendStatus"));
            }
        }
        // Returns the proxy itself, so the result is already managed and tied to realm.
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a new unmanaged RlmMsgListGameTopics and then
     * copies it into the Realm. Unlike the JSONObject path, it never updates an existing row.
     * Unknown keys are skipped. A missing identifier raises IllegalArgumentException only after
     * the whole object has been read. JsonReader needs Android API level 11, hence the annotation.
     */
    @TargetApi(11)
    public static RlmMsgListGameTopics createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        RlmMsgListGameTopics obj = new RlmMsgListGameTopics();
        boolean jsonHasPrimaryKey = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("identifier")) {
                // peek chooses between reading the typed value and consuming a null token with
                // skipValue. The null token has to be consumed, or the next nextName call would
                // find it instead of a name.
                if (reader.peek() != JsonToken.NULL) {
                    ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$identifier((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$identifier(null);
                }
                // Set for both a string key and a null key, so a JSON null identifier still passes
                // the check after the loop.
                jsonHasPrimaryKey = true;
            } else if (name.equals("sourceId")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$sourceId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$sourceId(null);
                }
            } else if (name.equals("conversationID")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$conversationID((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$conversationID(null);
                }
            } else if (name.equals("createTime")) {
                // nextDouble also accepts a quoted number, and it throws if the token is not
                // numeric.
                if (reader.peek() != JsonToken.NULL) {
                    ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$createTime((double) reader.nextDouble());
                } else {
                    reader.skipValue();
                    ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$createTime(null);
                }
            } else if (name.equals("displayTime")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$displayTime((double) reader.nextDouble());
                } else {
                    reader.skipValue();
                    ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$displayTime(null);
                }
            } else if (name.equals("senderID")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$senderID((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$senderID(null);
                }
            } else if (name.equals("targetReader")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$targetReader((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$targetReader(null);
                }
            } else if (name.equals("targetGender")) {
                // nextInt throws NumberFormatException when the value cannot be represented
                // exactly as an int, so 2.5 fails here instead of being truncated.
                if (reader.peek() != JsonToken.NULL) {
                    ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$targetGender((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$targetGender(null);
                }
            } else if (name.equals("isBroadcast")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$isBroadcast((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$isBroadcast(null);
                }
            } else if (name.equals("isShareable")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$isShareable((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$isShareable(null);
                }
            } else if (name.equals("messageParts")) {
                // A non-null value must be a JSON array. Each element is read as a whole object by
                // RlmMessagePartInfoRealmProxy.createUsingJsonStream, which consumes that object's
                // own braces. The loop stops at the end of the array, and endArray consumes the
                // closing bracket.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$messageParts(null);
                } else {
                    ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$messageParts(new RealmList<MessagePartEntity>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        MessagePartEntity item = RlmMessagePartInfoRealmProxy.createUsingJsonStream(realm, reader);
                        ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmGet$messageParts().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("sendStatus")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$sendStatus((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((RlmMsgListGameTopicsRealmProxyInterface) obj).realmSet$sendStatus(null);
                }
            } else {
                // Values of unknown keys are skipped as a whole, nested content included, so the
                // reader stays aligned on the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The check comes after endObject, so the reader has already consumed the whole object
        // when the exception is thrown.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'identifier'.");
        }
        // copyToRealm turns the unmanaged object and its parts into managed rows. It is a plain
        // copy, so this path does not update an existing row with the same identifier.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed object for object. A proxy already in a Realm at the same path is returned
     * unchanged, and one from a Realm on another thread is rejected with IllegalArgumentException.
     * Otherwise the cache maps each source object to the managed object made for it during this
     * call tree, so a source reached twice yields one row.
     */
    public static RlmMsgListGameTopics copyOrUpdate(Realm realm, RlmMsgListGameTopics object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy)object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = cachedRealmObject.realmGet$proxyState().getRealm$realm();
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (RlmMsgListGameTopics) cachedRealmObject;
        } else {
            RlmMsgListGameTopics realmObject = null;
            boolean canUpdate = update;
            // With update, the row whose identifier equals the source's key is bound to a new
            // proxy and filled by update; a null source key matches a row with a null key. If no
            // row matches, canUpdate drops to false and copy creates a new row. The original
            // update flag is still passed to copy so that linked parts can be updated.
            if (canUpdate) {
                Table table = realm.getTable(RlmMsgListGameTopics.class);
                long pkColumnIndex = ((RlmMsgListGameTopicsColumnInfo) realm.getSchema().getColumnInfo(RlmMsgListGameTopics.class)).identifierIndex;
                long rowIndex = Table.NO_MATCH;
                String value = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$identifier();
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                if (rowIndex == Table.NO_MATCH) {
                    canUpdate = false;
                } else {
                    try {
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(RlmMsgListGameTopics.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.RlmMsgListGameTopicsRealmProxy();
                        // The source is cached before update runs, so a part that links back to
                        // this object resolves to the same managed proxy instead of recursing.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                }
            }
            return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row keyed by the source's identifier and copies every other field through the
     * setters. A source already in the cache returns its managed object with nothing written.
     */
    public static RlmMsgListGameTopics copy(Realm realm, RlmMsgListGameTopics newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (RlmMsgListGameTopics) cachedRealmObject;
        } else {
            // The new object is cached right after creation and before the list is copied, so
            // cycles through messageParts end at this object. The third argument false means
            // default values are not accepted while the object is being built.
            RlmMsgListGameTopics realmObject = realm.createObjectInternal(RlmMsgListGameTopics.class, ((RlmMsgListGameTopicsRealmProxyInterface) newObject).realmGet$identifier(), false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);
            RlmMsgListGameTopicsRealmProxyInterface realmObjectSource = (RlmMsgListGameTopicsRealmProxyInterface) newObject;
            RlmMsgListGameTopicsRealmProxyInterface realmObjectCopy = (RlmMsgListGameTopicsRealmProxyInterface) realmObject;
            realmObjectCopy.realmSet$sourceId(realmObjectSource.realmGet$sourceId());
            realmObjectCopy.realmSet$conversationID(realmObjectSource.realmGet$conversationID());
            realmObjectCopy.realmSet$createTime(realmObjectSource.realmGet$createTime());
            realmObjectCopy.realmSet$displayTime(realmObjectSource.realmGet$displayTime());
            realmObjectCopy.realmSet$senderID(realmObjectSource.realmGet$senderID());
            realmObjectCopy.realmSet$targetReader(realmObjectSource.realmGet$targetReader());
            realmObjectCopy.realmSet$targetGender(realmObjectSource.realmGet$targetGender());
            realmObjectCopy.realmSet$isBroadcast(realmObjectSource.realmGet$isBroadcast());
            realmObjectCopy.realmSet$isShareable(realmObjectSource.realmGet$isShareable());
            // A null source list leaves the new object's list as it was created. Otherwise the
            // managed list is cleared, and each item is taken from the cache or passed to
            // RlmMessagePartInfoRealmProxy.copyOrUpdate with the same update flag, keeping the
            // source order.
            RealmList<MessagePartEntity> messagePartsList = realmObjectSource.realmGet$messageParts();
            if (messagePartsList != null) {
                RealmList<MessagePartEntity> messagePartsRealmList = realmObjectCopy.realmGet$messageParts();
                messagePartsRealmList.clear();
                for (int i = 0; i < messagePartsList.size(); i++) {
                    MessagePartEntity messagePartsItem = messagePartsList.get(i);
                    MessagePartEntity cachemessageParts = (MessagePartEntity) cache.get(messagePartsItem);
                    if (cachemessageParts != null) {
                        messagePartsRealmList.add((MessagePartEntity) cachemessageParts);
                    } else {
                        messagePartsRealmList.add(RlmMessagePartInfoRealmProxy.copyOrUpdate(realm, (MessagePartEntity) messagePartsItem, update, cache));
                    }
                }
            }
            // sendStatus is copied after the list, in the same order the fields appear in the
            // schema.
            realmObjectCopy.realmSet$sendStatus(realmObjectSource.realmGet$sendStatus());
            return realmObject;
        }
    }

    /**
     * Writes an object straight into native rows without creating proxies and returns its row
     * index. A proxy already in a Realm at the same path returns its existing row index and writes
     * nothing. An existing row with the same identifier makes
     * Table.throwDuplicatePrimaryKeyException throw, so this method never overwrites a row.
     */
    public static long insert(Realm realm, RlmMsgListGameTopics object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objectProxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(RlmMsgListGameTopics.class);
        long tableNativePtr = table.getNativePtr();
        RlmMsgListGameTopicsColumnInfo columnInfo = (RlmMsgListGameTopicsColumnInfo) realm.getSchema().getColumnInfo(RlmMsgListGameTopics.class);
        long pkColumnIndex = columnInfo.identifierIndex;
        String primaryKeyValue = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$identifier();
        long rowIndex = Table.NO_MATCH;
        // A null key is searched with nativeFindFirstNull, because a string search cannot match a
        // null key.
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Caching the row index before the list is written lets a part that refers back to this
        // object reuse this row.
        cache.put(object, rowIndex);
        // Null fields are skipped rather than written, because the row has just been created and
        // has no earlier value to clear.
        String realmGet$sourceId = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$sourceId();
        if (realmGet$sourceId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sourceIdIndex, rowIndex, realmGet$sourceId, false);
        }
        String realmGet$conversationID = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$conversationID();
        if (realmGet$conversationID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.conversationIDIndex, rowIndex, realmGet$conversationID, false);
        }
        Double realmGet$createTime = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$createTime();
        if (realmGet$createTime != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.createTimeIndex, rowIndex, realmGet$createTime, false);
        }
        Double realmGet$displayTime = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$displayTime();
        if (realmGet$displayTime != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.displayTimeIndex, rowIndex, realmGet$displayTime, false);
        }
        String realmGet$senderID = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$senderID();
        if (realmGet$senderID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.senderIDIndex, rowIndex, realmGet$senderID, false);
        }
        String realmGet$targetReader = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$targetReader();
        if (realmGet$targetReader != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.targetReaderIndex, rowIndex, realmGet$targetReader, false);
        }
        // Read as a Number, so longValue turns the Integer into the 64-bit value the native call
        // takes.
        Number realmGet$targetGender = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$targetGender();
        if (realmGet$targetGender != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.targetGenderIndex, rowIndex, realmGet$targetGender.longValue(), false);
        }
        Boolean realmGet$isBroadcast = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$isBroadcast();
        if (realmGet$isBroadcast != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isBroadcastIndex, rowIndex, realmGet$isBroadcast, false);
        }
        Boolean realmGet$isShareable = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$isShareable();
        if (realmGet$isShareable != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isShareableIndex, rowIndex, realmGet$isShareable, false);
        }

        // An item already in the cache reuses its row index. Any other item is inserted through
        // RlmMessagePartInfoRealmProxy.insert, which receives the same cache. Links are appended
        // in list order to the new row's list, and a null source list adds no links.
        RealmList<MessagePartEntity> messagePartsList = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$messageParts();
        if (messagePartsList != null) {
            OsList messagePartsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.messagePartsIndex);
            for (MessagePartEntity messagePartsItem : messagePartsList) {
                Long cacheItemIndexmessageParts = cache.get(messagePartsItem);
                if (cacheItemIndexmessageParts == null) {
                    cacheItemIndexmessageParts = RlmMessagePartInfoRealmProxy.insert(realm, messagePartsItem, cache);
                }
                messagePartsOsList.addRow(cacheItemIndexmessageParts);
            }
        }

        String realmGet$sendStatus = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$sendStatus();
        if (realmGet$sendStatus != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sendStatusIndex, rowIndex, realmGet$sendStatus, false);
        }
        return rowIndex;
    }

    /**
     * Applies the per-object steps of the single insert to each element, looking up the table,
     * native pointer and column info once for the whole batch. Objects already in the cache are
     * skipped, so an object that repeats in the iterator, or was already inserted as a part, is
     * written once. Every element must be an RlmMsgListGameTopics, or the cast throws
     * ClassCastException.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(RlmMsgListGameTopics.class);
        long tableNativePtr = table.getNativePtr();
        RlmMsgListGameTopicsColumnInfo columnInfo = (RlmMsgListGameTopicsColumnInfo) realm.getSchema().getColumnInfo(RlmMsgListGameTopics.class);
        long pkColumnIndex = columnInfo.identifierIndex;
        RlmMsgListGameTopics object = null;
        while (objects.hasNext()) {
            object = (RlmMsgListGameTopics) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy objectProxy = (RealmObjectProxy)object;
                    if (objectProxy.realmGet$proxyState().getRealm$realm() != null &&
                            objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        // A managed object from the same Realm only records its row index, and the
                        // loop moves on to the next element.
                        cache.put(object, objectProxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                String primaryKeyValue = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$identifier();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    // A duplicate key throws partway through the batch. Objects handled before it
                    // have already been written.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // The row is cached before its fields and links are written, for the same reason
                // as in the single insert.
                cache.put(object, rowIndex);
                String realmGet$sourceId = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$sourceId();
                if (realmGet$sourceId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.sourceIdIndex, rowIndex, realmGet$sourceId, false);
                }
                String realmGet$conversationID = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$conversationID();
                if (realmGet$conversationID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.conversationIDIndex, rowIndex, realmGet$conversationID, false);
                }
                Double realmGet$createTime = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$createTime();
                if (realmGet$createTime != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.createTimeIndex, rowIndex, realmGet$createTime, false);
                }
                Double realmGet$displayTime = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$displayTime();
                if (realmGet$displayTime != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.displayTimeIndex, rowIndex, realmGet$displayTime, false);
                }
                String realmGet$senderID = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$senderID();
                if (realmGet$senderID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.senderIDIndex, rowIndex, realmGet$senderID, false);
                }
                String realmGet$targetReader = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$targetReader();
                if (realmGet$targetReader != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.targetReaderIndex, rowIndex, realmGet$targetReader, false);
                }
                Number realmGet$targetGender = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$targetGender();
                if (realmGet$targetGender != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.targetGenderIndex, rowIndex, realmGet$targetGender.longValue(), false);
                }
                Boolean realmGet$isBroadcast = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$isBroadcast();
                if (realmGet$isBroadcast != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isBroadcastIndex, rowIndex, realmGet$isBroadcast, false);
                }
                Boolean realmGet$isShareable = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$isShareable();
                if (realmGet$isShareable != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isShareableIndex, rowIndex, realmGet$isShareable, false);
                }

                // Same link handling as the single insert. A part already handled earlier in the
                // batch is found in the cache and linked by its row index without being inserted
                // again.
                RealmList<MessagePartEntity> messagePartsList = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$messageParts();
                if (messagePartsList != null) {
                    OsList messagePartsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.messagePartsIndex);
                    for (MessagePartEntity messagePartsItem : messagePartsList) {
                        Long cacheItemIndexmessageParts = cache.get(messagePartsItem);
                        if (cacheItemIndexmessageParts == null) {
                            cacheItemIndexmessageParts = RlmMessagePartInfoRealmProxy.insert(realm, messagePartsItem, cache);
                        }
                        messagePartsOsList.addRow(cacheItemIndexmessageParts);
                    }
                }

                String realmGet$sendStatus = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$sendStatus();
                if (realmGet$sendStatus != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.sendStatusIndex, rowIndex, realmGet$sendStatus, false);
                }
            }
        }
    }

    /**
     * Works like insert, but a row with the same identifier is reused instead of raising an error,
     * and every column is written. Null values are written as null, which clears stale values on a
     * reused row. For example, a stored row with senderID "a" and a source whose senderID is null
     * ends with senderID null.
     */
    public static long insertOrUpdate(Realm realm, RlmMsgListGameTopics object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objectProxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(RlmMsgListGameTopics.class);
        long tableNativePtr = table.getNativePtr();
        RlmMsgListGameTopicsColumnInfo columnInfo = (RlmMsgListGameTopicsColumnInfo) realm.getSchema().getColumnInfo(RlmMsgListGameTopics.class);
        long pkColumnIndex = columnInfo.identifierIndex;
        String primaryKeyValue = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$identifier();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Only a missing key creates a row. A matching row is reused silently.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$sourceId = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$sourceId();
        if (realmGet$sourceId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sourceIdIndex, rowIndex, realmGet$sourceId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.sourceIdIndex, rowIndex, false);
        }
        String realmGet$conversationID = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$conversationID();
        if (realmGet$conversationID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.conversationIDIndex, rowIndex, realmGet$conversationID, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.conversationIDIndex, rowIndex, false);
        }
        Double realmGet$createTime = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$createTime();
        if (realmGet$createTime != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.createTimeIndex, rowIndex, realmGet$createTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createTimeIndex, rowIndex, false);
        }
        Double realmGet$displayTime = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$displayTime();
        if (realmGet$displayTime != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.displayTimeIndex, rowIndex, realmGet$displayTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.displayTimeIndex, rowIndex, false);
        }
        String realmGet$senderID = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$senderID();
        if (realmGet$senderID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.senderIDIndex, rowIndex, realmGet$senderID, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.senderIDIndex, rowIndex, false);
        }
        String realmGet$targetReader = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$targetReader();
        if (realmGet$targetReader != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.targetReaderIndex, rowIndex, realmGet$targetReader, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.targetReaderIndex, rowIndex, false);
        }
        Number realmGet$targetGender = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$targetGender();
        if (realmGet$targetGender != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.targetGenderIndex, rowIndex, realmGet$targetGender.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.targetGenderIndex, rowIndex, false);
        }
        Boolean realmGet$isBroadcast = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$isBroadcast();
        if (realmGet$isBroadcast != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isBroadcastIndex, rowIndex, realmGet$isBroadcast, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.isBroadcastIndex, rowIndex, false);
        }
        Boolean realmGet$isShareable = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$isShareable();
        if (realmGet$isShareable != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isShareableIndex, rowIndex, realmGet$isShareable, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.isShareableIndex, rowIndex, false);
        }

        // The link list is read from the row, which may be a reused row that still holds old
        // links. Equal lengths overwrite each slot with setRow; any other length, or a null
        // source, clears the list and then appends. Parts are written with
        // RlmMessagePartInfoRealmProxy.insertOrUpdate rather than insert.
        OsList messagePartsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.messagePartsIndex);
        RealmList<MessagePartEntity> messagePartsList = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$messageParts();
        if (messagePartsList != null && messagePartsList.size() == messagePartsOsList.size()) {
            // For lists of equal lengths, set each element directly
            int objectCount = messagePartsList.size();
            for (int i = 0; i < objectCount; i++) {
                MessagePartEntity messagePartsItem = messagePartsList.get(i);
                Long cacheItemIndexmessageParts = cache.get(messagePartsItem);
                if (cacheItemIndexmessageParts == null) {
                    cacheItemIndexmessageParts = RlmMessagePartInfoRealmProxy.insertOrUpdate(realm, messagePartsItem, cache);
                }
                messagePartsOsList.setRow(i, cacheItemIndexmessageParts);
            }
        } else {
            messagePartsOsList.removeAll();
            if (messagePartsList != null) {
                for (MessagePartEntity messagePartsItem : messagePartsList) {
                    Long cacheItemIndexmessageParts = cache.get(messagePartsItem);
                    if (cacheItemIndexmessageParts == null) {
                        cacheItemIndexmessageParts = RlmMessagePartInfoRealmProxy.insertOrUpdate(realm, messagePartsItem, cache);
                    }
                    messagePartsOsList.addRow(cacheItemIndexmessageParts);
                }
            }
        }

        String realmGet$sendStatus = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$sendStatus();
        if (realmGet$sendStatus != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sendStatusIndex, rowIndex, realmGet$sendStatus, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.sendStatusIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Applies the per-object steps of the single insertOrUpdate to each element, with the table
     * and column info looked up once. Objects already in the cache are skipped. Every element must
     * be an RlmMsgListGameTopics, or the cast throws ClassCastException.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(RlmMsgListGameTopics.class);
        long tableNativePtr = table.getNativePtr();
        RlmMsgListGameTopicsColumnInfo columnInfo = (RlmMsgListGameTopicsColumnInfo) realm.getSchema().getColumnInfo(RlmMsgListGameTopics.class);
        long pkColumnIndex = columnInfo.identifierIndex;
        RlmMsgListGameTopics object = null;
        while (objects.hasNext()) {
            object = (RlmMsgListGameTopics) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy objectProxy = (RealmObjectProxy)object;
                    if (objectProxy.realmGet$proxyState().getRealm$realm() != null &&
                            objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        // A managed object from the same Realm only records its row index, and
                        // none of its columns are rewritten.
                        cache.put(object, objectProxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                String primaryKeyValue = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$identifier();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // Unlike the batch insert, an existing row with this key is reused instead of
                // causing an error.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$sourceId = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$sourceId();
                if (realmGet$sourceId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.sourceIdIndex, rowIndex, realmGet$sourceId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.sourceIdIndex, rowIndex, false);
                }
                String realmGet$conversationID = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$conversationID();
                if (realmGet$conversationID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.conversationIDIndex, rowIndex, realmGet$conversationID, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.conversationIDIndex, rowIndex, false);
                }
                Double realmGet$createTime = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$createTime();
                if (realmGet$createTime != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.createTimeIndex, rowIndex, realmGet$createTime, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.createTimeIndex, rowIndex, false);
                }
                Double realmGet$displayTime = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$displayTime();
                if (realmGet$displayTime != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.displayTimeIndex, rowIndex, realmGet$displayTime, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.displayTimeIndex, rowIndex, false);
                }
                String realmGet$senderID = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$senderID();
                if (realmGet$senderID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.senderIDIndex, rowIndex, realmGet$senderID, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.senderIDIndex, rowIndex, false);
                }
                String realmGet$targetReader = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$targetReader();
                if (realmGet$targetReader != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.targetReaderIndex, rowIndex, realmGet$targetReader, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.targetReaderIndex, rowIndex, false);
                }
                Number realmGet$targetGender = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$targetGender();
                if (realmGet$targetGender != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.targetGenderIndex, rowIndex, realmGet$targetGender.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.targetGenderIndex, rowIndex, false);
                }
                Boolean realmGet$isBroadcast = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$isBroadcast();
                if (realmGet$isBroadcast != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isBroadcastIndex, rowIndex, realmGet$isBroadcast, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.isBroadcastIndex, rowIndex, false);
                }
                Boolean realmGet$isShareable = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$isShareable();
                if (realmGet$isShareable != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isShareableIndex, rowIndex, realmGet$isShareable, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.isShareableIndex, rowIndex, false);
                }

                // Same list rule as the single insertOrUpdate. With equal sizes the old links are
                // overwritten slot by slot; otherwise the list is cleared and rebuilt.
                OsList messagePartsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.messagePartsIndex);
                RealmList<MessagePartEntity> messagePartsList = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$messageParts();
                if (messagePartsList != null && messagePartsList.size() == messagePartsOsList.size()) {
                    // For lists of equal lengths, set each element directly
                    int objectCount = messagePartsList.size();
                    for (int i = 0; i < objectCount; i++) {
                        MessagePartEntity messagePartsItem = messagePartsList.get(i);
                        Long cacheItemIndexmessageParts = cache.get(messagePartsItem);
                        if (cacheItemIndexmessageParts == null) {
                            cacheItemIndexmessageParts = RlmMessagePartInfoRealmProxy.insertOrUpdate(realm, messagePartsItem, cache);
                        }
                        messagePartsOsList.setRow(i, cacheItemIndexmessageParts);
                    }
                } else {
                    messagePartsOsList.removeAll();
                    if (messagePartsList != null) {
                        for (MessagePartEntity messagePartsItem : messagePartsList) {
                            Long cacheItemIndexmessageParts = cache.get(messagePartsItem);
                            if (cacheItemIndexmessageParts == null) {
                                cacheItemIndexmessageParts = RlmMessagePartInfoRealmProxy.insertOrUpdate(realm, messagePartsItem, cache);
                            }
                            messagePartsOsList.addRow(cacheItemIndexmessageParts);
                        }
                    }
                }

                String realmGet$sendStatus = ((RlmMsgListGameTopicsRealmProxyInterface) object).realmGet$sendStatus();
                if (realmGet$sendStatus != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.sendStatusIndex, rowIndex, realmGet$sendStatus, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.sendStatusIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed object, following messageParts down to maxDepth. It
     * returns null when realmObject is null or when currentDepth is already past maxDepth. For
     * each managed source, the cache keeps the unmanaged copy and the smallest depth at which that
     * copy was filled.
     */
    public static RlmMsgListGameTopics createDetachedCopy(RlmMsgListGameTopics realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        RlmMsgListGameTopics unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new RlmMsgListGameTopics();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // For example, an object first met at depth 2 and met again at depth 1 is refilled
                // at depth 1, so its list gets one more level. If it is met again at depth 3, it
                // is returned as it is.
                return (RlmMsgListGameTopics)cachedObject.object;
            }
            unmanagedObject = (RlmMsgListGameTopics)cachedObject.object;
            // The cached copy is reused and refilled below rather than replaced, so every holder
            // of that copy sees the deeper contents.
            cachedObject.minDepth = currentDepth;
        }
        RlmMsgListGameTopicsRealmProxyInterface unmanagedCopy = (RlmMsgListGameTopicsRealmProxyInterface) unmanagedObject;
        RlmMsgListGameTopicsRealmProxyInterface realmSource = (RlmMsgListGameTopicsRealmProxyInterface) realmObject;
        // The scalar fields, identifier included, are copied as values. unmanagedObject is a plain
        // RlmMsgListGameTopics, not a proxy.
        unmanagedCopy.realmSet$identifier(realmSource.realmGet$identifier());
        unmanagedCopy.realmSet$sourceId(realmSource.realmGet$sourceId());
        unmanagedCopy.realmSet$conversationID(realmSource.realmGet$conversationID());
        unmanagedCopy.realmSet$createTime(realmSource.realmGet$createTime());
        unmanagedCopy.realmSet$displayTime(realmSource.realmGet$displayTime());
        unmanagedCopy.realmSet$senderID(realmSource.realmGet$senderID());
        unmanagedCopy.realmSet$targetReader(realmSource.realmGet$targetReader());
        unmanagedCopy.realmSet$targetGender(realmSource.realmGet$targetGender());
        unmanagedCopy.realmSet$isBroadcast(realmSource.realmGet$isBroadcast());
        unmanagedCopy.realmSet$isShareable(realmSource.realmGet$isShareable());

        // Deep copy of messageParts
        if (currentDepth == maxDepth) {
            // At the depth limit the list is set to null rather than to an empty list. With
            // maxDepth 0 the top object is copied with messageParts null; with maxDepth 1 each of
            // its parts is copied at depth 1.
            unmanagedCopy.realmSet$messageParts(null);
        } else {
            RealmList<MessagePartEntity> managedmessagePartsList = realmSource.realmGet$messageParts();
            RealmList<MessagePartEntity> unmanagedmessagePartsList = new RealmList<MessagePartEntity>();
            // The new list is attached before it is filled. Each part is copied at depth
            // currentDepth + 1 with the same cache, so a part shared by several objects is copied
            // once.
            unmanagedCopy.realmSet$messageParts(unmanagedmessagePartsList);
            int nextDepth = currentDepth + 1;
            int size = managedmessagePartsList.size();
            for (int i = 0; i < size; i++) {
                MessagePartEntity item = RlmMessagePartInfoRealmProxy.createDetachedCopy(managedmessagePartsList.get(i), nextDepth, maxDepth, cache);
                unmanagedmessagePartsList.add(item);
            }
        }
        unmanagedCopy.realmSet$sendStatus(realmSource.realmGet$sendStatus());
        return unmanagedObject;
    }

    /**
     * Overwrites every field of the existing managed realmObject with the values from newObject,
     * except identifier, which is the key that matched. The messageParts list follows the same
     * rule as realmSet$messageParts: equal sizes are set slot by slot, other sizes are cleared and
     * re-added. Each item comes from the cache or from RlmMessagePartInfoRealmProxy.copyOrUpdate
     * with update forced to true.
     */
    static RlmMsgListGameTopics update(Realm realm, RlmMsgListGameTopics realmObject, RlmMsgListGameTopics newObject, Map<RealmModel, RealmObjectProxy> cache) {
        RlmMsgListGameTopicsRealmProxyInterface realmObjectTarget = (RlmMsgListGameTopicsRealmProxyInterface) realmObject;
        RlmMsgListGameTopicsRealmProxyInterface realmObjectSource = (RlmMsgListGameTopicsRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$sourceId(realmObjectSource.realmGet$sourceId());
        realmObjectTarget.realmSet$conversationID(realmObjectSource.realmGet$conversationID());
        realmObjectTarget.realmSet$createTime(realmObjectSource.realmGet$createTime());
        realmObjectTarget.realmSet$displayTime(realmObjectSource.realmGet$displayTime());
        realmObjectTarget.realmSet$senderID(realmObjectSource.realmGet$senderID());
        realmObjectTarget.realmSet$targetReader(realmObjectSource.realmGet$targetReader());
        realmObjectTarget.realmSet$targetGender(realmObjectSource.realmGet$targetGender());
        realmObjectTarget.realmSet$isBroadcast(realmObjectSource.realmGet$isBroadcast());
        realmObjectTarget.realmSet$isShareable(realmObjectSource.realmGet$isShareable());
        RealmList<MessagePartEntity> messagePartsList = realmObjectSource.realmGet$messageParts();
        RealmList<MessagePartEntity> messagePartsRealmList = realmObjectTarget.realmGet$messageParts();
        // Equal sizes replace items in place with set. For example, 2 old and 2 new items give two
        // set calls and no clear.
        if (messagePartsList != null && messagePartsList.size() == messagePartsRealmList.size()) {
            int objectCount = messagePartsList.size();
            for (int i = 0; i < objectCount; i++) {
               MessagePartEntity messagePartsItem = messagePartsList.get(i);
                MessagePartEntity cachemessageParts = (MessagePartEntity) cache.get(messagePartsItem);
                if (cachemessageParts != null) {
                    messagePartsRealmList.set(i, cachemessageParts);
                } else {
                    messagePartsRealmList.set(i, RlmMessagePartInfoRealmProxy.copyOrUpdate(realm, (MessagePartEntity) messagePartsItem, true, cache));
                }
            }
        } else {
            // A null source list stops after this clear, so the target ends with no parts.
            messagePartsRealmList.clear();
            if (messagePartsList != null) {
                for (int i = 0; i < messagePartsList.size(); i++) {
                   MessagePartEntity messagePartsItem = messagePartsList.get(i);
                    MessagePartEntity cachemessageParts = (MessagePartEntity) cache.get(messagePartsItem);
                    if (cachemessageParts != null) {
                        messagePartsRealmList.add(cachemessageParts);
                    } else {
                        messagePartsRealmList.add(RlmMessagePartInfoRealmProxy.copyOrUpdate(realm, (MessagePartEntity) messagePartsItem, true, cache));
                    }
                }
            }
        }
        realmObjectTarget.realmSet$sendStatus(realmObjectSource.realmGet$sendStatus());
        return realmObject;
    }

    @Override
    public String toString() {
        // A deleted object, or one whose Realm is closed, returns "Invalid object" instead of
        // reading its row.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Each field is written as {name:value}, using "null" for null values. Only the size of
        // messageParts is shown, for example RealmList<RlmMessagePartInfo>[3].
        StringBuilder stringBuilder = new StringBuilder("RlmMsgListGameTopics = proxy[");
        stringBuilder.append("{identifier:");
        stringBuilder.append(realmGet$identifier() != null ? realmGet$identifier() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sourceId:");
        stringBuilder.append(realmGet$sourceId() != null ? realmGet$sourceId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{conversationID:");
        stringBuilder.append(realmGet$conversationID() != null ? realmGet$conversationID() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createTime:");
        stringBuilder.append(realmGet$createTime() != null ? realmGet$createTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{displayTime:");
        stringBuilder.append(realmGet$displayTime() != null ? realmGet$displayTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{senderID:");
        stringBuilder.append(realmGet$senderID() != null ? realmGet$senderID() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{targetReader:");
        stringBuilder.append(realmGet$targetReader() != null ? realmGet$targetReader() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{targetGender:");
        stringBuilder.append(realmGet$targetGender() != null ? realmGet$targetGender() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isBroadcast:");
        stringBuilder.append(realmGet$isBroadcast() != null ? realmGet$isBroadcast() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isShareable:");
        stringBuilder.append(realmGet$isShareable() != null ? realmGet$isShareable() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{messageParts:");
        stringBuilder.append("RealmList<RlmMessagePartInfo>[").append(realmGet$messageParts().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sendStatus:");
        stringBuilder.append(realmGet$sendStatus() != null ? realmGet$sendStatus() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        // Returns null until realm$injectObjectContext has bound the proxy.
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Hashes the Realm path, the table name and the row index, the same three values equals
        // compares, so equal proxies hash alike. With path and table hashes p and t and row 5, the
        // result is 31 * (31 * (31 * 17 + p) + t) + 5, using wrapping int arithmetic.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The high half of the row index is xored into the low half before narrowing. Row
        // 4294967297 becomes 4294967296, which narrows to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Two proxies are equal when they are the same class and point at the same row index of
        // the same table in a Realm at the same path. Field values are not compared, and because
        // the classes differ, an unmanaged RlmMsgListGameTopics never equals a proxy.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RlmMsgListGameTopicsRealmProxy aRlmMsgListGameTopics = (RlmMsgListGameTopicsRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aRlmMsgListGameTopics.proxyState.getRealm$realm().getPath();
        // Paths are compared null-safely: two null paths count as equal, while a null path and a
        // non-null path do not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aRlmMsgListGameTopics.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is checked last, after path and table name have matched.
        if (proxyState.getRow$realm().getIndex() != aRlmMsgListGameTopics.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
