/*
 * Maps the PersonalMessageList model onto rows of the "RlmMsgListPersonal" table of a Realm
 * database. It acts as the managed subclass whose getters and setters read and write a native row
 * instead of Java fields. The nested column-info class resolves each property name to a column
 * index, and every accessor then goes through proxyState, which holds the Realm, the row and the
 * construction flags installed by realm$injectObjectContext. Static helpers build the expected
 * schema, turn JSON into stored objects, copy or update unmanaged objects into a Realm,
 * bulk-insert them through native table calls, and make detached unmanaged copies down to a chosen
 * depth. Elements of the messageParts link list are handled by delegating each one to
 * RlmMessagePartInfoRealmProxy.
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
import me.selledex.realm.model.PersonalMessageList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed form of PersonalMessageList: an instance is bound to one row, and its
 * realmGet$/realmSet$ overrides replace the plain field access of the model class, so reads and
 * writes go to the database rather than to Java fields.
 */
public class RlmMsgListPersonalRealmProxy extends PersonalMessageList
        implements RealmObjectProxy, RlmMsgListPersonalRealmProxyInterface {

    /**
     * Holds the column index of every persisted property for one schema, so the accessors can
     * address cells by a precomputed long instead of looking columns up by name on each call.
     */
    static final class RlmMsgListPersonalColumnInfo extends ColumnInfo {
        /**
         * Each of these twelve fields is a column index inside the "RlmMsgListPersonal" table;
         * they stay in step with the twelve names in FIELD_NAMES and the twelve properties in
         * createExpectedObjectSchemaInfo.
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
         * Looks up the schema entry for the "RlmMsgListPersonal" class and records, for each
         * property name, the column index that addColumnDetails returns for it.
         */
        RlmMsgListPersonalColumnInfo(OsSchemaInfo schemaInfo) {
            // The 12 passed to the base class matches the number of addColumnDetails calls below;
            // adding or removing a property means changing this count too.
            super(12);
            // Every column lookup below reads from this one schema entry, so the class name here
            // must match the name used in createExpectedObjectSchemaInfo and getSimpleClassName.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("RlmMsgListPersonal");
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
         * Copy constructor used by copy(boolean): the base class takes the mutability flag, then
         * the index fields are copied one by one from src.
         */
        RlmMsgListPersonalColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            // The base constructor does not know the subclass fields, so without this call the new
            // instance would keep every index at zero.
            copy(src, this);
        }

        /**
         * Gives the base class a way to duplicate this column info with a chosen mutability, while
         * keeping the concrete subtype so the casts elsewhere in this class still hold.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new RlmMsgListPersonalColumnInfo(this, mutable);
        }

        /**
         * Both arguments must be RlmMsgListPersonalColumnInfo instances, or the casts throw
         * ClassCastException; each index field is then copied from src to dst, so a new property
         * also needs a line here.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final RlmMsgListPersonalColumnInfo src = (RlmMsgListPersonalColumnInfo) rawSrc;
            final RlmMsgListPersonalColumnInfo dst = (RlmMsgListPersonalColumnInfo) rawDst;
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
     * Built once when the class loads, and returned as is by getExpectedObjectSchemaInfo on every
     * call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Property names in schema order, exposed read-only through getFieldNames.
     */
    private static final List<String> FIELD_NAMES;

    static {
        // Capacity 12 matches the twelve names added below, so the list never needs to grow.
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
        // Wrapping in an unmodifiable view stops callers of getFieldNames from changing the shared
        // list.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column indices for the schema this object was created under; set in
     * realm$injectObjectContext and read by every accessor.
     */
    private RlmMsgListPersonalColumnInfo columnInfo;
    /**
     * Holds the Realm, the bound row, the construction flag, whether default values are accepted,
     * and the excluded field names; null until realm$injectObjectContext runs.
     */
    private ProxyState<PersonalMessageList> proxyState;
    /**
     * Lazily created wrapper around the row's messageParts link list, reused by later
     * realmGet$messageParts calls.
     */
    private RealmList<MessagePartEntity> messagePartsRealmList;

    /**
     * The body calls proxyState directly, so proxyState must already be set, by
     * realm$injectObjectContext, before it runs. Marking construction finished switches the
     * setters from their construction-time branch to the normal write path.
     */
    RlmMsgListPersonalRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the thread-local object context, meaning Realm, row, column info, default-value flag
     * and excluded fields, into this proxy; callers such as copyOrUpdate fill that context with
     * objectContext.set just before constructing a proxy.
     */
    @Override
    public void realm$injectObjectContext() {
        // Makes the injection happen once: a second call leaves the proxy bound to the row it
        // already has.
        if (this.proxyState != null) {
            return;
        }

        // The context is per thread, which is why callers set it and clear it around the
        // constructor call on the same thread.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (RlmMsgListPersonalColumnInfo) context.getColumnInfo();
        // The proxy state is created before the Realm and row are stored in it, so every setter
        // below writes into the same state object.
        this.proxyState = new ProxyState<PersonalMessageList>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // Whether default values are accepted decides whether setters called during construction
        // store anything or are ignored.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // The excluded field list lets a caller skip construction-time writes of chosen fields;
        // only realmSet$messageParts consults it.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the primary key string from the row; the Realm is checked first so access through a
     * Realm that is no longer usable fails before touching the row.
     */
    @SuppressWarnings("cast")
    public String realmGet$identifier() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.identifierIndex);
    }

    /**
     * The primary key can only be set through the row creation calls; a call during construction
     * is silently dropped, and any later call fails.
     */
    public void realmSet$identifier(String value) {
        // Primary Key
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // The validity check comes before the throw, so using a Realm that is no longer usable
        // reports that problem instead of the primary key message.
        proxyState.getRealm$realm().checkIfValid();
        // Thrown for any value, including one equal to the current key, because the setter never
        // compares values.
        throw new RealmException("Primary key field 'identifier' cannot be changed after object was created.");
    }

    /**
     * Returns the stored string, or null when the cell is null; no null check is needed because
     * getString is used directly for this nullable column.
     */
    @SuppressWarnings("cast")
    public String realmGet$sourceId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.sourceIdIndex);
    }

    /**
     * During construction the value is written only if default values are accepted, through the
     * Table with a trailing true flag; after construction it is written through the row, after
     * checking the Realm.
     */
    public void realmSet$sourceId(String value) {
        // The construction branch returns early, so the checkIfValid call below only runs for
        // writes after construction is finished.
        if (proxyState.isUnderConstruction()) {
            // When default values are not accepted, as with copy and the found-row path of
            // copyOrUpdate, the model constructor's initial value is dropped here and the row
            // keeps what it already holds.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The row is fetched once and addressed through its table and index, the form these
            // construction-time writes use instead of the row setters.
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.sourceIdIndex, row.getIndex(), true);
                return;
            }
            // The trailing true flag is set only on this construction-time path; writes after
            // construction use the row setter below without it.
            row.getTable().setString(columnInfo.sourceIdIndex, row.getIndex(), value, true);
            return;
        }

        // Outside construction, writes go through the row after confirming the Realm is still
        // usable.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.sourceIdIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.sourceIdIndex, value);
    }

    /**
     * Same pattern as realmGet$sourceId, reading the conversationID column instead.
     */
    @SuppressWarnings("cast")
    public String realmGet$conversationID() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.conversationIDIndex);
    }

    /**
     * Same construction-versus-normal write logic as realmSet$sourceId, applied to the
     * conversationID column.
     */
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

    /**
     * The column is a nullable double, so the null check comes first; getDouble alone returns a
     * primitive and could not report a null cell.
     */
    @SuppressWarnings("cast")
    public Double realmGet$createTime() {
        proxyState.getRealm$realm().checkIfValid();
        // Without this check a null cell would be read as a number rather than reported as null.
        if (proxyState.getRow$realm().isNull(columnInfo.createTimeIndex)) {
            return null;
        }
        return (java.lang.Double) proxyState.getRow$realm().getDouble(columnInfo.createTimeIndex);
    }

    /**
     * Nullable double setter: null writes a null cell, otherwise the unboxed value is stored; the
     * construction branch follows the same acceptDefaultValue rule as the string setters.
     */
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

    /**
     * Same nullable-double read as realmGet$createTime, for the displayTime column.
     */
    @SuppressWarnings("cast")
    public Double realmGet$displayTime() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.displayTimeIndex)) {
            return null;
        }
        return (java.lang.Double) proxyState.getRow$realm().getDouble(columnInfo.displayTimeIndex);
    }

    /**
     * Same nullable-double write as realmSet$createTime, for the displayTime column.
     */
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

    /**
     * Reads senderID the same way as the other nullable string columns.
     */
    @SuppressWarnings("cast")
    public String realmGet$senderID() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.senderIDIndex);
    }

    /**
     * Writes senderID with the shared construction-versus-normal logic of the string setters.
     */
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

    /**
     * Reads targetReader the same way as the other nullable string columns.
     */
    @SuppressWarnings("cast")
    public String realmGet$targetReader() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.targetReaderIndex);
    }

    /**
     * Writes targetReader with the shared construction-versus-normal logic of the string setters.
     */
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

    /**
     * The column is stored as a 64-bit integer but exposed as Integer; a null cell is reported as
     * null before any number is read.
     */
    @SuppressWarnings("cast")
    public Integer realmGet$targetGender() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.targetGenderIndex)) {
            return null;
        }
        // The narrowing cast keeps only the low 32 bits, so a stored value outside the int range
        // would not read back unchanged; values written by realmSet$targetGender start as int and
        // fit.
        return (int) proxyState.getRow$realm().getLong(columnInfo.targetGenderIndex);
    }

    /**
     * Stores the Integer as a long cell, or a null cell for null; the construction branch behaves
     * like the other setters.
     */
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
            // intValue unboxes the Integer, and the int is then widened to the long that the table
            // stores.
            row.getTable().setLong(columnInfo.targetGenderIndex, row.getIndex(), value.intValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.targetGenderIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.targetGenderIndex, value.intValue());
    }

    /**
     * Nullable boolean read: a null cell gives null, otherwise the stored flag is boxed.
     */
    @SuppressWarnings("cast")
    public Boolean realmGet$isBroadcast() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.isBroadcastIndex)) {
            return null;
        }
        // The cast boxes the primitive returned by getBoolean into the Boolean return type.
        return (java.lang.Boolean) proxyState.getRow$realm().getBoolean(columnInfo.isBroadcastIndex);
    }

    /**
     * Nullable boolean write with the same construction and validity handling as the other
     * setters.
     */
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

    /**
     * Same nullable-boolean read as realmGet$isBroadcast, for the isShareable column.
     */
    @SuppressWarnings("cast")
    public Boolean realmGet$isShareable() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.isShareableIndex)) {
            return null;
        }
        return (java.lang.Boolean) proxyState.getRow$realm().getBoolean(columnInfo.isShareableIndex);
    }

    /**
     * Same nullable-boolean write as realmSet$isBroadcast, for the isShareable column.
     */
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

    /**
     * Returns a RealmList view over the row's link list; it is never null for a managed object,
     * because an empty link list still yields an empty view.
     */
    @SuppressWarnings("cast")
    public RealmList<MessagePartEntity> realmGet$messageParts() {
        // Checked on every call, including when the cached list is returned.
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (messagePartsRealmList != null) {
            return messagePartsRealmList;
        } else {
            // The wrapper is built on the first call and kept in messagePartsRealmList, so later
            // calls return the same instance bound to this row's list.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.messagePartsIndex);
            messagePartsRealmList = new RealmList<MessagePartEntity>(MessagePartEntity.class, osList, proxyState.getRealm$realm());
            return messagePartsRealmList;
        }
    }

    /**
     * Replaces the linked messageParts with the elements of value. During construction, unmanaged
     * elements are first copied into the Realm; then the row's link list is either overwritten in
     * place or cleared and refilled.
     */
    public void realmSet$messageParts(RealmList<MessagePartEntity> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Callers such as createOrUpdateUsingJsonObject add "messageParts" to the excluded
            // fields when they fill the list themselves, so the model constructor's initial list
            // is not written first.
            if (proxyState.getExcludeFields$realm().contains("messageParts")) {
                return;
            }

            // A list that is already managed is used as is; only an unmanaged list needs its
            // elements converted to managed objects before linking.
            if (value != null && !value.isManaged()) {
                Realm realm = (Realm) this.proxyState.getRealm$realm();
                Iterator<MessagePartEntity> it = value.iterator();
                RealmList<MessagePartEntity> parentRealmList = new RealmList<MessagePartEntity>();
                while (it.hasNext()) {
                    MessagePartEntity item = it.next();
                    // Null and already managed items are kept as they are; only unmanaged items
                    // are copied with copyToRealm, which gives each a row of its own.
                    if (item == null || RealmObject.isManaged(item)) {
                        parentRealmList.add(item);
                    } else {
                        // The copyToRealm result, not the unmanaged item, goes into the list,
                        // because only managed objects have a row index that can be linked below.
                        parentRealmList.add(realm.copyToRealm(item));
                    }
                }
                // The original unmanaged list passed in is left unchanged; the managed replacement
                // list is what gets linked.
                value = parentRealmList;
            }
        }

        // Both the construction path that falls through from above and normal calls reach this
        // check before the link list is touched.
        proxyState.getRealm$realm().checkIfValid();
        // Fetched straight from the row each time rather than through the cached RealmList, and
        // changes made through it are seen by that cached wrapper too.
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.messagePartsIndex);
        // With equal sizes each slot is overwritten in place; for example, 3 current links and a
        // 3-element value become three setRow calls with no removals.
        if (value != null && value.size() == osList.size()) {
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                MessagePartEntity linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                // checkValidObject runs first for each element; the element's row index is what
                // the link list stores, so the list holds references to rows rather than copies.
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Sizes differ, or value is null: e.g. 3 current links and a 2-element value clear all
            // 3 links, then add 2.
            osList.removeAll();
            // A null value ends with an empty link list rather than leaving the old links in
            // place.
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

    /**
     * Reads sendStatus the same way as the other nullable string columns.
     */
    @SuppressWarnings("cast")
    public String realmGet$sendStatus() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.sendStatusIndex);
    }

    /**
     * Writes sendStatus with the shared construction-versus-normal logic of the string setters.
     */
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

    /**
     * Describes the table this proxy expects: 12 persisted properties in the same order as
     * FIELD_NAMES, and 0 computed properties.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The two counts are the persisted and computed property totals; the first must stay equal
        // to the number of add calls below.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RlmMsgListPersonal", 12, 0);
        // identifier is the primary key and is indexed, which backs the findFirstString and
        // findFirstNull lookups used throughout this class.
        builder.addPersistedProperty("identifier", RealmFieldType.STRING, true, true, false);
        // The last flag is false for every plain property, so each of them may hold null, matching
        // the null handling in the getters and setters.
        builder.addPersistedProperty("sourceId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("conversationID", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("createTime", RealmFieldType.DOUBLE, false, false, false);
        builder.addPersistedProperty("displayTime", RealmFieldType.DOUBLE, false, false, false);
        builder.addPersistedProperty("senderID", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("targetReader", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("targetGender", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("isBroadcast", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("isShareable", RealmFieldType.BOOLEAN, false, false, false);
        // A list of links to rows of the "RlmMessagePartInfo" class; it carries no nullability
        // flags, and the getter returns an empty list rather than null.
        builder.addPersistedLinkProperty("messageParts", RealmFieldType.LIST, "RlmMessagePartInfo");
        builder.addPersistedProperty("sendStatus", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * Returns the schema built at class load, not a new instance.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds the column indices for a given schema; the result is what realm$injectObjectContext
     * later casts from the object context.
     */
    public static RlmMsgListPersonalColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new RlmMsgListPersonalColumnInfo(schemaInfo);
    }

    /**
     * The table-facing class name, matching the name used in the schema and column info.
     */
    public static String getSimpleClassName() {
        return "RlmMsgListPersonal";
    }

    /**
     * Returns the shared unmodifiable list.
     */
    public static java.util.List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns a managed object filled from json. With update true, an existing row with the same
     * primary key is reused; otherwise a new row is created. Properties absent from json are left
     * untouched, and JSON null writes null.
     */
    @SuppressWarnings("cast")
    public static me.selledex.realm.model.PersonalMessageList createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Lists fields to skip while the new object is constructed; it holds at most
        // "messageParts".
        final List<String> excludeFields = new ArrayList<String>(1);
        io.realm.RlmMsgListPersonalRealmProxy obj = null;
        // The update path only looks for a row; if none matches, obj stays null and a new object
        // is created below.
        if (update) {
            Table table = realm.getTable(PersonalMessageList.class);
            RlmMsgListPersonalColumnInfo columnInfo = (RlmMsgListPersonalColumnInfo) realm.getSchema().getColumnInfo(PersonalMessageList.class);
            long pkColumnIndex = columnInfo.identifierIndex;
            long rowIndex = Table.NO_MATCH;
            // A JSON null identifier is matched against a null primary key cell, so a null key is
            // looked up like any other key.
            if (json.isNull("identifier")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("identifier"));
            }
            // NO_MATCH means the key is not stored yet, and the object is created below instead.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // Fills the thread-local context so the proxy constructor binds to the found
                    // row; default values are not accepted, so the constructor cannot overwrite
                    // stored values.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(PersonalMessageList.class), false, Collections.<String> emptyList());
                    // Constructing here lets realm$injectObjectContext read the context set just
                    // above.
                    obj = new io.realm.RlmMsgListPersonalRealmProxy();
                } finally {
                    // The context is cleared even if construction throws, so a stale row cannot
                    // leak into a later construction on this thread.
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false, or when no row matched the key.
        if (obj == null) {
            // Excluding messageParts keeps the model constructor's list out of the new row, since
            // the JSON array is written below.
            if (json.has("messageParts")) {
                excludeFields.add("messageParts");
            }
            // The primary key is required to create a row; a JSON null is accepted and creates a
            // row whose key is null.
            if (json.has("identifier")) {
                if (json.isNull("identifier")) {
                    obj = (io.realm.RlmMsgListPersonalRealmProxy) realm.createObjectInternal(PersonalMessageList.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.RlmMsgListPersonalRealmProxy) realm.createObjectInternal(PersonalMessageList.class, json.getString("identifier"), true, excludeFields);
                }
            } else {
                // Thrown only on the create path: when update is true and a row is found, a
                // missing identifier never reaches here, because json.isNull is true for an absent
                // name.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'identifier'.");
            }
        }
        // The remaining properties are written through the proxy interface, so each setter call
        // below is a normal post-construction write.
        final RlmMsgListPersonalRealmProxyInterface objProxy = (RlmMsgListPersonalRealmProxyInterface) obj;
        // Each property follows the same rule: absent leaves the row as is, JSON null writes null,
        // anything else is converted and written.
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
        // getDouble converts a JSON number, or a string holding a number, to double; other values
        // make it throw JSONException.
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
        // getInt converts the JSON value to int, so a fractional number is truncated toward zero,
        // e.g. 2.9 becomes 2.
        if (json.has("targetGender")) {
            if (json.isNull("targetGender")) {
                objProxy.realmSet$targetGender(null);
            } else {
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
        // A JSON null clears the link list through realmSet$messageParts; an array replaces its
        // contents element by element.
        if (json.has("messageParts")) {
            if (json.isNull("messageParts")) {
                objProxy.realmSet$messageParts(null);
            } else {
                // Clearing first means the result holds exactly the array's elements, in array
                // order, even when an existing row already had links.
                objProxy.realmGet$messageParts().clear();
                JSONArray array = json.getJSONArray("messageParts");
                for (int i = 0; i < array.length(); i++) {
                    // Each element becomes a managed part object, created or updated by the part
                    // proxy with the same update flag.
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

    /**
     * Reads one JSON object from the stream into an unmanaged PersonalMessageList, then copies it
     * into the Realm with copyToRealm. Unknown names are skipped, and the reader must be
     * positioned at the start of an object.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static me.selledex.realm.model.PersonalMessageList createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // An unmanaged instance is used, so the setters below write to Java fields, including
        // identifier, which cannot be set on a managed object after creation.
        final PersonalMessageList obj = new PersonalMessageList();
        final RlmMsgListPersonalRealmProxyInterface objProxy = (RlmMsgListPersonalRealmProxyInterface) obj;
        reader.beginObject();
        // Tracks whether identifier appeared anywhere in the object, since names may come in any
        // order.
        boolean hasIdentifier = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("identifier")) {
                // Each branch peeks first because a JSON null has to be consumed with skipValue;
                // calling nextString or nextDouble on a null token throws.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$identifier((String) reader.nextString());
                } else {
                    // Consuming the null token keeps the reader in step before the next nextName
                    // call.
                    reader.skipValue();
                    objProxy.realmSet$identifier(null);
                }
                hasIdentifier = true;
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
                // A null array clears the list; an array builds a fresh RealmList before any
                // elements are read.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$messageParts(null);
                } else {
                    // The list is installed before the loop because the loop adds to whatever
                    // realmGet$messageParts returns.
                    objProxy.realmSet$messageParts(new RealmList<MessagePartEntity>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each element is read by the part proxy's stream reader, which consumes
                        // one whole nested object per call.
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
                // Unknown names have their values skipped, including nested objects or arrays, so
                // extra fields do not break parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after the whole object has been read, so the reader ends past the object
        // even when this throws.
        if (!hasIdentifier) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'identifier'.");
        }
        // copyToRealm turns the unmanaged object, and through it its parts, into managed objects;
        // the managed result is returned, not obj.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed object for object. One already in this Realm is returned as is; otherwise
     * an existing row with the same key is updated when update is true, or a new row is created.
     * The cache maps source objects to their managed copies across one whole copy.
     */
    public static me.selledex.realm.model.PersonalMessageList copyOrUpdate(Realm realm, me.selledex.realm.model.PersonalMessageList object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // Only a managed proxy has a Realm; an unmanaged model object, or a proxy without one,
            // skips these checks.
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm =  proxy.realmGet$proxyState().getRealm$realm();
                // Managed objects are tied to the thread of their Realm, so one from another
                // thread is rejected instead of being read here.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // The same file path means the object already lives in this Realm and needs no
                // copy.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // A cached entry means this object was already copied earlier in the same operation, e.g.
        // when two lists link to the same part, so the earlier copy is reused.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (me.selledex.realm.model.PersonalMessageList) cachedRealmObject;
        } else {
            me.selledex.realm.model.PersonalMessageList realmObject = null;
            // canUpdate becomes false when no stored row has the key, which sends the object down
            // the copy path instead.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(PersonalMessageList.class);
                RlmMsgListPersonalColumnInfo columnInfo = (RlmMsgListPersonalColumnInfo) realm.getSchema().getColumnInfo(PersonalMessageList.class);
                long pkColumnIndex = columnInfo.identifierIndex;
                String value = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$identifier();
                long rowIndex = Table.NO_MATCH;
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                // With no match there is nothing to update, so a new row will be created by copy.
                if (rowIndex == Table.NO_MATCH) {
                    canUpdate = false;
                } else {
                    try {
                        // Default values are not accepted, so constructing the proxy does not
                        // overwrite the stored row before update writes the new values.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(PersonalMessageList.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.RlmMsgListPersonalRealmProxy();
                        // The proxy is cached before update runs, so a cycle that leads back to
                        // this object resolves to this same proxy.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        // Cleared in finally so the thread-local context does not stay bound to
                        // this row after the constructor returns or throws.
                        objectContext.clear();
                    }
                }
            }
            // update keeps the found row and overwrites its fields; copy creates a new row.
            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new row keyed by newObject's identifier and copies every other property into it,
     * copying linked parts as needed. Returns the cached copy instead if newObject was already
     * copied.
     */
    public static me.selledex.realm.model.PersonalMessageList copy(Realm realm, me.selledex.realm.model.PersonalMessageList newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Guards against copying the same source twice within one operation.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (me.selledex.realm.model.PersonalMessageList) cachedRealmObject;
        } else {
            // The primary key is passed at creation because identifier cannot be set afterwards;
            // default values are not accepted, so the model constructor writes nothing to the row.
            me.selledex.realm.model.PersonalMessageList realmObject = realm.createObjectInternal(PersonalMessageList.class, ((RlmMsgListPersonalRealmProxyInterface) newObject).realmGet$identifier(), false, Collections.<String>emptyList());
            // Cached before the fields and links are copied, so a part that links back to this
            // list finds this copy instead of recursing forever.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            RlmMsgListPersonalRealmProxyInterface realmObjectSource = (RlmMsgListPersonalRealmProxyInterface) newObject;
            RlmMsgListPersonalRealmProxyInterface realmObjectCopy = (RlmMsgListPersonalRealmProxyInterface) realmObject;

            // These setters run after construction has finished, so each one writes through the
            // row.
            realmObjectCopy.realmSet$sourceId(realmObjectSource.realmGet$sourceId());
            realmObjectCopy.realmSet$conversationID(realmObjectSource.realmGet$conversationID());
            realmObjectCopy.realmSet$createTime(realmObjectSource.realmGet$createTime());
            realmObjectCopy.realmSet$displayTime(realmObjectSource.realmGet$displayTime());
            realmObjectCopy.realmSet$senderID(realmObjectSource.realmGet$senderID());
            realmObjectCopy.realmSet$targetReader(realmObjectSource.realmGet$targetReader());
            realmObjectCopy.realmSet$targetGender(realmObjectSource.realmGet$targetGender());
            realmObjectCopy.realmSet$isBroadcast(realmObjectSource.realmGet$isBroadcast());
            realmObjectCopy.realmSet$isShareable(realmObjectSource.realmGet$isShareable());

            // An unmanaged source may hold null here; in that case the new row's link list is left
            // as it is.
            RealmList<MessagePartEntity> messagePartsList = realmObjectSource.realmGet$messageParts();
            if (messagePartsList != null) {
                RealmList<MessagePartEntity> messagePartsRealmList = realmObjectCopy.realmGet$messageParts();
                // Cleared before adding, so the copy ends with exactly the source's elements in
                // source order.
                messagePartsRealmList.clear();
                for (int i = 0; i < messagePartsList.size(); i++) {
                    MessagePartEntity messagePartsItem = messagePartsList.get(i);
                    // Parts already copied earlier in this operation are linked again rather than
                    // copied again.
                    MessagePartEntity cachemessageParts = (MessagePartEntity) cache.get(messagePartsItem);
                    if (cachemessageParts != null) {
                        messagePartsRealmList.add(cachemessageParts);
                    } else {
                        // Other parts go through copyOrUpdate with the caller's update flag, so
                        // their own primary key handling applies.
                        messagePartsRealmList.add(RlmMessagePartInfoRealmProxy.copyOrUpdate(realm, messagePartsItem, update, cache));
                    }
                }
            }

            // sendStatus is copied after the list; its order among the setters does not change the
            // result.
            realmObjectCopy.realmSet$sendStatus(realmObjectSource.realmGet$sendStatus());
            return realmObject;
        }
    }

    /**
     * Writes object straight to native table calls, without creating proxies, and returns its row
     * index. A key that is already stored makes the insert fail, and the cache maps each inserted
     * source object to its row index.
     */
    public static long insert(Realm realm, me.selledex.realm.model.PersonalMessageList object, Map<RealmModel, Long> cache) {
        // An object already managed by this same Realm is not inserted again; its existing row
        // index is returned.
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            // The cache is not updated on this early return.
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(PersonalMessageList.class);
        long tableNativePtr = table.getNativePtr();
        RlmMsgListPersonalColumnInfo columnInfo = (RlmMsgListPersonalColumnInfo) realm.getSchema().getColumnInfo(PersonalMessageList.class);
        long pkColumnIndex = columnInfo.identifierIndex;
        // The key is read from the source object, so it may be null, which is looked up and stored
        // like any other key.
        String primaryKeyValue = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$identifier();
        long rowIndex = Table.NO_MATCH;
        // The key is looked up before the row is created, to tell a new key from a duplicate one.
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // A new row is created only when the key is not stored yet.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            // A stored key is treated as an error here; insertOrUpdate reuses the row instead.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Cached before the links are written, so a part that refers back to this object is
        // resolved to this row instead of being inserted twice.
        cache.put(object, rowIndex);
        // Null fields are skipped rather than written as null, so the new row keeps whatever value
        // it was created with in those columns.
        String realmGet$sourceId = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$sourceId();
        if (realmGet$sourceId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sourceIdIndex, rowIndex, realmGet$sourceId, false);
        }
        String realmGet$conversationID = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$conversationID();
        if (realmGet$conversationID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.conversationIDIndex, rowIndex, realmGet$conversationID, false);
        }
        Double realmGet$createTime = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$createTime();
        if (realmGet$createTime != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.createTimeIndex, rowIndex, realmGet$createTime, false);
        }
        Double realmGet$displayTime = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$displayTime();
        if (realmGet$displayTime != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.displayTimeIndex, rowIndex, realmGet$displayTime, false);
        }
        String realmGet$senderID = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$senderID();
        if (realmGet$senderID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.senderIDIndex, rowIndex, realmGet$senderID, false);
        }
        String realmGet$targetReader = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$targetReader();
        if (realmGet$targetReader != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.targetReaderIndex, rowIndex, realmGet$targetReader, false);
        }
        Integer realmGet$targetGender = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$targetGender();
        if (realmGet$targetGender != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.targetGenderIndex, rowIndex, realmGet$targetGender, false);
        }
        Boolean realmGet$isBroadcast = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$isBroadcast();
        if (realmGet$isBroadcast != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isBroadcastIndex, rowIndex, realmGet$isBroadcast, false);
        }
        Boolean realmGet$isShareable = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$isShareable();
        if (realmGet$isShareable != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isShareableIndex, rowIndex, realmGet$isShareable, false);
        }

        // The link list of a new row is appended to without clearing it first; a null source list
        // leaves it untouched.
        RealmList<MessagePartEntity> realmGet$messageParts = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$messageParts();
        if (realmGet$messageParts != null) {
            // The OsList is bound to the row just created or found, at the messageParts column.
            OsList osList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.messagePartsIndex);
            for (MessagePartEntity messagePartsItem : realmGet$messageParts) {
                // A part already inserted in this operation is linked by its cached row index
                // instead of being inserted again.
                Long cacheitemIndexmessageParts = cache.get(messagePartsItem);
                if (cacheitemIndexmessageParts == null) {
                    // The part proxy's insert returns the row index of the part it wrote, and may
                    // record that part in the same cache.
                    cacheitemIndexmessageParts = RlmMessagePartInfoRealmProxy.insert(realm, messagePartsItem, cache);
                }
                osList.addRow(cacheitemIndexmessageParts);
            }
        }

        String realmGet$sendStatus = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$sendStatus();
        if (realmGet$sendStatus != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sendStatusIndex, rowIndex, realmGet$sendStatus, false);
        }
        // The returned index is the row that now holds this object.
        return rowIndex;
    }

    /**
     * Bulk form of insert: table, column info and key column are looked up once, then each object
     * goes through the same steps as the single-object insert. Duplicate keys throw.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(PersonalMessageList.class);
        long tableNativePtr = table.getNativePtr();
        RlmMsgListPersonalColumnInfo columnInfo = (RlmMsgListPersonalColumnInfo) realm.getSchema().getColumnInfo(PersonalMessageList.class);
        long pkColumnIndex = columnInfo.identifierIndex;
        me.selledex.realm.model.PersonalMessageList object = null;
        while (objects.hasNext()) {
            object = (me.selledex.realm.model.PersonalMessageList) objects.next();
            // Objects already in the cache, whether inserted earlier in this loop or reached
            // through links, are skipped.
            if(!cache.containsKey(object)) {
                // Managed objects of this Realm are recorded with their existing row index rather
                // than inserted.
                if (object instanceof RealmObjectProxy
                        && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                        && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Unlike the single-object insert, the early case here records the row index
                    // in the cache before moving on to the next object.
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // The key lookup and row creation below mirror the single-object insert.
                String primaryKeyValue = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$identifier();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    // A key that is already stored stops the loop with an exception, and objects
                    // after it are not processed.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$sourceId = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$sourceId();
                if (realmGet$sourceId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.sourceIdIndex, rowIndex, realmGet$sourceId, false);
                }
                String realmGet$conversationID = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$conversationID();
                if (realmGet$conversationID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.conversationIDIndex, rowIndex, realmGet$conversationID, false);
                }
                Double realmGet$createTime = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$createTime();
                if (realmGet$createTime != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.createTimeIndex, rowIndex, realmGet$createTime, false);
                }
                Double realmGet$displayTime = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$displayTime();
                if (realmGet$displayTime != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.displayTimeIndex, rowIndex, realmGet$displayTime, false);
                }
                String realmGet$senderID = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$senderID();
                if (realmGet$senderID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.senderIDIndex, rowIndex, realmGet$senderID, false);
                }
                String realmGet$targetReader = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$targetReader();
                if (realmGet$targetReader != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.targetReaderIndex, rowIndex, realmGet$targetReader, false);
                }
                Integer realmGet$targetGender = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$targetGender();
                if (realmGet$targetGender != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.targetGenderIndex, rowIndex, realmGet$targetGender, false);
                }
                Boolean realmGet$isBroadcast = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$isBroadcast();
                if (realmGet$isBroadcast != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isBroadcastIndex, rowIndex, realmGet$isBroadcast, false);
                }
                Boolean realmGet$isShareable = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$isShareable();
                if (realmGet$isShareable != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isShareableIndex, rowIndex, realmGet$isShareable, false);
                }

                // Links are appended to the new row's list, inserting each part that is not yet
                // cached.
                RealmList<MessagePartEntity> realmGet$messageParts = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$messageParts();
                if (realmGet$messageParts != null) {
                    OsList osList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.messagePartsIndex);
                    for (MessagePartEntity messagePartsItem : realmGet$messageParts) {
                        Long cacheitemIndexmessageParts = cache.get(messagePartsItem);
                        if (cacheitemIndexmessageParts == null) {
                            cacheitemIndexmessageParts = RlmMessagePartInfoRealmProxy.insert(realm, messagePartsItem, cache);
                        }
                        osList.addRow(cacheitemIndexmessageParts);
                    }
                }

                String realmGet$sendStatus = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$sendStatus();
                if (realmGet$sendStatus != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.sendStatusIndex, rowIndex, realmGet$sendStatus, false);
                }
            }
        }
    }

    /**
     * Like insert, but a stored key reuses the existing row instead of failing, and null
     * properties are written as null so the row ends up matching object exactly. Returns the row
     * index.
     */
    public static long insertOrUpdate(Realm realm, me.selledex.realm.model.PersonalMessageList object, Map<RealmModel, Long> cache) {
        // A managed object of this Realm is returned by row index, without rewriting its fields.
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(PersonalMessageList.class);
        long tableNativePtr = table.getNativePtr();
        RlmMsgListPersonalColumnInfo columnInfo = (RlmMsgListPersonalColumnInfo) realm.getSchema().getColumnInfo(PersonalMessageList.class);
        long pkColumnIndex = columnInfo.identifierIndex;
        String primaryKeyValue = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$identifier();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
        rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Only a missing key creates a row; a found row is overwritten below.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        // Cached before writing links so that cyclic references resolve to this row.
        cache.put(object, rowIndex);
        // Unlike insert, a null value writes a null cell, so values stored earlier in a reused row
        // are cleared.
        String realmGet$sourceId = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$sourceId();
        if (realmGet$sourceId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sourceIdIndex, rowIndex, realmGet$sourceId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.sourceIdIndex, rowIndex, false);
        }
        String realmGet$conversationID = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$conversationID();
        if (realmGet$conversationID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.conversationIDIndex, rowIndex, realmGet$conversationID, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.conversationIDIndex, rowIndex, false);
        }
        Double realmGet$createTime = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$createTime();
        if (realmGet$createTime != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.createTimeIndex, rowIndex, realmGet$createTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createTimeIndex, rowIndex, false);
        }
        Double realmGet$displayTime = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$displayTime();
        if (realmGet$displayTime != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.displayTimeIndex, rowIndex, realmGet$displayTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.displayTimeIndex, rowIndex, false);
        }
        String realmGet$senderID = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$senderID();
        if (realmGet$senderID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.senderIDIndex, rowIndex, realmGet$senderID, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.senderIDIndex, rowIndex, false);
        }
        String realmGet$targetReader = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$targetReader();
        if (realmGet$targetReader != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.targetReaderIndex, rowIndex, realmGet$targetReader, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.targetReaderIndex, rowIndex, false);
        }
        Integer realmGet$targetGender = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$targetGender();
        if (realmGet$targetGender != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.targetGenderIndex, rowIndex, realmGet$targetGender, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.targetGenderIndex, rowIndex, false);
        }
        Boolean realmGet$isBroadcast = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$isBroadcast();
        if (realmGet$isBroadcast != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isBroadcastIndex, rowIndex, realmGet$isBroadcast, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.isBroadcastIndex, rowIndex, false);
        }
        Boolean realmGet$isShareable = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$isShareable();
        if (realmGet$isShareable != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isShareableIndex, rowIndex, realmGet$isShareable, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.isShareableIndex, rowIndex, false);
        }

        // The existing link list is read before deciding how to write, since a reused row may
        // already hold links.
        OsList osList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.messagePartsIndex);
        RealmList<MessagePartEntity> realmGet$messageParts = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$messageParts();
        // Equal sizes let each slot be overwritten with setRow; e.g. 2 stored links and 2 source
        // parts mean two setRow calls and no removals.
        if (realmGet$messageParts != null && realmGet$messageParts.size() == osList.size()) {
            // For lists of equal lengths, set each element directly.
            int objects = realmGet$messageParts.size();
            for (int i = 0; i < objects; i++) {
                MessagePartEntity messagePartsItem = realmGet$messageParts.get(i);
                Long cacheItemIndexmessageParts = cache.get(messagePartsItem);
                if (cacheItemIndexmessageParts == null) {
                    cacheItemIndexmessageParts = RlmMessagePartInfoRealmProxy.insertOrUpdate(realm, messagePartsItem, cache);
                }
                osList.setRow(i, cacheItemIndexmessageParts);
            }
        } else {
            // Different sizes, or a null source list, empty the stored list first; a null source
            // list leaves it empty.
            osList.removeAll();
            // Elements are appended in source order after the clear.
            if (realmGet$messageParts != null) {
                for (MessagePartEntity messagePartsItem : realmGet$messageParts) {
                    Long cacheItemIndexmessageParts = cache.get(messagePartsItem);
                    if (cacheItemIndexmessageParts == null) {
                        // Parts not yet cached are inserted or updated by the part proxy, which
                        // returns the row index to link.
                        cacheItemIndexmessageParts = RlmMessagePartInfoRealmProxy.insertOrUpdate(realm, messagePartsItem, cache);
                    }
                    osList.addRow(cacheItemIndexmessageParts);
                }
            }
        }

        String realmGet$sendStatus = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$sendStatus();
        if (realmGet$sendStatus != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sendStatusIndex, rowIndex, realmGet$sendStatus, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.sendStatusIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate: each object not yet in the cache is matched by key, created if
     * missing, and fully overwritten, including nulls and the link list.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(PersonalMessageList.class);
        long tableNativePtr = table.getNativePtr();
        RlmMsgListPersonalColumnInfo columnInfo = (RlmMsgListPersonalColumnInfo) realm.getSchema().getColumnInfo(PersonalMessageList.class);
        long pkColumnIndex = columnInfo.identifierIndex;
        me.selledex.realm.model.PersonalMessageList object = null;
        while (objects.hasNext()) {
            object = (me.selledex.realm.model.PersonalMessageList) objects.next();
            // Cached objects are skipped, so one listed twice is written only once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy
                        && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                        && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$identifier();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // A found row is reused without any error, which is what separates this from the
                // bulk insert.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$sourceId = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$sourceId();
                if (realmGet$sourceId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.sourceIdIndex, rowIndex, realmGet$sourceId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.sourceIdIndex, rowIndex, false);
                }
                String realmGet$conversationID = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$conversationID();
                if (realmGet$conversationID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.conversationIDIndex, rowIndex, realmGet$conversationID, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.conversationIDIndex, rowIndex, false);
                }
                Double realmGet$createTime = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$createTime();
                if (realmGet$createTime != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.createTimeIndex, rowIndex, realmGet$createTime, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.createTimeIndex, rowIndex, false);
                }
                Double realmGet$displayTime = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$displayTime();
                if (realmGet$displayTime != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.displayTimeIndex, rowIndex, realmGet$displayTime, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.displayTimeIndex, rowIndex, false);
                }
                String realmGet$senderID = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$senderID();
                if (realmGet$senderID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.senderIDIndex, rowIndex, realmGet$senderID, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.senderIDIndex, rowIndex, false);
                }
                String realmGet$targetReader = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$targetReader();
                if (realmGet$targetReader != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.targetReaderIndex, rowIndex, realmGet$targetReader, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.targetReaderIndex, rowIndex, false);
                }
                Integer realmGet$targetGender = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$targetGender();
                if (realmGet$targetGender != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.targetGenderIndex, rowIndex, realmGet$targetGender, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.targetGenderIndex, rowIndex, false);
                }
                Boolean realmGet$isBroadcast = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$isBroadcast();
                if (realmGet$isBroadcast != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isBroadcastIndex, rowIndex, realmGet$isBroadcast, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.isBroadcastIndex, rowIndex, false);
                }
                Boolean realmGet$isShareable = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$isShareable();
                if (realmGet$isShareable != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isShareableIndex, rowIndex, realmGet$isShareable, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.isShareableIndex, rowIndex, false);
                }

                // Same equal-size versus clear-and-refill link handling as the single-object
                // insertOrUpdate.
                OsList osList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.messagePartsIndex);
                RealmList<MessagePartEntity> realmGet$messageParts = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$messageParts();
                if (realmGet$messageParts != null && realmGet$messageParts.size() == osList.size()) {
                    // For lists of equal lengths, set each element directly.
                    int size = realmGet$messageParts.size();
                    for (int i = 0; i < size; i++) {
                        MessagePartEntity messagePartsItem = realmGet$messageParts.get(i);
                        Long cacheItemIndexmessageParts = cache.get(messagePartsItem);
                        if (cacheItemIndexmessageParts == null) {
                            cacheItemIndexmessageParts = RlmMessagePartInfoRealmProxy.insertOrUpdate(realm, messagePartsItem, cache);
                        }
                        osList.setRow(i, cacheItemIndexmessageParts);
                    }
                } else {
                    osList.removeAll();
                    if (realmGet$messageParts != null) {
                        for (MessagePartEntity messagePartsItem : realmGet$messageParts) {
                            Long cacheItemIndexmessageParts = cache.get(messagePartsItem);
                            if (cacheItemIndexmessageParts == null) {
                                cacheItemIndexmessageParts = RlmMessagePartInfoRealmProxy.insertOrUpdate(realm, messagePartsItem, cache);
                            }
                            osList.addRow(cacheItemIndexmessageParts);
                        }
                    }
                }

                String realmGet$sendStatus = ((RlmMsgListPersonalRealmProxyInterface) object).realmGet$sendStatus();
                if (realmGet$sendStatus != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.sendStatusIndex, rowIndex, realmGet$sendStatus, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.sendStatusIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of realmObject, following messageParts links only down to maxDepth.
     * The cache maps each managed object to its copy and the smallest depth it was reached at, so
     * shared or cyclic links become shared copies.
     */
    public static me.selledex.realm.model.PersonalMessageList createDetachedCopy(me.selledex.realm.model.PersonalMessageList realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // A null object, or one past maxDepth, yields null; e.g. maxDepth 0 copies only the top
        // object's own fields.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // Looked up before copying so an object reached twice returns the same unmanaged instance.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        me.selledex.realm.model.PersonalMessageList unmanagedObject;
        // The first time this object is seen it is cached with the current depth before the fields
        // are copied, so a cycle back to it returns this instance.
        if (cachedObject == null) {
            unmanagedObject = new me.selledex.realm.model.PersonalMessageList();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Reached again at the same or a deeper level, the earlier copy already went at
                // least as deep, so it is returned unchanged.
                return (me.selledex.realm.model.PersonalMessageList)cachedObject.object;
            }
            // Reached at a shallower level than before, e.g. first at depth 2 and now at depth 1,
            // the same instance is refilled so its links can be copied one level further.
            unmanagedObject = (me.selledex.realm.model.PersonalMessageList)cachedObject.object;
            // Lowering minDepth records that this copy now reflects the shallower visit.
            cachedObject.minDepth = currentDepth;
        }
        RlmMsgListPersonalRealmProxyInterface unmanagedCopy = (RlmMsgListPersonalRealmProxyInterface) unmanagedObject;
        RlmMsgListPersonalRealmProxyInterface realmSource = (RlmMsgListPersonalRealmProxyInterface) realmObject;
        // The copy is unmanaged, so identifier can be set here, unlike on a managed proxy.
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
            // At the depth limit the list is set to null rather than emptied, so a caller can tell
            // an unfollowed link from an empty list.
            unmanagedCopy.realmSet$messageParts(null);
        } else {
            RealmList<MessagePartEntity> managedmessagePartsList = realmSource.realmGet$messageParts();
            RealmList<MessagePartEntity> unmanagedmessagePartsList = new RealmList<MessagePartEntity>();
            unmanagedCopy.realmSet$messageParts(unmanagedmessagePartsList);
            // Elements are copied one level deeper; e.g. a list at depth 0 with maxDepth 1 copies
            // its parts at depth 1, and those parts go no further.
            int nextDepth = currentDepth + 1;
            int size = managedmessagePartsList.size();
            for (int i = 0; i < size; i++) {
                // The part proxy applies the same depth and cache rules, and returns null for
                // elements past the limit, which are still added.
                MessagePartEntity item = RlmMessagePartInfoRealmProxy.createDetachedCopy(managedmessagePartsList.get(i), nextDepth, maxDepth, cache);
                unmanagedmessagePartsList.add(item);
            }
        }

        unmanagedCopy.realmSet$sendStatus(realmSource.realmGet$sendStatus());
        return unmanagedObject;
    }

    /**
     * Overwrites every non-key property of the managed realmObject with the values of newObject,
     * updating or linking parts through copyOrUpdate with update true, and returns realmObject.
     * The primary key is not touched.
     */
    static me.selledex.realm.model.PersonalMessageList update(Realm realm, me.selledex.realm.model.PersonalMessageList realmObject, me.selledex.realm.model.PersonalMessageList newObject, Map<RealmModel, RealmObjectProxy> cache) {
        RlmMsgListPersonalRealmProxyInterface realmObjectTarget = (RlmMsgListPersonalRealmProxyInterface) realmObject;
        RlmMsgListPersonalRealmProxyInterface realmObjectSource = (RlmMsgListPersonalRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$sourceId(realmObjectSource.realmGet$sourceId());
        realmObjectTarget.realmSet$conversationID(realmObjectSource.realmGet$conversationID());
        realmObjectTarget.realmSet$createTime(realmObjectSource.realmGet$createTime());
        realmObjectTarget.realmSet$displayTime(realmObjectSource.realmGet$displayTime());
        realmObjectTarget.realmSet$senderID(realmObjectSource.realmGet$senderID());
        realmObjectTarget.realmSet$targetReader(realmObjectSource.realmGet$targetReader());
        realmObjectTarget.realmSet$targetGender(realmObjectSource.realmGet$targetGender());
        realmObjectTarget.realmSet$isBroadcast(realmObjectSource.realmGet$isBroadcast());
        realmObjectTarget.realmSet$isShareable(realmObjectSource.realmGet$isShareable());
        // The source list may be null for an unmanaged object; the target list comes from a
        // managed row and is not null.
        RealmList<MessagePartEntity> messagePartsList = realmObjectSource.realmGet$messageParts();
        RealmList<MessagePartEntity> messagePartsRealmList = realmObjectTarget.realmGet$messageParts();
        // Matching sizes reuse the slots with set; e.g. 3 source parts and 3 stored links become
        // three set calls.
        if (messagePartsList != null && messagePartsList.size() == messagePartsRealmList.size()) {
            // For lists of equal lengths, set each element directly.
            int objects = messagePartsList.size();
            for (int i = 0; i < objects; i++) {
                MessagePartEntity messagePartsItem = messagePartsList.get(i);
                MessagePartEntity cacheMessagePartsItem = (MessagePartEntity) cache.get(messagePartsItem);
                if (cacheMessagePartsItem != null) {
                    messagePartsRealmList.set(i, cacheMessagePartsItem);
                } else {
                    // Parts not yet handled in this operation are copied or updated with update
                    // fixed to true, whatever the caller passed to copyOrUpdate.
                    messagePartsRealmList.set(i, RlmMessagePartInfoRealmProxy.copyOrUpdate(realm, messagePartsItem, true, cache));
                }
            }
        } else {
            // Otherwise clear and replace elements.
            messagePartsRealmList.clear();
            // After the clear, a null source list leaves the stored list empty.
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
        // sendStatus is written last, after the list; any write failure above stops the method
        // before it runs.
        realmObjectTarget.realmSet$sendStatus(realmObjectSource.realmGet$sendStatus());
        return realmObject;
    }

    /**
     * Builds a readable summary of all properties, or "Invalid object" when the object can no
     * longer be read.
     */
    @Override
    public String toString() {
        // Checked first so an object whose row or Realm is no longer usable gives a fixed string
        // instead of throwing from a getter.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Each property is appended as {name:value} joined by commas, with "null" for null values.
        StringBuilder stringBuilder = new StringBuilder("RlmMsgListPersonal = proxy[");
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
        // The list is shown only by its length, e.g. "RealmList<RlmMessagePartInfo>[3]", not by
        // its elements.
        stringBuilder.append("RealmList<RlmMessagePartInfo>[").append(realmGet$messageParts().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sendStatus:");
        stringBuilder.append(realmGet$sendStatus() != null ? realmGet$sendStatus() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the state other proxies and helpers read, such as copyOrUpdate checking an object's
     * Realm and insert reading its row index.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the identity of the stored row, meaning the Realm path, table name and row index,
     * rather than property values, matching equals.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Standard 17/31 combination: each part is folded in as result = 31 * result + hash, with
        // a null path or table name counting as 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by XOR of its high and low halves; e.g. row
        // index 5 contributes 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row of the same table in the same Realm
     * file, whatever their property values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same proxy class, so an unmanaged PersonalMessageList never equals a
        // proxy.
        if (o == null || getClass() != o.getClass()) return false;
        RlmMsgListPersonalRealmProxy aRlmMsgListPersonal = (RlmMsgListPersonalRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aRlmMsgListPersonal.proxyState.getRealm$realm().getPath();
        // Paths are compared with null on either side handled; two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aRlmMsgListPersonal.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last, after path and table name have matched.
        if (proxyState.getRow$realm().getIndex() != aRlmMsgListPersonal.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
