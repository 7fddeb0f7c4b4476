/*
 * Connects the RlmMsgListOnboarding model to a Realm table of twelve columns, keyed by a nullable
 * string identifier. It moves data between three forms: live proxy rows, plain unmanaged model
 * instances, and JSON. Proxy getters and setters read and write the row held in proxyState, using
 * column indexes that the nested column-info class looks up once by name. Static methods create or
 * update rows from JSON objects, JSON streams or unmanaged instances, write rows directly through
 * native table calls, or copy rows back out to detached instances up to a depth limit. The copy,
 * insert and detached-copy paths share a cache map so that an object reached twice is stored or
 * copied only once, and every path hands messageParts elements to RlmMessagePartInfoRealmProxy.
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
import me.selledex.realm.model.RlmMsgListOnboarding;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed view of one table row. The instance holds no field values of its own: each accessor goes
 * through proxyState to the row, and columnInfo supplies the column index for that accessor. An
 * instance is usable only after realm$injectObjectContext has filled proxyState and columnInfo
 * from the thread's object context, which the static factory paths prepare before calling the
 * constructor.
 */
public class RlmMsgListOnboardingRealmProxy extends RlmMsgListOnboarding 
    implements RealmObjectProxy, RlmMsgListOnboardingRealmProxyInterface {

    /**
     * Maps each persisted field to its column index in the open Realm's table, so accessors can
     * address cells by number instead of resolving names on every call.
     */
    static final class RlmMsgListOnboardingColumnInfo extends ColumnInfo {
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
         * super(12) sizes the base for twelve columns, matching the twelve properties in
         * createExpectedObjectSchemaInfo. Each addColumnDetails call looks up the named property
         * in the RlmMsgListOnboarding object schema and returns its column index. The strings must
         * match the schema names exactly, or the lookup cannot find the column.
         */
        RlmMsgListOnboardingColumnInfo(OsSchemaInfo schemaInfo) {
            super(12);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("RlmMsgListOnboarding");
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
         * Builds a copy of another column-info object, carrying over the base details through
         * super and the twelve indexes through copy(src, this). The mutable flag is passed to the
         * base unchanged.
         */
        RlmMsgListOnboardingColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new RlmMsgListOnboardingColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final RlmMsgListOnboardingColumnInfo src = (RlmMsgListOnboardingColumnInfo) rawSrc;
            final RlmMsgListOnboardingColumnInfo dst = (RlmMsgListOnboardingColumnInfo) rawDst;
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
     * Built once when the class loads and returned unchanged by getExpectedObjectSchemaInfo, so
     * every caller sees the same schema description.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set only in realm$injectObjectContext, from the context's column info. Every accessor reads
     * its index from this field.
     */
    private RlmMsgListOnboardingColumnInfo columnInfo;
    /**
     * Holds the Realm, row, default-value flag and excluded field names for this proxy. A non-null
     * value also marks that injection has already happened.
     */
    private ProxyState<RlmMsgListOnboarding> proxyState;
    /**
     * Lazily built wrapper around the row's messageParts link list. It stays null until the first
     * realmGet$messageParts call and is then reused for the life of the proxy.
     */
    private RealmList<MessagePartEntity> messagePartsRealmList;

    /**
     * Lists the same twelve names in the same order as the schema builder and the column-info
     * constructor. The list is wrapped unmodifiable, so callers of getFieldNames cannot alter it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<>(12);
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
     * proxyState must already be set when this body runs, because setConstructionFinished is
     * called on it directly. realm$injectObjectContext fills it from the thread's object context.
     * Until this call, setters treat writes as default values; after it, they treat writes as
     * normal managed updates.
     */
    RlmMsgListOnboardingRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @SuppressWarnings("cast")
    @Override
    public void realm$injectObjectContext() {
        // Makes injection a one-time step: a second call leaves the existing state and row
        // untouched.
        if (this.proxyState != null) {
            return;
        }
        // Reads the per-thread context that callers fill with objectContext.set just before
        // constructing a proxy (see createOrUpdateUsingJsonObject and copyOrUpdate). This is how
        // the row, Realm and flags reach an instance without constructor arguments.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (RlmMsgListOnboardingColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<RlmMsgListOnboarding>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$identifier() {
        // Every getter first checks that the Realm is still valid, so a closed or wrong-thread
        // Realm fails before any row access. The string comes straight from the row and can be
        // null, because the schema marks identifier as nullable.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.identifierIndex);
    }

    @Override
    public void realmSet$identifier(String value) {
        // While the object is being created, its primary key has already been set by the
        // row-creation call. Any value the model assigns during construction is therefore dropped
        // here, whether or not defaults are accepted.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // The primary key cannot be changed once the object is managed.
        proxyState.getRealm$realm().checkIfValid();
        // Once construction has finished, any write to the primary key fails, even when the new
        // value equals the stored one. The validity check runs first, so a closed Realm reports
        // that problem instead.
        throw new RealmException("Primary key field 'identifier' cannot be changed after object was created.");
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$sourceId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.sourceIdIndex);
    }

    @Override
    public void realmSet$sourceId(String value) {
        // The shape of this setter is shared by every scalar setter below. During construction, a
        // value is written only when the context accepts defaults, and it goes through the Table
        // call with the final argument true, which marks it as a default value. After
        // construction, the Realm is checked and the value goes through the Row. In both branches
        // a null clears the cell rather than storing a value.
        if (proxyState.isUnderConstruction()) {
            // The copy path creates objects with defaults rejected, so a value assigned by a model
            // field initializer never reaches the row there. The JSON object path accepts
            // defaults.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.sourceIdIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.sourceIdIndex, row.getIndex(), value, true);
            return;
        }
        // Normal managed write. It must run inside a write transaction on the Realm's own thread,
        // and checkIfValid is the first gate.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.sourceIdIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.sourceIdIndex, value);
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$conversationID() {
        proxyState.getRealm$realm().checkIfValid();
        // Same read pattern as sourceId: a nullable string returned as stored.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.conversationIDIndex);
    }

    @Override
    public void realmSet$conversationID(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.conversationIDIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.conversationIDIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.conversationIDIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.conversationIDIndex, value);
    }

    @SuppressWarnings("cast")
    @Override
    public Double realmGet$createTime() {
        proxyState.getRealm$realm().checkIfValid();
        // getDouble returns a primitive that cannot express a missing value, so null is detected
        // with isNull first and returned as a null Double. Without this check, a null cell would
        // come back as a number instead of null.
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
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.createTimeIndex, row.getIndex(), true);
                return;
            }
            // The boxed Double is unboxed here. A null never reaches this line because the branch
            // above handles it.
            row.getTable().setDouble(columnInfo.createTimeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.createTimeIndex);
            return;
        }
        proxyState.getRow$realm().setDouble(columnInfo.createTimeIndex, value);
    }

    @SuppressWarnings("cast")
    @Override
    public Double realmGet$displayTime() {
        proxyState.getRealm$realm().checkIfValid();
        // Same null-first read as createTime, for the other timestamp-typed double column.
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
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.displayTimeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDouble(columnInfo.displayTimeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.displayTimeIndex);
            return;
        }
        proxyState.getRow$realm().setDouble(columnInfo.displayTimeIndex, value);
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$senderID() {
        proxyState.getRealm$realm().checkIfValid();
        // Plain nullable string read, like sourceId.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.senderIDIndex);
    }

    @Override
    public void realmSet$senderID(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.senderIDIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.senderIDIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.senderIDIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.senderIDIndex, value);
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$targetReader() {
        proxyState.getRealm$realm().checkIfValid();
        // Plain nullable string read, like sourceId.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.targetReaderIndex);
    }

    @Override
    public void realmSet$targetReader(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.targetReaderIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.targetReaderIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.targetReaderIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.targetReaderIndex, value);
    }

    @SuppressWarnings("cast")
    @Override
    public Integer realmGet$targetGender() {
        proxyState.getRealm$realm().checkIfValid();
        // The column is stored as a 64-bit integer, so null is checked separately before getLong.
        if (proxyState.getRow$realm().isNull(columnInfo.targetGenderIndex)) {
            return null;
        }
        // The narrowing cast keeps only the low 32 bits. A stored 4294967297 reads back as 1, so a
        // value written through another path that exceeds the int range comes back changed.
        return (int) proxyState.getRow$realm().getLong(columnInfo.targetGenderIndex);
    }

    @Override
    public void realmSet$targetGender(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.targetGenderIndex, row.getIndex(), true);
                return;
            }
            // The Integer is unboxed and widened to long for the integer column. Every int value
            // fits, so writes through this setter round-trip exactly.
            row.getTable().setLong(columnInfo.targetGenderIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.targetGenderIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.targetGenderIndex, value);
    }

    @SuppressWarnings("cast")
    @Override
    public Boolean realmGet$isBroadcast() {
        proxyState.getRealm$realm().checkIfValid();
        // Boolean is handled the same way as the numeric columns: isNull first, then getBoolean
        // boxed to Boolean.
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
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.isBroadcastIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setBoolean(columnInfo.isBroadcastIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.isBroadcastIndex);
            return;
        }
        proxyState.getRow$realm().setBoolean(columnInfo.isBroadcastIndex, value);
    }

    @SuppressWarnings("cast")
    @Override
    public Boolean realmGet$isShareable() {
        proxyState.getRealm$realm().checkIfValid();
        // Same nullable boolean read as isBroadcast.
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
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.isShareableIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setBoolean(columnInfo.isShareableIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.isShareableIndex);
            return;
        }
        proxyState.getRow$realm().setBoolean(columnInfo.isShareableIndex, value);
    }

    @SuppressWarnings("cast")
    @Override
    public RealmList<MessagePartEntity> realmGet$messageParts() {
        // Unlike the scalar getters, this returns a live list object instead of a snapshot value.
        // Repeated calls return the same RealmList instance, so changes made through it are
        // visible to every holder.
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (messagePartsRealmList != null) {
            return messagePartsRealmList;
        } else {
            // getModelList wraps the row's link-list column. Elements are typed as
            // MessagePartEntity and resolved through this proxy's Realm.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.messagePartsIndex);
            messagePartsRealmList = new RealmList<MessagePartEntity>(MessagePartEntity.class, osList, proxyState.getRealm$realm());
            return messagePartsRealmList;
        }
    }

    @Override
    public void realmSet$messageParts(RealmList<MessagePartEntity> value) {
        // Unlike the scalar setters, this branch does not return after handling construction. It
        // only prepares value, then falls through to the shared write code below, so defaults and
        // normal writes update the link list the same way.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Fields named in the exclude list are skipped during construction.
            // createOrUpdateUsingJsonObject adds messageParts when its JSON has that key, so a
            // model default list is not written before the JSON list fills the field.
            if (proxyState.getExcludeFields$realm().contains("messageParts")) {
                return;
            }
            // An unmanaged list cannot be linked directly, so it is rebuilt into a new unmanaged
            // list. Each unmanaged element is replaced by its copy in the Realm. The original list
            // passed by the caller is left unchanged.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<MessagePartEntity> original = value;

                value = new RealmList<MessagePartEntity>();
                for(MessagePartEntity item : original) {
                    // Nulls and elements that are already managed are kept as they are. Only
                    // unmanaged elements are copied, so an element already in the Realm is not
                    // duplicated.
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // Both construction and normal writes reach this point, with value now holding only
        // managed elements or nulls.
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.messagePartsIndex);
        // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
        if (value != null && value.size() == osList.size()) {
            // Example: the row's list holds three links and value has three elements, so positions
            // 0 to 2 are overwritten in place with setRow. If value had two elements, the lengths
            // differ, so the else branch clears the list and appends two rows.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                MessagePartEntity linkedObject = value.get(i);
                // checkValidObject runs on each element before its row index is read. Each element
                // is then cast to RealmObjectProxy to reach its row, so a non-proxy element cannot
                // be linked.
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Clearing comes first, so a null value leaves the link list empty rather than
            // untouched. The linked objects themselves stay in the Realm; only the links are
            // removed.
            osList.removeAll();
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
    @Override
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
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.sendStatusIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.sendStatusIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.sendStatusIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.sendStatusIndex, value);
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The Builder is declared with twelve persisted properties and zero computed ones, and
        // that count must match the calls that follow.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RlmMsgListOnboarding", 12, 0);
        // The three flags are primary key, indexed and required. identifier is the indexed primary
        // key and is not required, which is why lookups elsewhere search for a null key with
        // findFirstNull.
        builder.addPersistedProperty("identifier", RealmFieldType.STRING, true, true, false);
        // All other scalar properties are non-key, unindexed and nullable, matching the boxed
        // types used by their accessors.
        builder.addPersistedProperty("sourceId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("conversationID", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("createTime", RealmFieldType.DOUBLE, false, false, false);
        builder.addPersistedProperty("displayTime", RealmFieldType.DOUBLE, false, false, false);
        builder.addPersistedProperty("senderID", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("targetReader", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("targetGender", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("isBroadcast", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("isShareable", RealmFieldType.BOOLEAN, false, false, false);
        // A list link to the class named RlmMessagePartInfo. Elements are exposed to Java as
        // MessagePartEntity, and the nested calls go to RlmMessagePartInfoRealmProxy.
        builder.addPersistedLinkProperty("messageParts", RealmFieldType.LIST, "RlmMessagePartInfo");
        builder.addPersistedProperty("sendStatus", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds fresh column info for a given Realm schema. Indexes can differ between Realm files,
     * so each schema needs its own instance rather than a shared static one.
     */
    public static RlmMsgListOnboardingColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new RlmMsgListOnboardingColumnInfo(schemaInfo);
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static RlmMsgListOnboarding createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // Holds the names of fields whose model defaults must not be written when a new object is
        // created below. It stays empty unless the JSON carries messageParts.
        final List<String> excludeFields = new ArrayList<String>(1);
        RlmMsgListOnboardingRealmProxy obj = null;
        // With update set, an existing row with the same primary key is reused. Without it, a new
        // object is always created, and creation depends on the key being unused.
        if (update) {
            Table table = realm.getTable(RlmMsgListOnboarding.class);
            long pkColumnIndex = ((RlmMsgListOnboardingColumnInfo) realm.getSchema().getColumnInfo(RlmMsgListOnboarding.class)).identifierIndex;
            long rowIndex = Table.NO_MATCH;
            // In org.json, isNull is true both for an explicit null and for a missing key, so a
            // JSON object without identifier searches for the row whose key is null.
            if (json.isNull("identifier")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("identifier"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The thread-local context is filled just long enough for the constructor to
                    // pick up the found row. Defaults are rejected and nothing is excluded. The
                    // finally block clears the context even if construction throws, so a stale row
                    // cannot leak into the next proxy built on this thread.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(RlmMsgListOnboarding.class), false, Collections.<String> emptyList());
                    obj = new RlmMsgListOnboardingRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no matching row exists. In both cases the object is
        // created here, and a missing key causes an exception instead of a row.
        if (obj == null) {
            if (json.has("messageParts")) {
                excludeFields.add("messageParts");
            }
            if (json.has("identifier")) {
                if (json.isNull("identifier")) {
                    // The true argument accepts defaults, so model field initializers are written
                    // during construction, except for the fields named in excludeFields.
                    obj = (io.realm.RlmMsgListOnboardingRealmProxy) realm.createObjectInternal(RlmMsgListOnboarding.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.RlmMsgListOnboardingRealmProxy) realm.createObjectInternal(RlmMsgListOnboarding.class, json.getString("identifier"), true, excludeFields);
                }
            } else {
                // A missing identifier key is rejected only on the create path. When update found
                // a row through the null-key search above, this line is never reached.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'identifier'.");
            }
        }
        final RlmMsgListOnboardingRealmProxyInterface objProxy = (RlmMsgListOnboardingRealmProxyInterface) obj;
        // The same rule applies to every field below: an absent key leaves the current value as it
        // is, an explicit null clears the column, and any other value is converted and set. On an
        // updated row, fields missing from the JSON therefore keep their old values.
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
                // getDouble also accepts a numeric string in org.json, so "12.5" and 12.5 both
                // store 12.5. A value that is neither throws JSONException, and fields set earlier
                // keep their new values.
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
                // getInt converts the JSON number to an int before boxing, so the value is stored
                // as an int.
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
        // An explicit null empties the link list through the setter. A JSON array replaces the
        // contents element by element.
        if (json.has("messageParts")) {
            if (json.isNull("messageParts")) {
                objProxy.realmSet$messageParts(null);
            } else {
                // The live list is cleared before adding, so the result holds exactly the array's
                // elements in array order. Each element is created or updated by the message-part
                // proxy with the same update flag, and an empty array leaves the list empty.
                objProxy.realmGet$messageParts().clear();
                JSONArray array = json.getJSONArray("messageParts");
                for (int i = 0; i < array.length(); i++) {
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

    @SuppressWarnings("cast")
    @TargetApi(11)
    public static RlmMsgListOnboarding createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        // The stream is read into a plain unmanaged instance first and copied into the Realm only
        // at the end. A parse error partway through therefore leaves no partially filled row
        // behind.
        RlmMsgListOnboarding obj = new RlmMsgListOnboarding();
        final RlmMsgListOnboardingRealmProxyInterface objProxy = (RlmMsgListOnboardingRealmProxyInterface) obj;
        reader.beginObject();
        boolean foundPrimaryKey = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("identifier")) {
                // Every field uses the same rule: a JSON null token is consumed with skipValue and
                // the field is set to null. Otherwise the typed value is read, and a token of the
                // wrong type makes the reader throw.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$identifier((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$identifier(null);
                }
                // The flag is set even when the identifier is null, so an explicit null key
                // satisfies the check after the loop while a missing key does not.
                foundPrimaryKey = true;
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
                    // A fresh list is assigned before the array is read. Each element is parsed by
                    // the message-part proxy from the same reader and appended through the getter,
                    // so the elements keep their array order.
                    objProxy.realmSet$messageParts(new RealmList<MessagePartEntity>());
                    reader.beginArray();
                    while (reader.hasNext()) {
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
                // Names not in the schema are consumed and ignored, including nested objects or
                // arrays, so extra JSON keys do not stop parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
        if (!foundPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'identifier'.");
        }
        // The key check runs only after the whole object has been consumed. The unmanaged instance
        // is then copied into the Realm, and the managed copy is returned.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed object for the given one. An object already in this Realm is returned as
     * is; an object already in the cache returns its earlier managed copy; with update set, a
     * matching primary-key row is overwritten; otherwise a new row is copied in.
     */
    public static RlmMsgListOnboarding copyOrUpdate(Realm realm, RlmMsgListOnboarding object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            if (otherRealm != null) {
                // Objects managed by a Realm on another thread are rejected before any path
                // comparison, even when both instances open the same file.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // A managed object from the same Realm file is returned itself, with nothing
                // copied and the cache unchanged. Objects from a different file fall through and
                // are copied like unmanaged ones.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to the managed copies already made during this operation,
        // so a source reached twice through links yields one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (RlmMsgListOnboarding) cachedRealmObject;
        } else {
            RlmMsgListOnboarding realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(RlmMsgListOnboarding.class);
                long pkColumnIndex = ((RlmMsgListOnboardingColumnInfo) realm.getSchema().getColumnInfo(RlmMsgListOnboarding.class)).identifierIndex;
                long rowIndex = Table.NO_MATCH;
                // The primary key is read from the source object. A null key searches for the row
                // whose key is null, matching the nullable key column.
                String value = ((RlmMsgListOnboardingRealmProxyInterface) object).realmGet$identifier();
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                if (rowIndex != Table.NO_MATCH) {
                    try {
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(RlmMsgListOnboarding.class), false, Collections.<String> emptyList());
                        realmObject = new RlmMsgListOnboardingRealmProxy();
                        // The found row is cached before update runs, so links that lead back to
                        // this source while its list is being updated resolve to the same row
                        // instead of recursing.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                } else {
                    // No row has this key, so the object falls through to copy. copy still
                    // receives the caller's update flag, which decides how nested message parts
                    // are handled.
                    canUpdate = false;
                }
            }

            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    public static RlmMsgListOnboarding copy(Realm realm, RlmMsgListOnboarding newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // A source already copied in this operation returns its managed copy, and no new row is
        // created.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (RlmMsgListOnboarding) cachedRealmObject;
        } else {
            // rejecting default values to avoid creating unexpected objects from RealmModel/RealmList fields.
            RlmMsgListOnboarding realmObject = realm.createObjectInternal(RlmMsgListOnboarding.class, ((RlmMsgListOnboardingRealmProxyInterface) newObject).realmGet$identifier(), false, Collections.<String>emptyList());
            // The new managed object is cached before any field is copied, so a message part that
            // links back to this source resolves to it instead of starting a second copy.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            RlmMsgListOnboardingRealmProxyInterface realmObjectSource = (RlmMsgListOnboardingRealmProxyInterface) newObject;
            RlmMsgListOnboardingRealmProxyInterface realmObjectCopy = (RlmMsgListOnboardingRealmProxyInterface) realmObject;

            // Scalars are copied as they are, nulls included. The primary key is skipped because
            // it was already set when the row was created.
            realmObjectCopy.realmSet$sourceId(realmObjectSource.realmGet$sourceId());
            realmObjectCopy.realmSet$conversationID(realmObjectSource.realmGet$conversationID());
            realmObjectCopy.realmSet$createTime(realmObjectSource.realmGet$createTime());
            realmObjectCopy.realmSet$displayTime(realmObjectSource.realmGet$displayTime());
            realmObjectCopy.realmSet$senderID(realmObjectSource.realmGet$senderID());
            realmObjectCopy.realmSet$targetReader(realmObjectSource.realmGet$targetReader());
            realmObjectCopy.realmSet$targetGender(realmObjectSource.realmGet$targetGender());
            realmObjectCopy.realmSet$isBroadcast(realmObjectSource.realmGet$isBroadcast());
            realmObjectCopy.realmSet$isShareable(realmObjectSource.realmGet$isShareable());

            // A null source list leaves the new object's list as created. Otherwise the target is
            // cleared and refilled in source order, using cached copies where they exist and
            // copyOrUpdate for the rest with the same update flag.
            RealmList<MessagePartEntity> messagePartsList = realmObjectSource.realmGet$messageParts();
            if (messagePartsList != null) {
                RealmList<MessagePartEntity> messagePartsRealmList = realmObjectCopy.realmGet$messageParts();
                messagePartsRealmList.clear();
                for (int i = 0; i < messagePartsList.size(); i++) {
                    MessagePartEntity messagePartsItem = messagePartsList.get(i);
                    MessagePartEntity cachemessageParts = (MessagePartEntity) cache.get(messagePartsItem);
                    if (cachemessageParts != null) {
                        messagePartsRealmList.add(cachemessageParts);
                    } else {
                        messagePartsRealmList.add(RlmMessagePartInfoRealmProxy.copyOrUpdate(realm, messagePartsItem, update, cache));
                    }
                }
            }

            // Written after the list to keep the schema's field order; it does not depend on the
            // list.
            realmObjectCopy.realmSet$sendStatus(realmObjectSource.realmGet$sendStatus());
            return realmObject;
        }
    }

    /**
     * Writes one object straight through native table calls, without creating proxies, and returns
     * its row index. The call fails with a duplicate-key exception if a row with the same
     * identifier already exists.
     */
    public static long insert(Realm realm, RlmMsgListOnboarding object, Map<RealmModel,Long> cache) {
        // A managed object already in this Realm file is not written again. Its existing row index
        // is returned and the cache is left as it is.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(RlmMsgListOnboarding.class);
        long tableNativePtr = table.getNativePtr();
        RlmMsgListOnboardingColumnInfo columnInfo = (RlmMsgListOnboardingColumnInfo) realm.getSchema().getColumnInfo(RlmMsgListOnboarding.class);
        long pkColumnIndex = columnInfo.identifierIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((RlmMsgListOnboardingRealmProxyInterface) object).realmGet$identifier();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
        }
        // A row is created only for an unused key; a duplicate key throws, so insert never
        // overwrites. A second null identifier also counts as a duplicate.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Cached before links are written, so a message part that leads back to this object gets
        // its row index from the cache instead of inserting it again.
        cache.put(object, rowIndex);
        String realmGet$sourceId = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$sourceId();
        // Only non-null values are written. The row was just created, so its cells still hold
        // their initial values and need no clearing. The final false argument marks each write as
        // a normal value rather than a default.
        if (realmGet$sourceId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sourceIdIndex, rowIndex, realmGet$sourceId, false);
        }
        String realmGet$conversationID = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$conversationID();
        if (realmGet$conversationID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.conversationIDIndex, rowIndex, realmGet$conversationID, false);
        }
        Double realmGet$createTime = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$createTime();
        if (realmGet$createTime != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.createTimeIndex, rowIndex, realmGet$createTime, false);
        }
        Double realmGet$displayTime = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$displayTime();
        if (realmGet$displayTime != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.displayTimeIndex, rowIndex, realmGet$displayTime, false);
        }
        String realmGet$senderID = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$senderID();
        if (realmGet$senderID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.senderIDIndex, rowIndex, realmGet$senderID, false);
        }
        String realmGet$targetReader = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$targetReader();
        if (realmGet$targetReader != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.targetReaderIndex, rowIndex, realmGet$targetReader, false);
        }
        Number realmGet$targetGender = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$targetGender();
        if (realmGet$targetGender != null) {
            // The boxed Integer is widened with longValue for the native integer column.
            Table.nativeSetLong(tableNativePtr, columnInfo.targetGenderIndex, rowIndex, realmGet$targetGender.longValue(), false);
        }
        Boolean realmGet$isBroadcast = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$isBroadcast();
        if (realmGet$isBroadcast != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isBroadcastIndex, rowIndex, realmGet$isBroadcast, false);
        }
        Boolean realmGet$isShareable = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$isShareable();
        if (realmGet$isShareable != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isShareableIndex, rowIndex, realmGet$isShareable, false);
        }

        RealmList<MessagePartEntity> messagePartsList = ((RlmMsgListOnboardingRealmProxyInterface) object).realmGet$messageParts();
        if (messagePartsList != null) {
            // The OsList wraps the new row's link column, which starts empty, so each element is
            // simply appended.
            OsList messagePartsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.messagePartsIndex);
            for (MessagePartEntity messagePartsItem : messagePartsList) {
                // Elements seen earlier in this operation reuse their cached row index. The rest
                // are inserted by the message-part proxy, which shares the same cache, and are
                // then linked.
                Long cacheItemIndexmessageParts = cache.get(messagePartsItem);
                if (cacheItemIndexmessageParts == null) {
                    cacheItemIndexmessageParts = RlmMessagePartInfoRealmProxy.insert(realm, messagePartsItem, cache);
                }
                messagePartsOsList.addRow(cacheItemIndexmessageParts);
            }
        }

        String realmGet$sendStatus = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$sendStatus();
        if (realmGet$sendStatus != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sendStatusIndex, rowIndex, realmGet$sendStatus, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insert. It resolves the table, native pointer and column info once for the
     * whole batch, then applies the same per-object steps to every element of the iterator.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(RlmMsgListOnboarding.class);
        long tableNativePtr = table.getNativePtr();
        RlmMsgListOnboardingColumnInfo columnInfo = (RlmMsgListOnboardingColumnInfo) realm.getSchema().getColumnInfo(RlmMsgListOnboarding.class);
        long pkColumnIndex = columnInfo.identifierIndex;
        RlmMsgListOnboarding object = null;
        while (objects.hasNext()) {
            object = (RlmMsgListOnboarding) objects.next();
            // Objects already in the cache were written earlier in this operation, possibly as a
            // link from another object, and are skipped.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // A managed object of this same Realm file is recorded under its existing row
                    // index so later links can find it. No fields are written for it.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((RlmMsgListOnboardingRealmProxyInterface) object).realmGet$identifier();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    // As in single insert, a key that is already present throws. Rows written for
                    // earlier objects in the batch remain.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$sourceId = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$sourceId();
                if (realmGet$sourceId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.sourceIdIndex, rowIndex, realmGet$sourceId, false);
                }
                String realmGet$conversationID = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$conversationID();
                if (realmGet$conversationID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.conversationIDIndex, rowIndex, realmGet$conversationID, false);
                }
                Double realmGet$createTime = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$createTime();
                if (realmGet$createTime != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.createTimeIndex, rowIndex, realmGet$createTime, false);
                }
                Double realmGet$displayTime = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$displayTime();
                if (realmGet$displayTime != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.displayTimeIndex, rowIndex, realmGet$displayTime, false);
                }
                String realmGet$senderID = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$senderID();
                if (realmGet$senderID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.senderIDIndex, rowIndex, realmGet$senderID, false);
                }
                String realmGet$targetReader = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$targetReader();
                if (realmGet$targetReader != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.targetReaderIndex, rowIndex, realmGet$targetReader, false);
                }
                Number realmGet$targetGender = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$targetGender();
                if (realmGet$targetGender != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.targetGenderIndex, rowIndex, realmGet$targetGender.longValue(), false);
                }
                Boolean realmGet$isBroadcast = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$isBroadcast();
                if (realmGet$isBroadcast != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isBroadcastIndex, rowIndex, realmGet$isBroadcast, false);
                }
                Boolean realmGet$isShareable = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$isShareable();
                if (realmGet$isShareable != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isShareableIndex, rowIndex, realmGet$isShareable, false);
                }

                RealmList<MessagePartEntity> messagePartsList = ((RlmMsgListOnboardingRealmProxyInterface) object).realmGet$messageParts();
                if (messagePartsList != null) {
                    // Links are appended to the new row's empty list in source order, with the
                    // same cache-first rule as single insert.
                    OsList messagePartsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.messagePartsIndex);
                    for (MessagePartEntity messagePartsItem : messagePartsList) {
                        Long cacheItemIndexmessageParts = cache.get(messagePartsItem);
                        if (cacheItemIndexmessageParts == null) {
                            cacheItemIndexmessageParts = RlmMessagePartInfoRealmProxy.insert(realm, messagePartsItem, cache);
                        }
                        messagePartsOsList.addRow(cacheItemIndexmessageParts);
                    }
                }

                String realmGet$sendStatus = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$sendStatus();
                if (realmGet$sendStatus != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.sendStatusIndex, rowIndex, realmGet$sendStatus, false);
                }
            }
        }
    }

    /**
     * Upsert form of insert: a row with the same identifier is reused instead of causing an
     * exception, and every column is overwritten from the object, so nulls clear values left on an
     * existing row.
     */
    public static long insertOrUpdate(Realm realm, RlmMsgListOnboarding object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(RlmMsgListOnboarding.class);
        long tableNativePtr = table.getNativePtr();
        RlmMsgListOnboardingColumnInfo columnInfo = (RlmMsgListOnboardingColumnInfo) realm.getSchema().getColumnInfo(RlmMsgListOnboarding.class);
        long pkColumnIndex = columnInfo.identifierIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((RlmMsgListOnboardingRealmProxyInterface) object).realmGet$identifier();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
        }
        // A missing key creates a row. A found row is simply reused, which is what separates this
        // method from insert.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$sourceId = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$sourceId();
        if (realmGet$sourceId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sourceIdIndex, rowIndex, realmGet$sourceId, false);
        } else {
            // Writing null explicitly matters here because the row may already exist. Skipping the
            // write, as insert does, would keep the old value.
            Table.nativeSetNull(tableNativePtr, columnInfo.sourceIdIndex, rowIndex, false);
        }
        String realmGet$conversationID = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$conversationID();
        if (realmGet$conversationID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.conversationIDIndex, rowIndex, realmGet$conversationID, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.conversationIDIndex, rowIndex, false);
        }
        Double realmGet$createTime = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$createTime();
        if (realmGet$createTime != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.createTimeIndex, rowIndex, realmGet$createTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createTimeIndex, rowIndex, false);
        }
        Double realmGet$displayTime = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$displayTime();
        if (realmGet$displayTime != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.displayTimeIndex, rowIndex, realmGet$displayTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.displayTimeIndex, rowIndex, false);
        }
        String realmGet$senderID = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$senderID();
        if (realmGet$senderID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.senderIDIndex, rowIndex, realmGet$senderID, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.senderIDIndex, rowIndex, false);
        }
        String realmGet$targetReader = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$targetReader();
        if (realmGet$targetReader != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.targetReaderIndex, rowIndex, realmGet$targetReader, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.targetReaderIndex, rowIndex, false);
        }
        Number realmGet$targetGender = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$targetGender();
        if (realmGet$targetGender != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.targetGenderIndex, rowIndex, realmGet$targetGender.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.targetGenderIndex, rowIndex, false);
        }
        Boolean realmGet$isBroadcast = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$isBroadcast();
        if (realmGet$isBroadcast != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isBroadcastIndex, rowIndex, realmGet$isBroadcast, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.isBroadcastIndex, rowIndex, false);
        }
        Boolean realmGet$isShareable = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$isShareable();
        if (realmGet$isShareable != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isShareableIndex, rowIndex, realmGet$isShareable, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.isShareableIndex, rowIndex, false);
        }

        // The wrapped list may already hold links from the previous version of the row. Example:
        // the row links parts at rows 7 and 9 and the object has two parts, so both positions are
        // set in place. With three parts, the list is cleared and three links are appended.
        OsList messagePartsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.messagePartsIndex);
        RealmList<MessagePartEntity> messagePartsList = ((RlmMsgListOnboardingRealmProxyInterface) object).realmGet$messageParts();
        if (messagePartsList != null && messagePartsList.size() == messagePartsOsList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            int objects = messagePartsList.size();
            for (int i = 0; i < objects; i++) {
                MessagePartEntity messagePartsItem = messagePartsList.get(i);
                Long cacheItemIndexmessageParts = cache.get(messagePartsItem);
                if (cacheItemIndexmessageParts == null) {
                    // Nested parts are upserted rather than inserted, so existing message-part
                    // rows with matching keys are updated instead of failing.
                    cacheItemIndexmessageParts = RlmMessagePartInfoRealmProxy.insertOrUpdate(realm, messagePartsItem, cache);
                }
                messagePartsOsList.setRow(i, cacheItemIndexmessageParts);
            }
        } else {
            // Reached when the lengths differ or the source list is null. A null list leaves the
            // link list empty.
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

        String realmGet$sendStatus = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$sendStatus();
        if (realmGet$sendStatus != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sendStatusIndex, rowIndex, realmGet$sendStatus, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.sendStatusIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Bulk upsert. It follows single insertOrUpdate for each object, after skipping objects
     * already cached and recording same-Realm managed ones under their own row index.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(RlmMsgListOnboarding.class);
        long tableNativePtr = table.getNativePtr();
        RlmMsgListOnboardingColumnInfo columnInfo = (RlmMsgListOnboardingColumnInfo) realm.getSchema().getColumnInfo(RlmMsgListOnboarding.class);
        long pkColumnIndex = columnInfo.identifierIndex;
        RlmMsgListOnboarding object = null;
        while (objects.hasNext()) {
            object = (RlmMsgListOnboarding) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((RlmMsgListOnboardingRealmProxyInterface) object).realmGet$identifier();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    // Rows are created only for keys that are not yet present. Existing rows,
                    // including one created for an earlier object in this batch with the same key,
                    // are reused and overwritten, so the last object with a given key wins.
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$sourceId = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$sourceId();
                if (realmGet$sourceId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.sourceIdIndex, rowIndex, realmGet$sourceId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.sourceIdIndex, rowIndex, false);
                }
                String realmGet$conversationID = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$conversationID();
                if (realmGet$conversationID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.conversationIDIndex, rowIndex, realmGet$conversationID, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.conversationIDIndex, rowIndex, false);
                }
                Double realmGet$createTime = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$createTime();
                if (realmGet$createTime != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.createTimeIndex, rowIndex, realmGet$createTime, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.createTimeIndex, rowIndex, false);
                }
                Double realmGet$displayTime = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$displayTime();
                if (realmGet$displayTime != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.displayTimeIndex, rowIndex, realmGet$displayTime, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.displayTimeIndex, rowIndex, false);
                }
                String realmGet$senderID = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$senderID();
                if (realmGet$senderID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.senderIDIndex, rowIndex, realmGet$senderID, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.senderIDIndex, rowIndex, false);
                }
                String realmGet$targetReader = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$targetReader();
                if (realmGet$targetReader != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.targetReaderIndex, rowIndex, realmGet$targetReader, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.targetReaderIndex, rowIndex, false);
                }
                Number realmGet$targetGender = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$targetGender();
                if (realmGet$targetGender != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.targetGenderIndex, rowIndex, realmGet$targetGender.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.targetGenderIndex, rowIndex, false);
                }
                Boolean realmGet$isBroadcast = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$isBroadcast();
                if (realmGet$isBroadcast != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isBroadcastIndex, rowIndex, realmGet$isBroadcast, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.isBroadcastIndex, rowIndex, false);
                }
                Boolean realmGet$isShareable = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$isShareable();
                if (realmGet$isShareable != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isShareableIndex, rowIndex, realmGet$isShareable, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.isShareableIndex, rowIndex, false);
                }

                // The same list rules as single insertOrUpdate apply: in-place set for equal
                // lengths, otherwise clear and append.
                OsList messagePartsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.messagePartsIndex);
                RealmList<MessagePartEntity> messagePartsList = ((RlmMsgListOnboardingRealmProxyInterface) object).realmGet$messageParts();
                if (messagePartsList != null && messagePartsList.size() == messagePartsOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
                    int objectsCount = messagePartsList.size();
                    for (int i = 0; i < objectsCount; i++) {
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

                String realmGet$sendStatus = ((RlmMsgListOnboardingRealmProxyInterface)object).realmGet$sendStatus();
                if (realmGet$sendStatus != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.sendStatusIndex, rowIndex, realmGet$sendStatus, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.sendStatusIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Copies a managed object into a plain unmanaged model, following messageParts links only up
     * to maxDepth. The cache maps each managed source to its unmanaged copy and to the shallowest
     * depth at which it was filled.
     */
    public static RlmMsgListOnboarding createDetachedCopy(RlmMsgListOnboarding realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Past the depth limit, and for a null source, the result is null. A caller at maxDepth
        // therefore gets nothing for the objects linked beyond it.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        RlmMsgListOnboarding unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new RlmMsgListOnboarding();
            // The new copy is cached before its fields are filled, so a cycle back to this object
            // returns the same instance instead of looping.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (RlmMsgListOnboarding)cachedObject.object;
            }
            // The object was first copied deeper in the graph, so its links were cut short.
            // Example: first reached at depth 2 with maxDepth 2, its list was set to null. When it
            // is reached again at depth 1, minDepth drops to 1 and the same instance is refilled,
            // now with its parts copied to depth 2.
            unmanagedObject = (RlmMsgListOnboarding)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        RlmMsgListOnboardingRealmProxyInterface unmanagedCopy = (RlmMsgListOnboardingRealmProxyInterface) unmanagedObject;
        RlmMsgListOnboardingRealmProxyInterface realmSource = (RlmMsgListOnboardingRealmProxyInterface) realmObject;
        // The target is a plain model instance, not this proxy, so setting the identifier here
        // does not hit the managed primary-key guard.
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
            // At the depth limit the list is set to null rather than to an empty list, which
            // distinguishes links that were not followed from a list that really is empty.
            unmanagedCopy.realmSet$messageParts(null);
        } else {
            RealmList<MessagePartEntity> managedmessagePartsList = ((RlmMsgListOnboardingRealmProxyInterface) realmObject).realmGet$messageParts();
            RealmList<MessagePartEntity> unmanagedmessagePartsList = new RealmList<MessagePartEntity>();
            // The empty list is attached before it is filled, so the copy already holds the list
            // while nested copies are being made.
            unmanagedCopy.realmSet$messageParts(unmanagedmessagePartsList);
            int nextDepth = currentDepth + 1;
            int size = managedmessagePartsList.size();
            for (int i = 0; i < size; i++) {
                // Each part is copied one level deeper with the same cache, so parts shared
                // between objects become one unmanaged instance.
                MessagePartEntity item = RlmMessagePartInfoRealmProxy.createDetachedCopy(managedmessagePartsList.get(i), nextDepth, maxDepth, cache);
                unmanagedmessagePartsList.add(item);
            }
        }

        unmanagedCopy.realmSet$sendStatus(realmSource.realmGet$sendStatus());
        return unmanagedObject;
    }

    /**
     * Overwrites an existing managed row from another object, for copyOrUpdate. Every scalar
     * except the primary key is copied, nulls included, and the list is replaced by the source
     * list's elements.
     */
    static RlmMsgListOnboarding update(Realm realm, RlmMsgListOnboarding realmObject, RlmMsgListOnboarding newObject, Map<RealmModel, RealmObjectProxy> cache) {
        RlmMsgListOnboardingRealmProxyInterface realmObjectTarget = (RlmMsgListOnboardingRealmProxyInterface) realmObject;
        RlmMsgListOnboardingRealmProxyInterface realmObjectSource = (RlmMsgListOnboardingRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$sourceId(realmObjectSource.realmGet$sourceId());
        realmObjectTarget.realmSet$conversationID(realmObjectSource.realmGet$conversationID());
        realmObjectTarget.realmSet$createTime(realmObjectSource.realmGet$createTime());
        realmObjectTarget.realmSet$displayTime(realmObjectSource.realmGet$displayTime());
        realmObjectTarget.realmSet$senderID(realmObjectSource.realmGet$senderID());
        realmObjectTarget.realmSet$targetReader(realmObjectSource.realmGet$targetReader());
        realmObjectTarget.realmSet$targetGender(realmObjectSource.realmGet$targetGender());
        realmObjectTarget.realmSet$isBroadcast(realmObjectSource.realmGet$isBroadcast());
        realmObjectTarget.realmSet$isShareable(realmObjectSource.realmGet$isShareable());

        // Unlike copy, a null source list is not skipped here: it clears the target list through
        // the else branch.
        RealmList<MessagePartEntity> messagePartsList = realmObjectSource.realmGet$messageParts();
        RealmList<MessagePartEntity> messagePartsRealmList = realmObjectTarget.realmGet$messageParts();
        // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
        if (messagePartsList != null && messagePartsList.size() == messagePartsRealmList.size()) {
            int objects = messagePartsList.size();
            for (int i = 0; i < objects; i++) {
                MessagePartEntity messagePartsItem = messagePartsList.get(i);
                MessagePartEntity cachemessageParts = (MessagePartEntity) cache.get(messagePartsItem);
                if (cachemessageParts != null) {
                    messagePartsRealmList.set(i, cachemessageParts);
                } else {
                    // Nested parts are always passed with update true, so parts with matching keys
                    // are updated in place rather than duplicated.
                    messagePartsRealmList.set(i, RlmMessagePartInfoRealmProxy.copyOrUpdate(realm, messagePartsItem, true, cache));
                }
            }
        } else {
            // Clearing removes only the links; the old message-part rows stay in the Realm. The
            // source elements are then appended in order, reusing cached copies.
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
        // A deleted object, or one whose Realm is closed, prints a fixed marker instead of failing
        // on a getter.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Builds a string such as RlmMsgListOnboarding = proxy[{identifier:a},{sourceId:null},...]
        // with each field in schema order and nulls printed as the word null.
        StringBuilder stringBuilder = new StringBuilder("RlmMsgListOnboarding = proxy[");
        stringBuilder.append("{");
        stringBuilder.append("identifier");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$identifier() != null ? realmGet$identifier() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("sourceId");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$sourceId() != null ? realmGet$sourceId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("conversationID");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$conversationID() != null ? realmGet$conversationID() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("createTime");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$createTime() != null ? realmGet$createTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("displayTime");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$displayTime() != null ? realmGet$displayTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("senderID");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$senderID() != null ? realmGet$senderID() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("targetReader");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$targetReader() != null ? realmGet$targetReader() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("targetGender");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$targetGender() != null ? realmGet$targetGender() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("isBroadcast");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$isBroadcast() != null ? realmGet$isBroadcast() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("isShareable");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$isShareable() != null ? realmGet$isShareable() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("messageParts");
        stringBuilder.append(":");
        // The list is shown as its element count only, for example
        // RealmList<RlmMessagePartInfo>[3], so printing never visits the linked objects.
        stringBuilder.append("RealmList<RlmMessagePartInfo>[").append(realmGet$messageParts().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("sendStatus");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$sendStatus() != null ? realmGet$sendStatus() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        // Returns the same state object the accessors use, which lets static code elsewhere in
        // this class reach the row and Realm of any proxy through the interface.
        return proxyState;
    }

    @Override
    public int hashCode() {
        // The hash comes from identity in storage — Realm path, table name and row index — not
        // from field values, so editing a field does not change it. Two proxies for the same row
        // hash alike.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits by XOR of its halves. Row 5 adds 5. Row 4294967299
        // has a high half of 1, and the XOR gives 4294967298, which truncates to 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass must match exactly, so an unmanaged RlmMsgListOnboarding never equals a proxy,
        // even with the same field values.
        if (o == null || getClass() != o.getClass()) return false;

        RlmMsgListOnboardingRealmProxy aRlmMsgListOnboarding = (RlmMsgListOnboardingRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aRlmMsgListOnboarding.proxyState.getRealm$realm().getPath();
        // Two null paths count as equal; one null and one non-null do not. The table name below is
        // compared with the same rule.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aRlmMsgListOnboarding.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // After path and table agree, the row index alone decides equality, matching what hashCode
        // uses.
        if (proxyState.getRow$realm().getIndex() != aRlmMsgListOnboarding.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    public static String getSimpleClassName() {
        // Returns the schema class name used for the table and in createExpectedObjectSchemaInfo.
        return "RlmMsgListOnboarding";
    }

}
