/*
 * Maps the RlmMsgListGameThemes model onto one row of a Realm table, so that every field read or
 * write goes to that row instead of to Java fields. A nested ColumnInfo class resolves each field
 * name to a column index once per schema, and every accessor reads or writes through those indices
 * on the row held in proxyState. Static methods move data between unmanaged objects, JSON and the
 * table: copyOrUpdate, copy and update work on objects, insert and insertOrUpdate write straight
 * to native table cells, and createDetachedCopy builds unmanaged copies. Each of these threads an
 * identity map through the call so that an object reached twice, including through the
 * messageParts links, maps to one row. The identifier column acts as the primary key: rows are
 * looked up by it, and it cannot be changed once the row exists.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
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
import me.selledex.realm.model.RlmMsgListGameThemes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are only ever bound to an existing row; the constructor takes no data, and state
 * arrives through realm$injectObjectContext from the thread-local object context that factory
 * methods such as createOrUpdateUsingJsonObject and copyOrUpdate set just before calling new.
 */
public class RlmMsgListGameThemesRealmProxy extends RlmMsgListGameThemes
        implements RealmObjectProxy, RlmMsgListGameThemesRealmProxyInterface {

    /**
     * Holds the column index of each of the twelve persisted fields for one schema, so that
     * accessors can address row cells by number rather than look up names on every call.
     */
    static final class RlmMsgListGameThemesColumnInfo extends ColumnInfo {

        /**
         * Each index field is filled from the schema by name, so the order of the columns in the
         * table does not need to match the order of these declarations.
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

        /**
         * Resolves every field against the live schema of the "RlmMsgListGameThemes" class; a name
         * missing from that schema would fail here, before any accessor runs.
         */
        RlmMsgListGameThemesColumnInfo(OsSchemaInfo schemaInfo) {
            // The capacity of 12 matches the twelve addColumnDetails calls that follow and the
            // twelve names in FIELD_NAMES.
            super(12);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("RlmMsgListGameThemes");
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
         * Copy constructor used by copy(boolean); the base class receives the mutable flag, and
         * copy(src, this) then duplicates the twelve indices so that the new instance addresses
         * the same columns as src.
         */
        RlmMsgListGameThemesColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new RlmMsgListGameThemesColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final RlmMsgListGameThemesColumnInfo src = (RlmMsgListGameThemesColumnInfo) rawSrc;
            final RlmMsgListGameThemesColumnInfo dst = (RlmMsgListGameThemesColumnInfo) rawDst;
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
     * Built once when the class is initialised and shared by every caller of
     * getExpectedObjectSchemaInfo, so the schema description is never rebuilt.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    private static final List<String> FIELD_NAMES;

    static {
        // The names are listed in the same order as the columns in the schema builder and the
        // column info, and then wrapped as unmodifiable so callers of getFieldNames cannot alter
        // the shared list.
        List<String> fieldNames = new ArrayList<String>(12);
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
     * Set only in realm$injectObjectContext and read by every accessor; it is null until
     * injection, so no accessor can run on a proxy that was never bound to a row.
     */
    private RlmMsgListGameThemesColumnInfo columnInfo;
    /**
     * Carries the Realm, the row, the acceptDefaultValue flag, the excluded field names and the
     * under-construction flag that the setters consult.
     */
    private ProxyState<RlmMsgListGameThemes> proxyState;
    /**
     * Per-proxy cache of the RealmList wrapper for messageParts; the wrapper is backed by the
     * row's OsList, so reusing it still reflects later changes to the stored list.
     */
    private RealmList<MessagePartEntity> messagePartsRealmList;

    /**
     * setConstructionFinished needs proxyState to be non-null already, and only
     * realm$injectObjectContext assigns it; after this call the setters stop treating writes as
     * construction-time defaults.
     */
    RlmMsgListGameThemesRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // The guard makes injection happen once: a second call would otherwise replace proxyState
        // and drop the under-construction state already recorded.
        if (this.proxyState != null) {
            return;
        }

        // The context is read per thread, so a proxy must be created on the same thread that
        // filled the context.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (RlmMsgListGameThemesColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<RlmMsgListGameThemes>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // The excluded field names are kept so realmSet$messageParts can skip a list that the
        // caller means to fill in a later step.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$identifier() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.identifierIndex);
    }

    @Override
    public void realmSet$identifier(String value) {
        // Writes made while the object is being built are ignored, so a model constructor or field
        // initializer that sets identifier does not throw.
        if (proxyState.isUnderConstruction()) {
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // After construction, any call throws, even one that passes the value already stored, so
        // code that wants a different key must create a new row.
        throw new RealmException("Primary key field 'identifier' cannot be changed after object was created.");
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$sourceId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.sourceIdIndex);
    }

    @Override
    public void realmSet$sourceId(String value) {
        if (proxyState.isUnderConstruction()) {
            // When the context was set with acceptDefaultValue false, as in copyOrUpdate and the
            // update branch of createOrUpdateUsingJsonObject, values assigned by the model's
            // constructor are dropped, so the row keeps what it already holds.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // During construction the write goes through the Table with the row index and a
            // trailing true, which marks it as a default value rather than a regular set; a null
            // input clears the cell.
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.sourceIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.sourceIdIndex, row.getIndex(), value, true);
            }
            return;
        }
        // A regular write first checks that the Realm is still open; null is stored as a null cell
        // rather than as an empty string.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.sourceIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.sourceIdIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$conversationID() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.conversationIDIndex);
    }

    @Override
    public void realmSet$conversationID(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.conversationIDIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.conversationIDIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.conversationIDIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.conversationIDIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public Double realmGet$createTime() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.createTimeIndex)) {
            return null;
        }
        return (java.lang.Double) proxyState.getRow$realm().getDouble(columnInfo.createTimeIndex);
    }

    @Override
    public void realmSet$createTime(Double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.createTimeIndex, row.getIndex(), true);
            } else {
                row.getTable().setDouble(columnInfo.createTimeIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.createTimeIndex);
        } else {
            proxyState.getRow$realm().setDouble(columnInfo.createTimeIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public Double realmGet$displayTime() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.displayTimeIndex)) {
            return null;
        }
        return (java.lang.Double) proxyState.getRow$realm().getDouble(columnInfo.displayTimeIndex);
    }

    @Override
    public void realmSet$displayTime(Double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.displayTimeIndex, row.getIndex(), true);
            } else {
                row.getTable().setDouble(columnInfo.displayTimeIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.displayTimeIndex);
        } else {
            proxyState.getRow$realm().setDouble(columnInfo.displayTimeIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$senderID() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.senderIDIndex);
    }

    @Override
    public void realmSet$senderID(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.senderIDIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.senderIDIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.senderIDIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.senderIDIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$targetReader() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.targetReaderIndex);
    }

    @Override
    public void realmSet$targetReader(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.targetReaderIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.targetReaderIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.targetReaderIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.targetReaderIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public Integer realmGet$targetGender() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.targetGenderIndex)) {
            return null;
        }
        // The long is narrowed to int, so only values within the int range read back unchanged;
        // for example, a stored 7 returns 7.
        return (int) proxyState.getRow$realm().getLong(columnInfo.targetGenderIndex);
    }

    @Override
    public void realmSet$targetGender(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.targetGenderIndex, row.getIndex(), true);
            } else {
                // The Integer is widened to long for storage, so every int value written here
                // reads back unchanged through realmGet$targetGender.
                row.getTable().setLong(columnInfo.targetGenderIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.targetGenderIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.targetGenderIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public Boolean realmGet$isBroadcast() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.isBroadcastIndex)) {
            return null;
        }
        return (java.lang.Boolean) proxyState.getRow$realm().getBoolean(columnInfo.isBroadcastIndex);
    }

    @Override
    public void realmSet$isBroadcast(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.isBroadcastIndex, row.getIndex(), true);
            } else {
                row.getTable().setBoolean(columnInfo.isBroadcastIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.isBroadcastIndex);
        } else {
            proxyState.getRow$realm().setBoolean(columnInfo.isBroadcastIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public Boolean realmGet$isShareable() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.isShareableIndex)) {
            return null;
        }
        return (java.lang.Boolean) proxyState.getRow$realm().getBoolean(columnInfo.isShareableIndex);
    }

    @Override
    public void realmSet$isShareable(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.isShareableIndex, row.getIndex(), true);
            } else {
                row.getTable().setBoolean(columnInfo.isShareableIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.isShareableIndex);
        } else {
            proxyState.getRow$realm().setBoolean(columnInfo.isShareableIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public RealmList<MessagePartEntity> realmGet$messageParts() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (messagePartsRealmList != null) {
            return messagePartsRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.messagePartsIndex);
            // The list is built once per proxy and reused, so repeated calls within one method,
            // such as those in the JSON loader, all act on the same wrapper.
            messagePartsRealmList = new RealmList<MessagePartEntity>(MessagePartEntity.class, osList, proxyState.getRealm$realm());
            return messagePartsRealmList;
        }
    }

    @Override
    public void realmSet$messageParts(RealmList<MessagePartEntity> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // createOrUpdateUsingJsonObject adds "messageParts" to the exclusions when the JSON
            // carries that key, so the list is not written twice during construction.
            if (proxyState.getExcludeFields$realm().contains("messageParts")) {
                return;
            }
            // During construction an unmanaged list may hold unmanaged items; they are copied into
            // the Realm first, because the linking steps below need rows to point at.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<MessagePartEntity> original = value;
                value = new RealmList<MessagePartEntity>();
                for (MessagePartEntity item : original) {
                    // Null entries and items that are already managed are kept as they are; only
                    // unmanaged ones go through copyToRealm, which creates new rows for them.
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // After construction, no copy is made, so every item in value must already be a managed
        // object of this Realm, or checkValidObject rejects it.
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.messagePartsIndex);
        // Equal lengths: overwrite each row in place, as clearing first would also empty the input when both are the same list.
        if (value != null && value.size() == osList.size()) {
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                MessagePartEntity linkedObject = value.get(i);
                // checkValidObject is run on each item before its row index is read, so an
                // unmanaged item or one from another Realm is refused instead of linking the wrong
                // row.
                proxyState.checkValidObject(linkedObject);
                // setRow replaces the link at position i; for example, with 3 stored links and 3
                // new items, positions 0, 1 and 2 are overwritten and the list keeps length 3.
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // With differing lengths, for example 2 stored and 5 new, the whole list is emptied
            // and rebuilt by appending, which also covers the null case.
            osList.removeAll();
            if (value == null) {
                // A null value leaves the list empty rather than untouched, so passing null is how
                // this setter clears the links.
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

    @Override
    @SuppressWarnings("cast")
    public String realmGet$sendStatus() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.sendStatusIndex);
    }

    @Override
    public void realmSet$sendStatus(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.sendStatusIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.sendStatusIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.sendStatusIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.sendStatusIndex, value);
        }
    }

    /**
     * Describes the class as this proxy expects it in the schema: the class name, then one entry
     * for each of the twelve fields, in the same order as FIELD_NAMES.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The 12 matches the twelve properties added below; the 0 is the size for properties of
        // any other kind, of which this class adds none.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RlmMsgListGameThemes", 12, 0);
        // Only identifier sets the first two flags, the ones that the rest of this class relies on
        // when it treats identifier as the primary key; every other column passes all three flags
        // as false.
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
        // messageParts is declared as a list of links to the "RlmMessagePartInfo" class, whose
        // rows are handled by RlmMessagePartInfoRealmProxy, while items are typed as
        // MessagePartEntity on the Java side.
        builder.addPersistedLinkProperty("messageParts", RealmFieldType.LIST, "RlmMessagePartInfo");
        builder.addPersistedProperty("sendStatus", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * Returns the shared description built at class initialisation, so each call returns the same
     * object rather than a fresh build.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds column info against a given schema; the constructor reads every field name from it,
     * so the schema must already contain this class.
     */
    public static RlmMsgListGameThemesColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new RlmMsgListGameThemesColumnInfo(schemaInfo);
    }

    /**
     * The schema class name, which matches the name used by the column info constructor and by the
     * schema builder.
     */
    public static String getSimpleClassName() {
        return "RlmMsgListGameThemes";
    }

    /**
     * Shares the one unmodifiable list, so callers get the same instance on every call and cannot
     * change it.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static RlmMsgListGameThemes createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // Capacity 1 suffices because messageParts is the only field that can be excluded here.
        final List<String> excludeFields = new ArrayList<String>(1);
        RlmMsgListGameThemes obj = null;
        // With update, an existing row that has the same identifier is reused; otherwise, or when
        // no row matches, a new row is created below.
        if (update) {
            Table table = realm.getTable(RlmMsgListGameThemes.class);
            long pkColumnIndex = ((RlmMsgListGameThemesColumnInfo) realm.getSchema().getColumnInfo(RlmMsgListGameThemes.class)).identifierIndex;
            long rowIndex = Table.NO_MATCH;
            // org.json isNull is also true when the key is missing, so with update an absent
            // identifier looks up the row whose key is null rather than failing at once.
            if (json.isNull("identifier")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("identifier"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The trailing false and the empty list mean the new proxy accepts no
                    // construction-time defaults and excludes no fields, so binding an existing
                    // row leaves its stored values alone.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(RlmMsgListGameThemes.class), false, Collections.<String> emptyList());
                    obj = new io.realm.RlmMsgListGameThemesRealmProxy();
                } finally {
                    // The thread-local context is cleared even if construction throws, so a later
                    // proxy on this thread cannot bind to this row by mistake.
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // The list is excluded from construction because it is filled from the JSON array
            // further down, after the object exists.
            if (json.has("messageParts")) {
                excludeFields.add("messageParts");
            }
            // A new row needs the key up front because the key cannot be set later; a JSON null
            // creates a row with a null key.
            if (json.has("identifier")) {
                if (json.isNull("identifier")) {
                    obj = (io.realm.RlmMsgListGameThemesRealmProxy) realm.createObjectInternal(RlmMsgListGameThemes.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.RlmMsgListGameThemesRealmProxy) realm.createObjectInternal(RlmMsgListGameThemes.class, json.getString("identifier"), true, excludeFields);
                }
            } else {
                // Reached only when no existing row was found and the JSON has no identifier key
                // at all; with update false, a missing key always ends here.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'identifier'.");
            }
        }
        // The rest of the method writes through the proxy interface, so every value goes to the
        // row and the post-construction checks in the setters apply.
        final RlmMsgListGameThemesRealmProxyInterface objProxy = (RlmMsgListGameThemesRealmProxyInterface) obj;
        // Each field follows the same three-way rule: a missing key skips the field, a JSON null
        // sets null, and any other value is read with the matching typed getter.
        if (json.has("sourceId")) {
            if (json.isNull("sourceId")) {
                objProxy.realmSet$sourceId(null);
            } else {
                objProxy.realmSet$sourceId((String) json.getString("sourceId"));
            }
        }
        if (json.has("conversationID")) {
            if (json.isNull("conversationID")) {
                objProxy.realmSet$conversationID(null);
            } else {
                objProxy.realmSet$conversationID((String) json.getString("conversationID"));
            }
        }
        if (json.has("createTime")) {
            if (json.isNull("createTime")) {
                objProxy.realmSet$createTime(null);
            } else {
                objProxy.realmSet$createTime((double) json.getDouble("createTime"));
            }
        }
        if (json.has("displayTime")) {
            if (json.isNull("displayTime")) {
                objProxy.realmSet$displayTime(null);
            } else {
                objProxy.realmSet$displayTime((double) json.getDouble("displayTime"));
            }
        }
        if (json.has("senderID")) {
            if (json.isNull("senderID")) {
                objProxy.realmSet$senderID(null);
            } else {
                objProxy.realmSet$senderID((String) json.getString("senderID"));
            }
        }
        if (json.has("targetReader")) {
            if (json.isNull("targetReader")) {
                objProxy.realmSet$targetReader(null);
            } else {
                objProxy.realmSet$targetReader((String) json.getString("targetReader"));
            }
        }
        if (json.has("targetGender")) {
            if (json.isNull("targetGender")) {
                objProxy.realmSet$targetGender(null);
            } else {
                // getInt gives a Java int here, so the column never receives a number outside the
                // int range through this path.
                objProxy.realmSet$targetGender((int) json.getInt("targetGender"));
            }
        }
        if (json.has("isBroadcast")) {
            if (json.isNull("isBroadcast")) {
                objProxy.realmSet$isBroadcast(null);
            } else {
                objProxy.realmSet$isBroadcast((boolean) json.getBoolean("isBroadcast"));
            }
        }
        if (json.has("isShareable")) {
            if (json.isNull("isShareable")) {
                objProxy.realmSet$isShareable(null);
            } else {
                objProxy.realmSet$isShareable((boolean) json.getBoolean("isShareable"));
            }
        }
        // A JSON null empties the stored list through realmSet$messageParts, while a missing key
        // leaves the existing links as they are.
        if (json.has("messageParts")) {
            if (json.isNull("messageParts")) {
                objProxy.realmSet$messageParts(null);
            } else {
                // Existing links are dropped first, so after an update the list holds exactly the
                // array's elements, in array order.
                objProxy.realmGet$messageParts().clear();
                JSONArray array = json.getJSONArray("messageParts");
                for (int i = 0; i < array.length(); i++) {
                    // Each element is created or updated by the item proxy with the same update
                    // flag, so nested items with matching keys are reused rather than duplicated.
                    MessagePartEntity item = RlmMessagePartInfoRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$messageParts().add(item);
                }
            }
        }
        if (json.has("sendStatus")) {
            if (json.isNull("sendStatus")) {
                objProxy.realmSet$sendStatus(null);
            } else {
                objProxy.realmSet$sendStatus((String) json.getString("sendStatus"));
            }
        }
        return obj;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressWarnings("cast")
    public static RlmMsgListGameThemes createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        boolean jsonHasPrimaryKey = false;
        // A plain model rather than a proxy is built, because the primary key must be known before
        // a row can exist, and the stream may deliver it after other fields.
        final RlmMsgListGameThemes obj = new RlmMsgListGameThemes();
        final RlmMsgListGameThemesRealmProxyInterface objProxy = (RlmMsgListGameThemesRealmProxyInterface) obj;
        // The reader must be positioned at the start of an object; fields are handled in whatever
        // order the stream yields them.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("identifier")) {
                // Each field checks for a JSON null first, because nextString and the other typed
                // readers would fail on a null token; the null is consumed with skipValue and then
                // stored.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$identifier((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$identifier(null);
                }
                // An explicit null key also counts as present, so only an object with no
                // identifier entry at all is rejected below.
                jsonHasPrimaryKey = true;
            } else if (name.equals("sourceId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$sourceId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$sourceId(null);
                }
            } else if (name.equals("conversationID")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$conversationID((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$conversationID(null);
                }
            } else if (name.equals("createTime")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$createTime((double) reader.nextDouble());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$createTime(null);
                }
            } else if (name.equals("displayTime")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$displayTime((double) reader.nextDouble());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$displayTime(null);
                }
            } else if (name.equals("senderID")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$senderID((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$senderID(null);
                }
            } else if (name.equals("targetReader")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$targetReader((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$targetReader(null);
                }
            } else if (name.equals("targetGender")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$targetGender((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$targetGender(null);
                }
            } else if (name.equals("isBroadcast")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$isBroadcast((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$isBroadcast(null);
                }
            } else if (name.equals("isShareable")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$isShareable((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$isShareable(null);
                }
            } else if (name.equals("messageParts")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$messageParts(null);
                } else {
                    // A fresh list replaces any earlier value, so if the key appears twice in the
                    // stream, the later array wins.
                    objProxy.realmSet$messageParts(new RealmList<MessagePartEntity>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each array element is parsed by the item proxy from the same reader,
                        // which leaves the reader on the next element or on the end of the array.
                        MessagePartEntity item = RlmMessagePartInfoRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$messageParts().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("sendStatus")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$sendStatus((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$sendStatus(null);
                }
            } else {
                // Unknown names are skipped together with their whole value, including nested
                // objects or arrays, so extra JSON keys do no harm.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The check runs after endObject, so the reader has already consumed the whole object when
        // the exception is thrown.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'identifier'.");
        }
        // Only here does the data reach the Realm; copyToRealm creates the row with the parsed key
        // and copies the remaining fields and links.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns the managed counterpart of object: the object itself if already in this Realm,
     * otherwise an updated existing row or a fresh copy. The cache maps source objects to their
     * managed results across the whole call tree.
     */
    public static RlmMsgListGameThemes copyOrUpdate(Realm realm, RlmMsgListGameThemes object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // A managed object is recognised by a non-null Realm in its proxy state; an unmanaged
        // model skips this block.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // An object already managed by a Realm on the same file needs no copy; one on a
            // different file, but the same thread, falls through and is copied like an unmanaged
            // object.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // A source object seen earlier in this call tree, for example one that two lists reach,
        // returns the same managed result instead of a second row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (RlmMsgListGameThemes) cachedRealmObject;
        } else {
            RlmMsgListGameThemes realmObject = null;
            // canUpdate starts as update and is turned off when no row has the key, so an update
            // request for a new key falls back to copy.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(RlmMsgListGameThemes.class);
                long pkColumnIndex = ((RlmMsgListGameThemesColumnInfo) realm.getSchema().getColumnInfo(RlmMsgListGameThemes.class)).identifierIndex;
                String value = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$identifier();
                long rowIndex = Table.NO_MATCH;
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                // With no match the update turns into a plain copy, which creates the row with the
                // object's key.
                if (rowIndex == Table.NO_MATCH) {
                    canUpdate = false;
                } else {
                    try {
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(RlmMsgListGameThemes.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.RlmMsgListGameThemesRealmProxy();
                        // The proxy is cached before update runs, so links that lead back to
                        // object during the update resolve to this row instead of looping.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                }
            }
            // copy still receives the original update flag, so linked items reached from a new
            // object may themselves be updated.
            return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row keyed by newObject's identifier and copies every other field into it; the
     * key must not already exist in the table.
     */
    public static RlmMsgListGameThemes copy(Realm realm, RlmMsgListGameThemes newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (RlmMsgListGameThemes) cachedRealmObject;
        } else {
            // The primary key goes into createObjectInternal because realmSet$identifier refuses
            // changes after construction; false and the empty list mean no construction-time
            // defaults and no excluded fields.
            RlmMsgListGameThemes realmObject = realm.createObjectInternal(RlmMsgListGameThemes.class, ((RlmMsgListGameThemesRealmProxyInterface) newObject).realmGet$identifier(), false, Collections.<String>emptyList());
            // The new row is cached before the fields are copied, so a link chain that reaches
            // newObject again reuses this row instead of creating a duplicate key.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            RlmMsgListGameThemesRealmProxyInterface realmObjectSource = (RlmMsgListGameThemesRealmProxyInterface) newObject;
            RlmMsgListGameThemesRealmProxyInterface realmObjectCopy = (RlmMsgListGameThemesRealmProxyInterface) realmObject;

            realmObjectCopy.realmSet$sourceId(realmObjectSource.realmGet$sourceId());
            realmObjectCopy.realmSet$conversationID(realmObjectSource.realmGet$conversationID());
            realmObjectCopy.realmSet$createTime(realmObjectSource.realmGet$createTime());
            realmObjectCopy.realmSet$displayTime(realmObjectSource.realmGet$displayTime());
            realmObjectCopy.realmSet$senderID(realmObjectSource.realmGet$senderID());
            realmObjectCopy.realmSet$targetReader(realmObjectSource.realmGet$targetReader());
            realmObjectCopy.realmSet$targetGender(realmObjectSource.realmGet$targetGender());
            realmObjectCopy.realmSet$isBroadcast(realmObjectSource.realmGet$isBroadcast());
            realmObjectCopy.realmSet$isShareable(realmObjectSource.realmGet$isShareable());

            // A null source list leaves the new row's list as created; otherwise the target is
            // cleared and refilled in source order.
            RealmList<MessagePartEntity> messagePartsList = realmObjectSource.realmGet$messageParts();
            if (messagePartsList != null) {
                RealmList<MessagePartEntity> messagePartsRealmList = realmObjectCopy.realmGet$messageParts();
                messagePartsRealmList.clear();
                for (int i = 0; i < messagePartsList.size(); i++) {
                    MessagePartEntity messagePartsItem = messagePartsList.get(i);
                    // Items already mapped in this call tree are linked directly; others go
                    // through the item proxy, which copies or updates them with the same update
                    // flag.
                    MessagePartEntity cachemessageParts = (MessagePartEntity) cache.get(messagePartsItem);
                    if (cachemessageParts != null) {
                        messagePartsRealmList.add(cachemessageParts);
                    } else {
                        messagePartsRealmList.add(RlmMessagePartInfoRealmProxy.copyOrUpdate(realm, messagePartsItem, update, cache));
                    }
                }
            }

            // sendStatus is set after the list so that the writes follow the schema's field order.
            realmObjectCopy.realmSet$sendStatus(realmObjectSource.realmGet$sendStatus());
            return realmObject;
        }
    }

    /**
     * Writes object straight into native table cells without creating a proxy, and returns the row
     * index; it fails if a row with the same key already exists.
     */
    public static long insert(Realm realm, RlmMsgListGameThemes object, Map<RealmModel, Long> cache) {
        // An object already managed by this Realm file is not written again; its current row index
        // is returned as is.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(RlmMsgListGameThemes.class);
        long tableNativePtr = table.getNativePtr();
        RlmMsgListGameThemesColumnInfo columnInfo = (RlmMsgListGameThemesColumnInfo) realm.getSchema().getColumnInfo(RlmMsgListGameThemes.class);
        long pkColumnIndex = columnInfo.identifierIndex;
        String primaryKeyValue = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$identifier();
        long rowIndex = Table.NO_MATCH;
        // A null key looks for the row whose key is null, so at most one row per table can have a
        // null identifier.
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // A free key gets a new row; a taken key throws through throwDuplicatePrimaryKeyException
        // instead of overwriting, which is the difference from insertOrUpdate.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row index is cached before the links are written, so a link chain leading back to
        // object resolves to this row.
        cache.put(object, rowIndex);
        String realmGet$sourceId = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$sourceId();
        // Null fields are skipped rather than written as null, because the row was just created;
        // the trailing false marks each write as a normal set, not a default.
        if (realmGet$sourceId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sourceIdIndex, rowIndex, realmGet$sourceId, false);
        }
        String realmGet$conversationID = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$conversationID();
        if (realmGet$conversationID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.conversationIDIndex, rowIndex, realmGet$conversationID, false);
        }
        Double realmGet$createTime = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$createTime();
        if (realmGet$createTime != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.createTimeIndex, rowIndex, realmGet$createTime, false);
        }
        Double realmGet$displayTime = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$displayTime();
        if (realmGet$displayTime != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.displayTimeIndex, rowIndex, realmGet$displayTime, false);
        }
        String realmGet$senderID = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$senderID();
        if (realmGet$senderID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.senderIDIndex, rowIndex, realmGet$senderID, false);
        }
        String realmGet$targetReader = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$targetReader();
        if (realmGet$targetReader != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.targetReaderIndex, rowIndex, realmGet$targetReader, false);
        }
        // Read as a Number so that longValue can widen the Integer for the native call; a null
        // skips the write.
        Number realmGet$targetGender = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$targetGender();
        if (realmGet$targetGender != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.targetGenderIndex, rowIndex, realmGet$targetGender.longValue(), false);
        }
        Boolean realmGet$isBroadcast = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$isBroadcast();
        if (realmGet$isBroadcast != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isBroadcastIndex, rowIndex, realmGet$isBroadcast, false);
        }
        Boolean realmGet$isShareable = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$isShareable();
        if (realmGet$isShareable != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isShareableIndex, rowIndex, realmGet$isShareable, false);
        }

        // A null list leaves the new row's list empty; each item's row index comes from the cache
        // or from a recursive insert, then is appended in order.
        RealmList<MessagePartEntity> messagePartsList = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$messageParts();
        if (messagePartsList != null) {
            // The OsList is bound to the new row's messageParts column, so addRow appends links
            // directly to the stored list.
            OsList messagePartsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.messagePartsIndex);
            Iterator<MessagePartEntity> messagePartsIterator = messagePartsList.iterator();
            while (messagePartsIterator.hasNext()) {
                MessagePartEntity messagePartsItem = messagePartsIterator.next();
                Long cacheItemIndexmessageParts = cache.get(messagePartsItem);
                if (cacheItemIndexmessageParts == null) {
                    // The recursive insert fills the same cache, so an item reached twice across
                    // lists or objects is written once and then linked by index.
                    cacheItemIndexmessageParts = RlmMessagePartInfoRealmProxy.insert(realm, messagePartsItem, cache);
                }
                messagePartsOsList.addRow(cacheItemIndexmessageParts);
            }
        }

        String realmGet$sendStatus = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$sendStatus();
        if (realmGet$sendStatus != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sendStatusIndex, rowIndex, realmGet$sendStatus, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insert: the table, its native pointer and the column info are looked up once,
     * then reused for every object from the iterator.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(RlmMsgListGameThemes.class);
        long tableNativePtr = table.getNativePtr();
        RlmMsgListGameThemesColumnInfo columnInfo = (RlmMsgListGameThemesColumnInfo) realm.getSchema().getColumnInfo(RlmMsgListGameThemes.class);
        long pkColumnIndex = columnInfo.identifierIndex;
        RlmMsgListGameThemes object = null;
        while (objects.hasNext()) {
            object = (RlmMsgListGameThemes) objects.next();
            // Objects already in the cache, from an earlier element or a recursive insert, are
            // skipped entirely, so repeats in the iterator are written once.
            if (!cache.containsKey(object)) {
                // Objects managed by this Realm file are recorded with their row index but not
                // rewritten, so later links to them still resolve.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$identifier();
                long rowIndex = Table.NO_MATCH;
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
                cache.put(object, rowIndex);
                String realmGet$sourceId = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$sourceId();
                if (realmGet$sourceId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.sourceIdIndex, rowIndex, realmGet$sourceId, false);
                }
                String realmGet$conversationID = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$conversationID();
                if (realmGet$conversationID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.conversationIDIndex, rowIndex, realmGet$conversationID, false);
                }
                Double realmGet$createTime = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$createTime();
                if (realmGet$createTime != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.createTimeIndex, rowIndex, realmGet$createTime, false);
                }
                Double realmGet$displayTime = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$displayTime();
                if (realmGet$displayTime != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.displayTimeIndex, rowIndex, realmGet$displayTime, false);
                }
                String realmGet$senderID = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$senderID();
                if (realmGet$senderID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.senderIDIndex, rowIndex, realmGet$senderID, false);
                }
                String realmGet$targetReader = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$targetReader();
                if (realmGet$targetReader != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.targetReaderIndex, rowIndex, realmGet$targetReader, false);
                }
                Number realmGet$targetGender = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$targetGender();
                if (realmGet$targetGender != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.targetGenderIndex, rowIndex, realmGet$targetGender.longValue(), false);
                }
                Boolean realmGet$isBroadcast = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$isBroadcast();
                if (realmGet$isBroadcast != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isBroadcastIndex, rowIndex, realmGet$isBroadcast, false);
                }
                Boolean realmGet$isShareable = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$isShareable();
                if (realmGet$isShareable != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isShareableIndex, rowIndex, realmGet$isShareable, false);
                }

                RealmList<MessagePartEntity> messagePartsList = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$messageParts();
                if (messagePartsList != null) {
                    OsList messagePartsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.messagePartsIndex);
                    Iterator<MessagePartEntity> messagePartsIterator = messagePartsList.iterator();
                    while (messagePartsIterator.hasNext()) {
                        MessagePartEntity messagePartsItem = messagePartsIterator.next();
                        Long cacheItemIndexmessageParts = cache.get(messagePartsItem);
                        if (cacheItemIndexmessageParts == null) {
                            cacheItemIndexmessageParts = RlmMessagePartInfoRealmProxy.insert(realm, messagePartsItem, cache);
                        }
                        messagePartsOsList.addRow(cacheItemIndexmessageParts);
                    }
                }

                String realmGet$sendStatus = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$sendStatus();
                if (realmGet$sendStatus != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.sendStatusIndex, rowIndex, realmGet$sendStatus, false);
                }
            }
        }
    }

    /**
     * Like insert, but an existing row with the same key is overwritten instead of causing an
     * error, and null fields are written as null, so stale values are cleared.
     */
    public static long insertOrUpdate(Realm realm, RlmMsgListGameThemes object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(RlmMsgListGameThemes.class);
        long tableNativePtr = table.getNativePtr();
        RlmMsgListGameThemesColumnInfo columnInfo = (RlmMsgListGameThemesColumnInfo) realm.getSchema().getColumnInfo(RlmMsgListGameThemes.class);
        long pkColumnIndex = columnInfo.identifierIndex;
        String primaryKeyValue = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$identifier();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Unlike insert, a found row is simply reused; the new row is created only when the key is
        // free.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$sourceId = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$sourceId();
        if (realmGet$sourceId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sourceIdIndex, rowIndex, realmGet$sourceId, false);
        } else {
            // The null is written explicitly because the row may already hold an old value, which
            // would otherwise survive the update.
            Table.nativeSetNull(tableNativePtr, columnInfo.sourceIdIndex, rowIndex, false);
        }
        String realmGet$conversationID = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$conversationID();
        if (realmGet$conversationID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.conversationIDIndex, rowIndex, realmGet$conversationID, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.conversationIDIndex, rowIndex, false);
        }
        Double realmGet$createTime = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$createTime();
        if (realmGet$createTime != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.createTimeIndex, rowIndex, realmGet$createTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createTimeIndex, rowIndex, false);
        }
        Double realmGet$displayTime = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$displayTime();
        if (realmGet$displayTime != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.displayTimeIndex, rowIndex, realmGet$displayTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.displayTimeIndex, rowIndex, false);
        }
        String realmGet$senderID = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$senderID();
        if (realmGet$senderID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.senderIDIndex, rowIndex, realmGet$senderID, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.senderIDIndex, rowIndex, false);
        }
        String realmGet$targetReader = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$targetReader();
        if (realmGet$targetReader != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.targetReaderIndex, rowIndex, realmGet$targetReader, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.targetReaderIndex, rowIndex, false);
        }
        Number realmGet$targetGender = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$targetGender();
        if (realmGet$targetGender != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.targetGenderIndex, rowIndex, realmGet$targetGender.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.targetGenderIndex, rowIndex, false);
        }
        Boolean realmGet$isBroadcast = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$isBroadcast();
        if (realmGet$isBroadcast != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isBroadcastIndex, rowIndex, realmGet$isBroadcast, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.isBroadcastIndex, rowIndex, false);
        }
        Boolean realmGet$isShareable = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$isShareable();
        if (realmGet$isShareable != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isShareableIndex, rowIndex, realmGet$isShareable, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.isShareableIndex, rowIndex, false);
        }

        // The OsList is bound before the source list is read, so its size can be compared with the
        // source to choose between in-place overwrite and rebuild.
        OsList messagePartsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.messagePartsIndex);
        RealmList<MessagePartEntity> messagePartsList = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$messageParts();
        if (messagePartsList != null && messagePartsList.size() == messagePartsOsList.size()) {
            // Equal lengths: overwrite each row in place instead of clearing first.
            int objects = messagePartsList.size();
            for (int i = 0; i < objects; i++) {
                MessagePartEntity messagePartsItem = messagePartsList.get(i);
                Long cacheItemIndexmessageParts = cache.get(messagePartsItem);
                if (cacheItemIndexmessageParts == null) {
                    cacheItemIndexmessageParts = RlmMessagePartInfoRealmProxy.insertOrUpdate(realm, messagePartsItem, cache);
                }
                messagePartsOsList.setRow(i, cacheItemIndexmessageParts);
            }
        } else {
            // With unequal sizes, or a null source, the stored links are dropped; a null source
            // therefore leaves the list empty rather than unchanged.
            messagePartsOsList.removeAll();
            if (messagePartsList != null) {
                Iterator<MessagePartEntity> messagePartsIterator = messagePartsList.iterator();
                while (messagePartsIterator.hasNext()) {
                    MessagePartEntity messagePartsItem = messagePartsIterator.next();
                    Long cacheItemIndexmessageParts = cache.get(messagePartsItem);
                    if (cacheItemIndexmessageParts == null) {
                        // Nested items are inserted or updated in the same way, so an item whose
                        // key already exists keeps its row and gets the new values.
                        cacheItemIndexmessageParts = RlmMessagePartInfoRealmProxy.insertOrUpdate(realm, messagePartsItem, cache);
                    }
                    messagePartsOsList.addRow(cacheItemIndexmessageParts);
                }
            }
        }

        String realmGet$sendStatus = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$sendStatus();
        if (realmGet$sendStatus != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sendStatusIndex, rowIndex, realmGet$sendStatus, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.sendStatusIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate: the table and columns are resolved once, cached or same-file
     * managed objects are skipped, and every other object overwrites or creates the row with its
     * key.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(RlmMsgListGameThemes.class);
        long tableNativePtr = table.getNativePtr();
        RlmMsgListGameThemesColumnInfo columnInfo = (RlmMsgListGameThemesColumnInfo) realm.getSchema().getColumnInfo(RlmMsgListGameThemes.class);
        long pkColumnIndex = columnInfo.identifierIndex;
        RlmMsgListGameThemes object = null;
        while (objects.hasNext()) {
            object = (RlmMsgListGameThemes) objects.next();
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$identifier();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                // Cached before the links are written, so a later element or link back to this
                // object reuses the row index instead of writing it again.
                cache.put(object, rowIndex);
                String realmGet$sourceId = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$sourceId();
                if (realmGet$sourceId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.sourceIdIndex, rowIndex, realmGet$sourceId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.sourceIdIndex, rowIndex, false);
                }
                String realmGet$conversationID = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$conversationID();
                if (realmGet$conversationID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.conversationIDIndex, rowIndex, realmGet$conversationID, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.conversationIDIndex, rowIndex, false);
                }
                Double realmGet$createTime = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$createTime();
                if (realmGet$createTime != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.createTimeIndex, rowIndex, realmGet$createTime, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.createTimeIndex, rowIndex, false);
                }
                Double realmGet$displayTime = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$displayTime();
                if (realmGet$displayTime != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.displayTimeIndex, rowIndex, realmGet$displayTime, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.displayTimeIndex, rowIndex, false);
                }
                String realmGet$senderID = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$senderID();
                if (realmGet$senderID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.senderIDIndex, rowIndex, realmGet$senderID, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.senderIDIndex, rowIndex, false);
                }
                String realmGet$targetReader = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$targetReader();
                if (realmGet$targetReader != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.targetReaderIndex, rowIndex, realmGet$targetReader, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.targetReaderIndex, rowIndex, false);
                }
                Number realmGet$targetGender = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$targetGender();
                if (realmGet$targetGender != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.targetGenderIndex, rowIndex, realmGet$targetGender.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.targetGenderIndex, rowIndex, false);
                }
                Boolean realmGet$isBroadcast = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$isBroadcast();
                if (realmGet$isBroadcast != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isBroadcastIndex, rowIndex, realmGet$isBroadcast, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.isBroadcastIndex, rowIndex, false);
                }
                Boolean realmGet$isShareable = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$isShareable();
                if (realmGet$isShareable != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isShareableIndex, rowIndex, realmGet$isShareable, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.isShareableIndex, rowIndex, false);
                }

                OsList messagePartsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.messagePartsIndex);
                RealmList<MessagePartEntity> messagePartsList = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$messageParts();
                if (messagePartsList != null && messagePartsList.size() == messagePartsOsList.size()) {
                    // Equal lengths: overwrite each row in place instead of clearing first.
                    int size = messagePartsList.size();
                    for (int i = 0; i < size; i++) {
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
                        Iterator<MessagePartEntity> messagePartsIterator = messagePartsList.iterator();
                        while (messagePartsIterator.hasNext()) {
                            MessagePartEntity messagePartsItem = messagePartsIterator.next();
                            Long cacheItemIndexmessageParts = cache.get(messagePartsItem);
                            if (cacheItemIndexmessageParts == null) {
                                cacheItemIndexmessageParts = RlmMessagePartInfoRealmProxy.insertOrUpdate(realm, messagePartsItem, cache);
                            }
                            messagePartsOsList.addRow(cacheItemIndexmessageParts);
                        }
                    }
                }
                String realmGet$sendStatus = ((RlmMsgListGameThemesRealmProxyInterface) object).realmGet$sendStatus();
                if (realmGet$sendStatus != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.sendStatusIndex, rowIndex, realmGet$sendStatus, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.sendStatusIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed object, following messageParts links down to maxDepth.
     * The cache maps each managed object to its copy and the smallest depth at which that copy was
     * filled.
     */
    public static RlmMsgListGameThemes createDetachedCopy(RlmMsgListGameThemes realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Beyond the depth limit, or for a null input, null is returned, and the caller stores it
        // in place of the link.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        RlmMsgListGameThemes unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new RlmMsgListGameThemes();
            // The copy is cached before its fields are filled, so a cycle back to realmObject
            // returns this same, partly filled object instead of recursing forever.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse the cached object, or refill it when it is now reached at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (RlmMsgListGameThemes) cachedObject.object;
            }
            unmanagedObject = (RlmMsgListGameThemes) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        RlmMsgListGameThemesRealmProxyInterface unmanagedCopy = (RlmMsgListGameThemesRealmProxyInterface) unmanagedObject;
        RlmMsgListGameThemesRealmProxyInterface realmSource = (RlmMsgListGameThemesRealmProxyInterface) realmObject;
        // Unlike copy and update, the identifier is copied too, because the target is an unmanaged
        // model whose key can still be assigned.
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
            // At the limit the list is set to null rather than empty; for example, with maxDepth
            // 0, the copy has its scalar fields but messageParts is null.
            unmanagedCopy.realmSet$messageParts(null);
        } else {
            RealmList<MessagePartEntity> managedmessagePartsList = realmSource.realmGet$messageParts();
            // The empty list is attached before it is filled, so the copy already refers to it if
            // a nested item leads back here.
            RealmList<MessagePartEntity> unmanagedmessagePartsList = new RealmList<MessagePartEntity>();
            unmanagedCopy.realmSet$messageParts(unmanagedmessagePartsList);
            int nextDepth = currentDepth + 1;
            int size = managedmessagePartsList.size();
            for (int i = 0; i < size; i++) {
                // Each item is copied one level deeper through the item proxy with the shared
                // cache; for example, with maxDepth 1, items reached at depth 1 are copied at
                // depth 1, and their own links stop there.
                MessagePartEntity item = RlmMessagePartInfoRealmProxy.createDetachedCopy(managedmessagePartsList.get(i), nextDepth, maxDepth, cache);
                unmanagedmessagePartsList.add(item);
            }
        }

        unmanagedCopy.realmSet$sendStatus(realmSource.realmGet$sendStatus());

        return unmanagedObject;
    }

    /**
     * Overwrites every non-key field of the managed realmObject with the values from newObject;
     * the key is left as is, because both objects share it.
     */
    static RlmMsgListGameThemes update(Realm realm, RlmMsgListGameThemes realmObject, RlmMsgListGameThemes newObject, Map<RealmModel, RealmObjectProxy> cache) {
        RlmMsgListGameThemesRealmProxyInterface realmObjectTarget = (RlmMsgListGameThemesRealmProxyInterface) realmObject;
        RlmMsgListGameThemesRealmProxyInterface realmObjectSource = (RlmMsgListGameThemesRealmProxyInterface) newObject;
        // Nulls in the source are copied as nulls, so update replaces all scalar fields instead of
        // merging them.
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
        // The target list always exists on a managed row, so only the source can be null; a null
        // source, or one of different size, takes the clear-and-rebuild branch.
        if (messagePartsList != null && messagePartsList.size() == messagePartsRealmList.size()) {
            // Equal lengths: overwrite each element in place instead of clearing first.
            int objects = messagePartsList.size();
            for (int i = 0; i < objects; i++) {
                MessagePartEntity messagePartsItem = messagePartsList.get(i);
                MessagePartEntity cachemessageParts = (MessagePartEntity) cache.get(messagePartsItem);
                if (cachemessageParts != null) {
                    messagePartsRealmList.set(i, cachemessageParts);
                } else {
                    // Uncached items are copied or updated with update forced to true, so nested
                    // items with existing keys are overwritten rather than rejected.
                    messagePartsRealmList.set(i, RlmMessagePartInfoRealmProxy.copyOrUpdate(realm, messagePartsItem, true, cache));
                }
            }
        } else {
            // Clearing removes only the links, not the item rows; with a null source the list is
            // left empty.
            messagePartsRealmList.clear();
            if (messagePartsList != null) {
                for (int i = 0; i < messagePartsList.size(); i++) {
                    MessagePartEntity messagePartsItem = messagePartsList.get(i);
                    MessagePartEntity cachemessageParts = (MessagePartEntity) cache.get(messagePartsItem);
                    if (cachemessageParts != null) {
                        messagePartsRealmList.add(cachemessageParts);
                    } else {
                        messagePartsRealmList.add(RlmMessagePartInfoRealmProxy.copyOrUpdate(realm, messagePartsItem, true, cache));
                    }
                }
            }
        }

        realmObjectTarget.realmSet$sendStatus(realmObjectSource.realmGet$sendStatus());
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object, from a closed Realm or a deleted row, is reported by text rather than
        // by throwing from the getters.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RlmMsgListGameThemes = proxy[");
        stringBuilder.append("{identifier:");
        // For example, an object with identifier "a" and every other field null prints as
        // RlmMsgListGameThemes = proxy[{identifier:a},{sourceId:null},...], with messageParts
        // shown only by its size.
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
        // The list is printed only as its length, for example RealmList<RlmMessagePartInfo>[3], so
        // the method never walks into the linked objects.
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
        return proxyState;
    }

    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Combines the three parts with the usual 17 and 31 multipliers; a null path or table name
        // adds 0 instead of throwing.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits by XORing its halves; for example, index 5 gives 5,
        // while index 2^32 + 3 gives 2^32 + 2, which is cast to 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means an unmanaged RlmMsgListGameThemes never equals a proxy, even
        // with identical field values.
        if (o == null || getClass() != o.getClass()) return false;

        RlmMsgListGameThemesRealmProxy aRlmMsgListGameThemes = (RlmMsgListGameThemesRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aRlmMsgListGameThemes.proxyState.getRealm$realm().getPath();
        // Paths are compared null-safely: two null paths count as equal, and a null against a
        // non-null path does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aRlmMsgListGameThemes.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The last check compares row indices, so two proxies for different rows of the same table
        // are unequal.
        if (proxyState.getRow$realm().getIndex() != aRlmMsgListGameThemes.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
