/*
 * Maps the DiaryRecord model onto the Realm table named RlmDiaryInfo. Each proxy instance wraps
 * one row through proxyState, and its realmGet$/realmSet$ accessors read and write three columns:
 * identifier (a string primary key), createTime (a nullable long) and data (a link list to
 * RlmDiarySectionInfo). Their column indices come from RlmDiaryInfoColumnInfo. Static helpers
 * build the expected schema, create or update rows from a JSONObject or a JsonReader stream, copy
 * unmanaged objects into a Realm, insert rows through native table calls and make detached copies.
 * Managed proxies are built by filling the thread-local BaseRealm.objectContext, calling the
 * constructor, then clearing the context in a finally block. The copy and insert paths share a
 * cache map, so a source object met again, such as a shared list item, reuses the row already made
 * for it.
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

import me.selledex.realm.model.DiaryRecord;
import me.selledex.realm.model.DiarySectionRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RlmDiaryInfoRealmProxy extends DiaryRecord
        implements RealmObjectProxy, RlmDiaryInfoRealmProxyInterface {

    /**
     * Holds the column indices of the three persisted fields, looked up by name in the
     * RlmDiaryInfo object schema, so accessors index the row directly instead of resolving names
     * on every call.
     */
    static final class RlmDiaryInfoColumnInfo extends ColumnInfo {
        long identifierIndex;
        long createTimeIndex;
        long dataIndex;

        RlmDiaryInfoColumnInfo(OsSchemaInfo schemaInfo) {
            // Sized for the three columns registered just below.
            super(3);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("RlmDiaryInfo");
            this.identifierIndex = addColumnDetails("identifier", objectSchemaInfo);
            this.createTimeIndex = addColumnDetails("createTime", objectSchemaInfo);
            this.dataIndex = addColumnDetails("data", objectSchemaInfo);
        }

        /**
         * Builds a copy of src by passing it and the mutable flag to the base constructor, then
         * copying the three indices over.
         */
        RlmDiaryInfoColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new RlmDiaryInfoColumnInfo(this, mutable);
        }

        /**
         * Both arguments must really be RlmDiaryInfoColumnInfo, or the casts throw
         * ClassCastException.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final RlmDiaryInfoColumnInfo src = (RlmDiaryInfoColumnInfo) rawSrc;
            final RlmDiaryInfoColumnInfo dst = (RlmDiaryInfoColumnInfo) rawDst;
            dst.identifierIndex = src.identifierIndex;
            dst.createTimeIndex = src.createTimeIndex;
            dst.dataIndex = src.dataIndex;
        }
    }

    /**
     * Built once when the class loads; getExpectedObjectSchemaInfo hands out this same instance
     * every time.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    private static final List<String> FIELD_NAMES;
    static {
        // Field names are listed in the same order as the schema declares them, then wrapped
        // read-only so getFieldNames can return the shared list without copying it.
        List<String> fieldNames = new ArrayList<String>(3);
        fieldNames.add("identifier");
        fieldNames.add("createTime");
        fieldNames.add("data");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Set only by realm$injectObjectContext and null until then, so no accessor may run before
     * injection.
     */
    private RlmDiaryInfoColumnInfo columnInfo;
    /**
     * Carries this object's Realm, row, acceptDefaultValue flag and excluded fields; it is bound
     * once and never replaced.
     */
    private ProxyState<DiaryRecord> proxyState;
    /**
     * Lazily built wrapper around the row's data link list; realmGet$data caches it so repeated
     * calls return the same RealmList.
     */
    private RealmList<DiarySectionRecord> dataRealmList;

    /**
     * proxyState must already be non-null when this body runs; it comes from
     * realm$injectObjectContext, which reads the thread-local context that the callers in this
     * class fill before calling new. Marking construction finished ends the window in which
     * setters ignore writes or write default values.
     */
    RlmDiaryInfoRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Returns early if proxyState is already set, so a second call keeps the first binding.
     * Otherwise it reads the thread-local RealmObjectContext filled by objectContext.set and
     * copies its Realm, row, default-value flag and exclude list into a new ProxyState.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (RlmDiaryInfoColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<DiaryRecord>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$identifier() {
        // Checks the owning Realm first so a read is never made through a row whose Realm is no
        // longer valid.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.identifierIndex);
    }

    @Override
    public void realmSet$identifier(String value) {
        // While under construction the write is ignored, because the row already receives its key
        // when it is created through createObjectInternal or createRowWithPrimaryKey. After
        // construction every call throws RealmException, once the Realm has been checked, so a
        // managed object's key can never change.
        if (proxyState.isUnderConstruction()) {
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'identifier' cannot be changed after object was created.");
    }

    @Override
    @SuppressWarnings("cast")
    public Long realmGet$createTime() {
        proxyState.getRealm$realm().checkIfValid();
        // The column can hold null, so a null cell comes back as null rather than as 0.
        if (proxyState.getRow$realm().isNull(columnInfo.createTimeIndex)) {
            return null;
        }
        return (java.lang.Long) proxyState.getRow$realm().getLong(columnInfo.createTimeIndex);
    }

    @Override
    public void realmSet$createTime(Long value) {
        // During construction a value is written only when the context accepts default values;
        // otherwise the write is dropped. Accepted writes go through the row's Table with a
        // trailing true instead of through the Row itself.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.createTimeIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.createTimeIndex, row.getIndex(), (long) value, true);
            }
            return;
        }
        // After construction the Realm must be valid. A null value clears the cell; any other
        // value is unboxed and stored.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.createTimeIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.createTimeIndex, (long) value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public RealmList<DiarySectionRecord> realmGet$data() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (dataRealmList != null) {
            return dataRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.dataIndex);
            dataRealmList = new RealmList<DiarySectionRecord>(DiarySectionRecord.class, osList, proxyState.getRealm$realm());
            return dataRealmList;
        }
    }

    @Override
    public void realmSet$data(RealmList<DiarySectionRecord> value) {
        // During construction the list is written only when defaults are accepted and 'data' is
        // not in the exclude list. createOrUpdateUsingJsonObject adds 'data' there when the JSON
        // carries that key, so the JSON's list is used instead of the model's default.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("data")) {
                return;
            }
            // An unmanaged input list is rebuilt item by item. Null and already managed items are
            // kept as they are, and each unmanaged item is copied in with copyToRealm. The cast
            // assumes the owning Realm is a Realm instance.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<DiarySectionRecord> original = value;
                value = new RealmList<DiarySectionRecord>();
                for (DiarySectionRecord item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // Reached after construction, and also during construction when a default list has been
        // accepted.
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.dataIndex);
        // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
        if (value != null && value.size() == osList.size()) {
            // Example: with 3 stored links and 3 input items, slots 0 to 2 are overwritten with
            // setRow; with 3 stored and 2 given, the list is emptied and both items are appended.
            // Every item goes through checkValidObject and is cast to RealmObjectProxy to read its
            // row index, so each item must be a proxy.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                DiarySectionRecord linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // A null input leaves the list empty after removeAll; the column itself remains.
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                DiarySectionRecord linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Declares three persisted properties for RlmDiaryInfo: identifier as a string, createTime as
     * an integer, and data as a list linking to RlmDiarySectionInfo.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RlmDiaryInfo", 3, 0);
        builder.addPersistedProperty("identifier", RealmFieldType.STRING, true, true, false);
        builder.addPersistedProperty("createTime", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedLinkProperty("data", RealmFieldType.LIST, "RlmDiarySectionInfo");
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Each call builds a fresh RlmDiaryInfoColumnInfo from the given schema.
     */
    public static RlmDiaryInfoColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new RlmDiaryInfoColumnInfo(schemaInfo);
    }

    /**
     * Returns the table class name RlmDiaryInfo, which differs from the Java model name
     * DiaryRecord.
     */
    public static String getSimpleClassName() {
        return "RlmDiaryInfo";
    }

    /**
     * The returned list is the shared unmodifiable one, so callers cannot change it.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update true, looks for an existing row by identifier and wraps it in a proxy. When
     * update is false or no row matches, it creates a row keyed by the JSON value. Then it applies
     * createTime and data only when those keys are present, so absent keys leave stored or default
     * values alone.
     */
    @SuppressWarnings("cast")
    public static DiaryRecord createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = new ArrayList<String>(1);
        DiaryRecord obj = null;
        if (update) {
            Table table = realm.getTable(DiaryRecord.class);
            long pkColumnIndex = ((RlmDiaryInfoColumnInfo) realm.getSchema().getColumnInfo(DiaryRecord.class)).identifierIndex;
            long rowIndex = Table.NO_MATCH;
            // org.json's isNull is also true when the key is absent, so a missing identifier
            // searches for a row with a null key.
            if (json.isNull("identifier")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("identifier"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The proxy constructor takes its row from this thread-local context, so the
                    // context is set just before new and cleared in finally, even if construction
                    // throws.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(DiaryRecord.class), false, Collections.<String> emptyList());
                    obj = new io.realm.RlmDiaryInfoRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // Excluding 'data' keeps the model's default list from being written during
            // construction; the JSON's own list is applied further down.
            if (json.has("data")) {
                excludeFields.add("data");
            }
            // Only reached when no existing row was used; the key must appear, as a value or as
            // null, or IllegalArgumentException is thrown.
            if (json.has("identifier")) {
                if (json.isNull("identifier")) {
                    obj = (io.realm.RlmDiaryInfoRealmProxy) realm.createObjectInternal(DiaryRecord.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.RlmDiaryInfoRealmProxy) realm.createObjectInternal(DiaryRecord.class, json.getString("identifier"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'identifier'.");
            }
        }

        final RlmDiaryInfoRealmProxyInterface objProxy = (RlmDiaryInfoRealmProxyInterface) obj;
        if (json.has("createTime")) {
            if (json.isNull("createTime")) {
                objProxy.realmSet$createTime(null);
            } else {
                objProxy.realmSet$createTime((long) json.getLong("createTime"));
            }
        }
        if (json.has("data")) {
            if (json.isNull("data")) {
                objProxy.realmSet$data(null);
            } else {
                // The stored list is cleared and rebuilt in array order. For example, a JSON array
                // of 2 objects on a row that held 5 links leaves exactly 2. Each element goes
                // through the section proxy's createOrUpdateUsingJsonObject with the same update
                // flag, so nested sections are matched or created the same way.
                objProxy.realmGet$data().clear();
                JSONArray array = json.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    DiarySectionRecord item = RlmDiarySectionInfoRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$data().add(item);
                }
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object into an unmanaged DiaryRecord, then copies it in with copyToRealm, so
     * the Realm receives nothing until the whole object has been parsed. Unknown names are
     * skipped, and explicit nulls are consumed with skipValue before null is stored. JsonReader
     * needs API 11.
     */
    @TargetApi(11)
    public static DiaryRecord createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        // Built unmanaged, so the setters below store plain field values rather than touching a
        // row.
        final DiaryRecord obj = new DiaryRecord();
        final RlmDiaryInfoRealmProxyInterface objProxy = (RlmDiaryInfoRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("identifier")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$identifier(reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$identifier(null);
                }
                // The key only needs to appear; an explicit null still counts as present.
                jsonHasPrimaryKey = true;
            } else if (name.equals("createTime")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$createTime((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$createTime(null);
                }
            } else if (name.equals("data")) {
                if (reader.peek() != JsonToken.NULL) {
                    // A fresh unmanaged list is attached, then filled with sections parsed from
                    // the same reader by the section proxy; each of those calls must consume
                    // exactly one array element.
                    objProxy.realmSet$data(new RealmList<DiarySectionRecord>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        DiarySectionRecord item = RlmDiarySectionInfoRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$data().add(item);
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                    objProxy.realmSet$data(null);
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after endObject, so the reader has consumed the whole object even when the
        // key is missing.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'identifier'.");
        }
        return realm.copyToRealm(obj);
    }

    /**
     * Returns object unchanged when it is already managed by a Realm with the same path, and
     * rejects a managed object from another thread. A source already in the cache returns its
     * earlier result. With update true, an existing row with the same identifier is wrapped and
     * filled from object; otherwise copy creates a new row.
     */
    public static DiaryRecord copyOrUpdate(Realm realm, DiaryRecord object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            // The thread check comes before the path check, so an object from another thread is
            // rejected even when it lives in the same file.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (DiaryRecord) cachedRealmObject;
        }

        DiaryRecord realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(DiaryRecord.class);
            long pkColumnIndex = ((RlmDiaryInfoColumnInfo) realm.getSchema().getColumnInfo(DiaryRecord.class)).identifierIndex;
            long rowIndex = Table.NO_MATCH;
            String value = ((RlmDiaryInfoRealmProxyInterface) object).realmGet$identifier();
            if (value == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, value);
            }
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(DiaryRecord.class), false, Collections.<String> emptyList());
                    realmObject = new io.realm.RlmDiaryInfoRealmProxy();
                    // Cached before update runs, so the same source met again later in this call
                    // tree reuses this proxy instead of being copied again.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // canUpdate is false when update was false or when no row matched, so copy also covers the
        // case of an update that finds nothing; it still passes update on to nested items.
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a row keyed by the source identifier and caches it before copying any fields, so
     * repeated references to the source resolve to it. Then it copies createTime and rebuilds
     * data, taking each item from the cache or copying it with the section proxy's copyOrUpdate.
     */
    public static DiaryRecord copy(Realm realm, DiaryRecord newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (DiaryRecord) cachedRealmObject;
        }

        // Default values are rejected here.
        DiaryRecord realmObject = realm.createObjectInternal(DiaryRecord.class, ((RlmDiaryInfoRealmProxyInterface) newObject).realmGet$identifier(), false, Collections.<String>emptyList());
        cache.put(newObject, (RealmObjectProxy) realmObject);

        RlmDiaryInfoRealmProxyInterface realmObjectSource = (RlmDiaryInfoRealmProxyInterface) newObject;
        RlmDiaryInfoRealmProxyInterface realmObjectCopy = (RlmDiaryInfoRealmProxyInterface) realmObject;

        // The proxy from createObjectInternal has finished construction, so this setter writes
        // straight to the row.
        realmObjectCopy.realmSet$createTime(realmObjectSource.realmGet$createTime());

        RealmList<DiarySectionRecord> dataList = realmObjectSource.realmGet$data();
        // A null source list leaves the new row's list untouched; a non-null one clears it and
        // refills it in source order.
        if (dataList != null) {
            RealmList<DiarySectionRecord> dataRealmList = realmObjectCopy.realmGet$data();
            dataRealmList.clear();
            for (int i = 0; i < dataList.size(); i++) {
                DiarySectionRecord dataItem = dataList.get(i);
                DiarySectionRecord cachedfloatRealmObject = (DiarySectionRecord) cache.get(dataItem);
                if (cachedfloatRealmObject != null) {
                    dataRealmList.add(cachedfloatRealmObject);
                } else {
                    dataRealmList.add(RlmDiarySectionInfoRealmProxy.copyOrUpdate(realm, dataItem, update, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * Writes object into the table through native calls without building a managed proxy, and
     * returns its row index. An object already managed by a Realm with the same path returns its
     * own row index. Otherwise a new row is created with the identifier as key. If a row with that
     * key, or with a null key for a null identifier, already exists,
     * throwDuplicatePrimaryKeyException is called instead.
     */
    public static long insert(Realm realm, DiaryRecord object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objectProxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(DiaryRecord.class);
        long tableNativePtr = table.getNativePtr();
        RlmDiaryInfoColumnInfo columnInfo = (RlmDiaryInfoColumnInfo) realm.getSchema().getColumnInfo(DiaryRecord.class);
        long pkColumnIndex = columnInfo.identifierIndex;
        String identifier = ((RlmDiaryInfoRealmProxyInterface) object).realmGet$identifier();
        long rowIndex = Table.NO_MATCH;
        if (identifier == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, identifier);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, identifier);
        } else {
            Table.throwDuplicatePrimaryKeyException(identifier);
        }
        // Recorded before the list is written, so the same object met again during this insert
        // maps to this row.
        cache.put(object, rowIndex);
        RlmDiaryInfoRealmProxyInterface objectProxy = (RlmDiaryInfoRealmProxyInterface) object;
        Number realmGet$createTime = objectProxy.realmGet$createTime();
        // A null createTime is not written, so the new row keeps the column's initial value.
        if (realmGet$createTime != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.createTimeIndex, rowIndex, realmGet$createTime.longValue(), false);
        }

        RealmList<DiarySectionRecord> dataList = objectProxy.realmGet$data();
        if (dataList != null) {
            // Items are appended in source order. Each one comes from the cache or is inserted
            // through the section proxy's insert, which returns its row index.
            OsList dataOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.dataIndex);
            for (DiarySectionRecord dataItem : dataList) {
                Long cacheItemIndexdata = cache.get(dataItem);
                if (cacheItemIndexdata == null) {
                    cacheItemIndexdata = RlmDiarySectionInfoRealmProxy.insert(realm, dataItem, cache);
                }
                dataOsList.addRow(cacheItemIndexdata);
            }
        }

        return rowIndex;
    }

    /**
     * Batch form of insert. The table, column info and key column are resolved once, then each
     * object runs the same steps. Objects already in the cache are skipped, and objects managed by
     * a Realm with the same path only have their row index recorded. Nothing is returned; callers
     * read row indices from the cache.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(DiaryRecord.class);
        long tableNativePtr = table.getNativePtr();
        RlmDiaryInfoColumnInfo columnInfo = (RlmDiaryInfoColumnInfo) realm.getSchema().getColumnInfo(DiaryRecord.class);
        long pkColumnIndex = columnInfo.identifierIndex;
        DiaryRecord object = null;
        while (objects.hasNext()) {
            object = (DiaryRecord) objects.next();
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy objectProxy = (RealmObjectProxy) object;
                    if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, objectProxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                String identifier = ((RlmDiaryInfoRealmProxyInterface) object).realmGet$identifier();
                long rowIndex = Table.NO_MATCH;
                if (identifier == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, identifier);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, identifier);
                } else {
                    Table.throwDuplicatePrimaryKeyException(identifier);
                }
                cache.put(object, rowIndex);
                RlmDiaryInfoRealmProxyInterface objectProxy = (RlmDiaryInfoRealmProxyInterface) object;
                Number realmGet$createTime = objectProxy.realmGet$createTime();
                if (realmGet$createTime != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.createTimeIndex, rowIndex, realmGet$createTime.longValue(), false);
                }
                RealmList<DiarySectionRecord> dataList = objectProxy.realmGet$data();
                if (dataList != null) {
                    OsList dataOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.dataIndex);
                    for (DiarySectionRecord dataItem : dataList) {
                        Long cacheItemIndexdata = cache.get(dataItem);
                        if (cacheItemIndexdata == null) {
                            cacheItemIndexdata = RlmDiarySectionInfoRealmProxy.insert(realm, dataItem, cache);
                        }
                        dataOsList.addRow(cacheItemIndexdata);
                    }
                }
            }
        }
    }

    /**
     * Like insert, except that an existing row with the same identifier is reused instead of
     * raising a duplicate error, and every column is overwritten. A null createTime clears the
     * cell, and a null data list leaves the stored list empty.
     */
    public static long insertOrUpdate(Realm realm, DiaryRecord object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objectProxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(DiaryRecord.class);
        long tableNativePtr = table.getNativePtr();
        RlmDiaryInfoColumnInfo columnInfo = (RlmDiaryInfoColumnInfo) realm.getSchema().getColumnInfo(DiaryRecord.class);
        long pkColumnIndex = columnInfo.identifierIndex;
        String identifier = ((RlmDiaryInfoRealmProxyInterface) object).realmGet$identifier();
        long rowIndex = Table.NO_MATCH;
        if (identifier == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, identifier);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, identifier);
        }
        cache.put(object, rowIndex);
        RlmDiaryInfoRealmProxyInterface objectProxy = (RlmDiaryInfoRealmProxyInterface) object;
        Number realmGet$createTime = objectProxy.realmGet$createTime();
        if (realmGet$createTime != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.createTimeIndex, rowIndex, realmGet$createTime.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createTimeIndex, rowIndex, false);
        }

        OsList dataOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.dataIndex);
        RealmList<DiarySectionRecord> dataList = objectProxy.realmGet$data();
        // Example: 2 stored links and 2 source items replace both slots in place; 2 stored and 3
        // given empty the list and append all 3.
        if (dataList != null && dataList.size() == dataOsList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            int objectCount = dataList.size();
            for (int i = 0; i < objectCount; i++) {
                DiarySectionRecord dataItem = dataList.get(i);
                Long cacheItemIndexdata = cache.get(dataItem);
                if (cacheItemIndexdata == null) {
                    cacheItemIndexdata = RlmDiarySectionInfoRealmProxy.insertOrUpdate(realm, dataItem, cache);
                }
                dataOsList.setRow(i, cacheItemIndexdata);
            }
        } else {
            dataOsList.removeAll();
            if (dataList != null) {
                for (DiarySectionRecord dataItem : dataList) {
                    Long cacheItemIndexdata = cache.get(dataItem);
                    if (cacheItemIndexdata == null) {
                        cacheItemIndexdata = RlmDiarySectionInfoRealmProxy.insertOrUpdate(realm, dataItem, cache);
                    }
                    dataOsList.addRow(cacheItemIndexdata);
                }
            }
        }

        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the same per-object steps. Cached objects are skipped,
     * and same-path managed objects only have their row index recorded.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(DiaryRecord.class);
        long tableNativePtr = table.getNativePtr();
        RlmDiaryInfoColumnInfo columnInfo = (RlmDiaryInfoColumnInfo) realm.getSchema().getColumnInfo(DiaryRecord.class);
        long pkColumnIndex = columnInfo.identifierIndex;
        DiaryRecord object = null;
        while (objects.hasNext()) {
            object = (DiaryRecord) objects.next();
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy objectProxy = (RealmObjectProxy) object;
                    if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, objectProxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                String identifier = ((RlmDiaryInfoRealmProxyInterface) object).realmGet$identifier();
                long rowIndex = Table.NO_MATCH;
                if (identifier == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, identifier);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, identifier);
                }
                cache.put(object, rowIndex);
                RlmDiaryInfoRealmProxyInterface objectProxy = (RlmDiaryInfoRealmProxyInterface) object;
                Number realmGet$createTime = objectProxy.realmGet$createTime();
                if (realmGet$createTime != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.createTimeIndex, rowIndex, realmGet$createTime.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.createTimeIndex, rowIndex, false);
                }

                OsList dataOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.dataIndex);
                RealmList<DiarySectionRecord> dataList = objectProxy.realmGet$data();
                if (dataList != null && dataList.size() == dataOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
                    int objectCount = dataList.size();
                    for (int i = 0; i < objectCount; i++) {
                        DiarySectionRecord dataItem = dataList.get(i);
                        Long cacheItemIndexdata = cache.get(dataItem);
                        if (cacheItemIndexdata == null) {
                            cacheItemIndexdata = RlmDiarySectionInfoRealmProxy.insertOrUpdate(realm, dataItem, cache);
                        }
                        dataOsList.setRow(i, cacheItemIndexdata);
                    }
                } else {
                    dataOsList.removeAll();
                    if (dataList != null) {
                        for (DiarySectionRecord dataItem : dataList) {
                            Long cacheItemIndexdata = cache.get(dataItem);
                            if (cacheItemIndexdata == null) {
                                cacheItemIndexdata = RlmDiarySectionInfoRealmProxy.insertOrUpdate(realm, dataItem, cache);
                            }
                            dataOsList.addRow(cacheItemIndexdata);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds an unmanaged DiaryRecord from a managed one, following data links no deeper than
     * maxDepth, and returns null for null input or when currentDepth exceeds maxDepth. The cache
     * keeps, for each source, its copy and the smallest depth at which it was met. Meeting the
     * source again at the same or a greater depth returns that copy; meeting it at a smaller depth
     * refills it so its links reach further.
     */
    public static DiaryRecord createDetachedCopy(DiaryRecord realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        DiaryRecord unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new DiaryRecord();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (DiaryRecord)cachedObject.object;
            }
            unmanagedObject = (DiaryRecord)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        RlmDiaryInfoRealmProxyInterface unmanagedCopy = (RlmDiaryInfoRealmProxyInterface) unmanagedObject;
        RlmDiaryInfoRealmProxyInterface realmSource = (RlmDiaryInfoRealmProxyInterface) realmObject;
        // unmanagedObject is a plain DiaryRecord, so these calls use the model's own setters
        // rather than the proxy's primary-key check.
        unmanagedCopy.realmSet$identifier(realmSource.realmGet$identifier());
        unmanagedCopy.realmSet$createTime(realmSource.realmGet$createTime());

        // Deep copy of data
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$data(null);
        } else {
            RealmList<DiarySectionRecord> managementdataList = realmSource.realmGet$data();
            RealmList<DiarySectionRecord> unmanagedmanagementdataList = new RealmList<DiarySectionRecord>();
            // The new list is attached before it is filled, and items are added in source order.
            unmanagedCopy.realmSet$data(unmanagedmanagementdataList);
            int nextDepth = currentDepth + 1;
            int size = managementdataList.size();
            for (int i = 0; i < size; i++) {
                DiarySectionRecord item = RlmDiarySectionInfoRealmProxy.createDetachedCopy(managementdataList.get(i), nextDepth, maxDepth, cache);
                unmanagedmanagementdataList.add(item);
            }
        }

        return unmanagedObject;
    }

    /**
     * Overwrites the managed realmObject with newObject's createTime and data, leaves identifier
     * alone, and returns realmObject. Nested sections are always resolved through the cache or
     * through copyOrUpdate with update true. A null source list empties the target, and equal
     * sizes replace slots in place; for example, 3 stored and 3 given set slots 0 to 2.
     */
    static DiaryRecord update(Realm realm, DiaryRecord realmObject, DiaryRecord newObject, Map<RealmModel, RealmObjectProxy> cache) {
        RlmDiaryInfoRealmProxyInterface realmObjectTarget = (RlmDiaryInfoRealmProxyInterface) realmObject;
        RlmDiaryInfoRealmProxyInterface realmObjectSource = (RlmDiaryInfoRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$createTime(realmObjectSource.realmGet$createTime());
        RealmList<DiarySectionRecord> dataList = realmObjectSource.realmGet$data();
        RealmList<DiarySectionRecord> dataRealmList = realmObjectTarget.realmGet$data();
        if (dataList != null && dataList.size() == dataRealmList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            int objectCount = dataList.size();
            for (int i = 0; i < objectCount; i++) {
                DiarySectionRecord dataItem = dataList.get(i);
                DiarySectionRecord cachedfloatRealmObject = (DiarySectionRecord) cache.get(dataItem);
                if (cachedfloatRealmObject != null) {
                    dataRealmList.set(i, cachedfloatRealmObject);
                } else {
                    dataRealmList.set(i, RlmDiarySectionInfoRealmProxy.copyOrUpdate(realm, dataItem, true, cache));
                }
            }
        } else {
            dataRealmList.clear();
            if (dataList != null) {
                for (int i = 0; i < dataList.size(); i++) {
                    DiarySectionRecord dataItem = dataList.get(i);
                    DiarySectionRecord cachedfloatRealmObject = (DiarySectionRecord) cache.get(dataItem);
                    if (cachedfloatRealmObject != null) {
                        dataRealmList.add(cachedfloatRealmObject);
                    } else {
                        dataRealmList.add(RlmDiarySectionInfoRealmProxy.copyOrUpdate(realm, dataItem, true, cache));
                    }
                }
            }
        }
        return realmObject;
    }

    /**
     * Returns "Invalid object" before any accessor runs, because accessors check validity.
     * Otherwise it prints identifier, createTime and only the size of data, for example
     * RlmDiaryInfo =
     * proxy[{identifier:a},{createTime:5},{data:RealmList<RlmDiarySectionInfo>[2]}].
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RlmDiaryInfo = proxy[");
        stringBuilder.append("{identifier:");
        stringBuilder.append(realmGet$identifier() != null ? realmGet$identifier() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createTime:");
        stringBuilder.append(realmGet$createTime() != null ? realmGet$createTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{data:");
        stringBuilder.append("RealmList<RlmDiarySectionInfo>[").append(realmGet$data().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Lets the static helpers reach another proxy's Realm and row through the RealmObjectProxy
     * interface.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the Realm path, the table name and the row index with the 17/31 scheme, folding the
     * 64-bit index into 32 bits by XOR of its two halves. equals compares these same three values,
     * so the two stay consistent.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they have the same class, Realm path, table name and row index,
     * so separate proxy instances for the same row compare equal; field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RlmDiaryInfoRealmProxy aRlmDiaryInfo = (RlmDiaryInfoRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aRlmDiaryInfo.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aRlmDiaryInfo.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aRlmDiaryInfo.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
