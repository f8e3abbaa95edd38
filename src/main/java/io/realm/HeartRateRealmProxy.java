/*
 * Maps a HeartRate model onto a Realm table row with three required columns: timestamp, rate and
 * syncedGoogleFit. The nested column-info class resolves each column's key from the schema, and
 * every getter and setter reads or writes the bound row through those keys. New managed proxies
 * are built by placing the realm, row and column info in the thread's shared object context, then
 * constructing the proxy, which copies that context into its own state. Static helpers copy
 * unmanaged objects into a realm, make unmanaged copies of managed ones, build the expected schema
 * and create objects from JSON.
 */
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartRateRealmProxy extends Models.HeartRate implements RealmObjectProxy {

    // Column keys of the "HeartRate" table
    static final class HeartRateColumnInfo extends ColumnInfo {
        long wakeLock;
        long handler;
        long bluetoothAdapter;
        long maxColumnIndex;

        HeartRateColumnInfo(OsSchemaInfo schemaInfo) {
            // Reserves room for the three columns registered below.
            super(3);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("HeartRate");
            this.wakeLock = addColumnDetails("timestamp", "timestamp", objectSchemaInfo);
            this.handler = addColumnDetails("rate", "rate", objectSchemaInfo);
            this.bluetoothAdapter = addColumnDetails("syncedGoogleFit", "syncedGoogleFit", objectSchemaInfo);
            // Kept so the object builder in copy can size its column buffer.
            this.maxColumnIndex = objectSchemaInfo.getMaxColumnIndex();
        }

        @Override
        protected final void copy(ColumnInfo other, ColumnInfo other2) {
            HeartRateColumnInfo heartRateColumnInfo = (HeartRateColumnInfo) other;
            HeartRateColumnInfo heartRateColumnInfo2 = (HeartRateColumnInfo) other2;
            heartRateColumnInfo2.wakeLock = heartRateColumnInfo.wakeLock;
            heartRateColumnInfo2.handler = heartRateColumnInfo.handler;
            heartRateColumnInfo2.bluetoothAdapter = heartRateColumnInfo.bluetoothAdapter;
            heartRateColumnInfo2.maxColumnIndex = heartRateColumnInfo.maxColumnIndex;
        }
    }

    /**
     * Built once at class load; it describes the table layout this proxy expects.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Column keys read by every accessor; assigned when the object context is injected.
     */
    private HeartRateColumnInfo ATTRS_04;
    private ProxyState<Models.HeartRate> context;

    HeartRateRealmProxy() {
        this.context.setConstructionFinished();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    // Creates a managed proxy bound to the given row through the thread's object context
    private static HeartRateRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // Default values are not accepted (false) and no fields are excluded; the column info
        // comes from the realm's schema for this model class.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(Models.HeartRate.class), false, Collections.emptyList());
        HeartRateRealmProxy proxy = new HeartRateRealmProxy();
        // Cleared only after construction, because constructing the proxy reads this thread-local
        // context.
        objectContext.clear();
        return proxy;
    }

    public static HeartRateColumnInfo createColumnInfo(OsSchemaInfo osSchemaInfo) {
        return new HeartRateColumnInfo(osSchemaInfo);
    }

    /**
     * Returns an object already managed by a realm at the same path unchanged, and rejects one
     * owned by a realm on another thread; otherwise it reuses an earlier copy from the map or
     * makes a new one.
     */
    public static Models.HeartRate copyOrUpdate(Realm realm, HeartRateColumnInfo heartRateColumnInfo, Models.HeartRate heartRate, boolean update, Map<RealmModel, RealmObjectProxy> map, Set<ImportFlag> set) {
        if (heartRate instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) heartRate;
            if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = realmObjectProxy.realmGet$proxyState().getRealm$realm();
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                } else if (otherRealm.getPath().equals(realm.getPath())) {
                    return heartRate;
                }
            }
        }
        BaseRealm.RealmObjectContext realmContext = BaseRealm.objectContext.get();
        RealmObjectProxy realmObjectProxy2 = map.get(heartRate);
        return realmObjectProxy2 != null ? (Models.HeartRate) realmObjectProxy2 : copy(realm, heartRateColumnInfo, heartRate, update, map, set);
    }

    public static Models.HeartRate copy(Realm realm, HeartRateColumnInfo heartRateColumnInfo, Models.HeartRate heartRate, boolean update, Map<RealmModel, RealmObjectProxy> map, Set<ImportFlag> set) {
        // The map records each source object already copied, so the same source yields one managed
        // object.
        RealmObjectProxy realmObjectProxy = map.get(heartRate);
        if (realmObjectProxy != null) {
            return (Models.HeartRate) realmObjectProxy;
        }
        Table table = realm.getTable(Models.HeartRate.class);
        // All three values are staged in the builder, and the row is created in one step by
        // createNewObject.
        OsObjectBuilder builder = new OsObjectBuilder(table, heartRateColumnInfo.maxColumnIndex, set);
        builder.addInteger(heartRateColumnInfo.wakeLock, Long.valueOf(heartRate.realmGetTimestamp()));
        builder.addInteger(heartRateColumnInfo.handler, Integer.valueOf(heartRate.realmGetRate()));
        builder.addBoolean(heartRateColumnInfo.bluetoothAdapter, Boolean.valueOf(heartRate.realmGetSyncedGoogleFit()));
        HeartRateRealmProxy newProxyInstance = newProxyInstance(realm, builder.createNewObject());
        // Recorded before returning so later lookups with the same source reuse this proxy.
        map.put(heartRate, newProxyInstance);
        return newProxyInstance;
    }

    // Copies the object into an unmanaged instance, reusing copies already made at a lower depth
    public static Models.HeartRate insert(Models.HeartRate heartRate, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> map) {
        if (currentDepth <= maxDepth && heartRate != null) {
            RealmObjectProxy.CacheData<RealmModel> cacheData = map.get(heartRate);
            Models.HeartRate unmanagedObject;
            if (cacheData == null) {
                unmanagedObject = new Models.HeartRate();
                map.put(heartRate, new RealmObjectProxy.CacheData<>(currentDepth, unmanagedObject));
            } else {
                if (currentDepth >= cacheData.minDepth) {
                    return (Models.HeartRate) cacheData.object;
                }
                unmanagedObject = (Models.HeartRate) cacheData.object;
                cacheData.minDepth = currentDepth;
            }

            unmanagedObject.realmSetTimestamp(heartRate.realmGetTimestamp());
            unmanagedObject.realmSetRate(heartRate.realmGetRate());
            unmanagedObject.realmSetSyncedGoogleFit(heartRate.realmGetSyncedGoogleFit());
            return unmanagedObject;
        }

        return null;
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Reserves three persisted properties and no computed ones.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("HeartRate", 3, 0);
        RealmFieldType realmFieldType = RealmFieldType.INTEGER;
        // The flags mark the property as not a primary key, not indexed and required, so nulls are
        // not allowed.
        builder.addPersistedProperty("timestamp", realmFieldType, false, false, true);
        builder.addPersistedProperty("rate", realmFieldType, false, false, true);
        builder.addPersistedProperty("syncedGoogleFit", RealmFieldType.BOOLEAN, false, false, true);
        return builder.build();
    }

    public static Models.HeartRate createOrUpdateUsingJsonObject(Realm realm, JSONObject jsonObject, boolean update) throws JSONException {
        // The row is created before any key is read, so a null value found below throws after the
        // object already exists.
        Models.HeartRate obj = realm.createObjectInternal(Models.HeartRate.class, true, Collections.emptyList());

        // A missing key leaves that column at its default; only an explicit null throws.
        if (jsonObject.has("timestamp")) {
            if (jsonObject.isNull("timestamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'timestamp' to null.");
            }

            obj.realmSetTimestamp(jsonObject.getLong("timestamp"));
        }

        if (jsonObject.has("rate")) {
            if (jsonObject.isNull("rate")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'rate' to null.");
            }

            // The value is read as an int to match the int setter.
            obj.realmSetRate(jsonObject.getInt("rate"));
        }

        if (jsonObject.has("syncedGoogleFit")) {
            if (jsonObject.isNull("syncedGoogleFit")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'syncedGoogleFit' to null.");
            }

            obj.realmSetSyncedGoogleFit(jsonObject.getBoolean("syncedGoogleFit"));
        }

        return obj;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && getClass() == obj.getClass()) {
            HeartRateRealmProxy heartRateRealmProxy = (HeartRateRealmProxy) obj;
            String path = this.context.getRealm$realm().getPath();
            String path2 = heartRateRealmProxy.context.getRealm$realm().getPath();
            if (path != null) {

                if (!path.equals(path2)) {
                    return false;
                }
            } else if (path2 != null) {
                return false;
            }
            String name = this.context.getRow$realm().getTable().getName();
            String name2 = heartRateRealmProxy.context.getRow$realm().getTable().getName();
            if (name != null) {
                if (!name.equals(name2)) {
                    return false;
                }
            } else if (name2 != null) {
                return false;
            }

            if (this.context.getRow$realm().getIndex() == heartRateRealmProxy.context.getRow$realm().getIndex()) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        String path = this.context.getRealm$realm().getPath();
        String name = this.context.getRow$realm().getTable().getName();
        long index = this.context.getRow$realm().getIndex();
        // Mixes path, table name and row index with the usual 31 multiplier, starting from 17 * 31
        // = 527. With a null path and name and index 5: 31 * (31 * 527) + 5 = 506452. The long
        // index is folded to an int by XORing its upper 32 bits into its lower ones.
        return (31 * ((31 * (527 + (path != null ? path.hashCode() : 0))) + (name != null ? name.hashCode() : 0))) + ((int) ((index >>> 32) ^ index));
    }

    @Override
    public void realmSetTimestamp(long value) {
        if (context.isUnderConstruction()) {
            if (!context.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = context.getRow$realm();
            row.getTable().setLong(ATTRS_04.wakeLock, row.getIndex(), value, true);
        } else {
            context.getRealm$realm().checkIfValid();
            context.getRow$realm().setLong(ATTRS_04.wakeLock, value);
        }
    }

    @Override
    public void realmSetRate(int value) {
        if (context.isUnderConstruction()) {
            if (!this.context.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.context.getRow$realm();
            row.getTable().setLong(ATTRS_04.handler, row.getIndex(), value, true);
        } else {
            context.getRealm$realm().checkIfValid();
            context.getRow$realm().setLong(ATTRS_04.handler, value);
        }
    }

    @Override
    public void realmSetSyncedGoogleFit(boolean value) {
        if (context.isUnderConstruction()) {
            if (!context.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = context.getRow$realm();
            row.getTable().setBoolean(ATTRS_04.bluetoothAdapter, row.getIndex(), value, true);
        } else {
            context.getRealm$realm().checkIfValid();
            context.getRow$realm().setBoolean(ATTRS_04.bluetoothAdapter, value);
        }
    }

    @Override 
    public int realmGetRate() {
        context.getRealm$realm().checkIfValid();
        // The stored long is narrowed back to int.
        return (int) context.getRow$realm().getLong(ATTRS_04.handler);
    }

    @Override 
    public boolean realmGetSyncedGoogleFit() {
        context.getRealm$realm().checkIfValid();
        return context.getRow$realm().getBoolean(ATTRS_04.bluetoothAdapter);
    }

    @Override 
    public ProxyState<?> realmGet$proxyState() {
        return context;
    }

    @Override 
    public void realm$injectObjectContext() {
        if (context != null) {
            return;
        }
        BaseRealm.RealmObjectContext realmContext = BaseRealm.objectContext.get();
        this.ATTRS_04 = (HeartRateColumnInfo) realmContext.getColumnInfo();
        this.context = new ProxyState<>(this);
        this.context.setRealm$realm(realmContext.getRealm());
        this.context.setRow$realm(realmContext.getRow());
        this.context.setAcceptDefaultValue$realm(realmContext.getAcceptDefaultValue());
        this.context.setExcludeFields$realm(realmContext.getExcludeFields());
    }

    @Override 
    public long realmGetTimestamp() {
        // Reads the column whose key is held in wakeLock.
        context.getRealm$realm().checkIfValid();
        return context.getRow$realm().getLong(ATTRS_04.wakeLock);
    }

    @Override 
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("HeartRate");
        stringBuilder.append(" = proxy[");
        stringBuilder.append("{timestamp:");
        stringBuilder.append(realmGetTimestamp());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{rate:");
        stringBuilder.append(realmGetRate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncedGoogleFit:");
        stringBuilder.append(realmGetSyncedGoogleFit());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
