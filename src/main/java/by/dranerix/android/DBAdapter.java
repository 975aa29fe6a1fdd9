/*
 * Stores history and favorite listings in a local SQLite database through greenDAO. Each property
 * type has its own table, found through PropertyType.daoEntityClass, and history and favorites
 * share that table, told apart by a RecordType column holding the IntentType ordinal. Column
 * handles are fetched by reflection from PropertyType.dbPropertyClass. Lookups, saves and deletes
 * match rows on RecordType and, for single entries, on PropertyId rather than on the row id.
 */
package by.dranerix.android;

import android.content.Context;

import by.dranerix.android.activity.searchresults.PropertyTypesActivity;
import by.dranerix.android.datasource.request.PagedRequestParams;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Date;
import java.util.List;

public class DBAdapter {
    private DaoSession daoSession;
    private DaoMaster.DevOpenHelper helper;

    public DBAdapter(Context c, String dbName) {
        initDatabase(c, dbName);
    }

    private void initDatabase(Context c, String dbName) {
        // Opening the writable database here creates the file if needed and can throw an
        // SQLiteException on the calling thread.
        helper = new DaoMaster.DevOpenHelper(c, dbName, null);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
        // No identity scope: every read builds its own entities, so screens that change an item
        // they were given (such as the details screen) do not change one shared with a list.
        daoSession = daoMaster.newSession(IdentityScopeType.None);
    }

    public List<PropertyDetailsItem> getHistory(PropertyType type, PagedRequestParams params) {
        return getEntries(PropertyTypesActivity.IntentType.HISTORY, type, params);
    }

    public List<PropertyDetailsItem> getFavorites(PropertyType type, PagedRequestParams params) {
        return getEntries(PropertyTypesActivity.IntentType.FAVORITES, type, params);
    }

    /**
     * Returns one page of rows of the given record type, newest UpdatedAt first, using the page
     * size as the limit and the page offset as the row offset. Because saveEntry stamps UpdatedAt
     * on every save, the most recently saved item leads page one.
     */
    private List<PropertyDetailsItem> getEntries(PropertyTypesActivity.IntentType intentType, PropertyType type, PagedRequestParams params) {
        AbstractDao<?, ?> dao = daoSession.getDao(type.daoEntityClass);
        Property p = getDBProperty(type, "RecordType");
        return (List<PropertyDetailsItem>) dao.queryBuilder()
                .where(p.eq(intentType.ordinal()))
                .orderDesc(getDBProperty(type, "UpdatedAt"))
                .limit(params.getPageSize())
                .offset(params.getPageOffset())
                .list();
    }

    public PropertyDetailsItem getHistoryEntry(PropertyType type, long id) {
        return getEntry(PropertyTypesActivity.IntentType.HISTORY, type, id);
    }

    public PropertyDetailsItem getFavoritesEntry(PropertyType type, long id) {
        return getEntry(PropertyTypesActivity.IntentType.FAVORITES, type, id);
    }

    /**
     * Matches by property id, not row id; if several rows match, only the first one returned is
     * used, and no match gives null.
     */
    private PropertyDetailsItem getEntry(PropertyTypesActivity.IntentType intentType, PropertyType type, long id) {
        AbstractDao<?, ?> dao = daoSession.getDao(type.daoEntityClass);
        Property pRecordType = getDBProperty(type, "RecordType");
        Property pPropertyId = getDBProperty(type, "PropertyId");
        List<?> items = dao.queryBuilder()
                .where(pRecordType.eq(intentType.ordinal()),
                        pPropertyId.eq(id)).list();
        return items.isEmpty() ? null : (PropertyDetailsItem) items.get(0);
    }

    public void saveToHistory(PropertyDetailsItem item) {
        saveEntry(PropertyTypesActivity.IntentType.HISTORY, item);
    }

    public void saveToFavorites(PropertyDetailsItem item) {
        saveEntry(PropertyTypesActivity.IntentType.FAVORITES, item);
    }

    private void saveEntry(PropertyTypesActivity.IntentType intentType, PropertyDetailsItem item) {
        // The item takes the id of the stored row of this record type with the same property id,
        // so insertOrReplace overwrites that row instead of adding a duplicate.
        PropertyDetailsItem storedItem = getEntry(intentType, item.propertyType, item.getPropertyId());
        item.setId(storedItem != null ? storedItem.getId() : null);
        // Marks the row as history or favorite; the ordinal is what every query filters on, so
        // reordering IntentType would change which list stored rows belong to.
        item.setRecordType(intentType.ordinal());
        // Renewed on every save, so re-saving an item moves it to the front of getEntries.
        item.setUpdatedAt(new Date());
        AbstractDao dao = daoSession.getDao(item.propertyType.daoEntityClass);
        // The caller's item keeps the id, record type and date set above after it is written.
        dao.insertOrReplace(item);
    }

    public int getHistoryEntriesSize(PropertyType type) {
        return getEntriesSize(PropertyTypesActivity.IntentType.HISTORY, type);
    }

    public int getFavoritesEntriesSize(PropertyType type) {
        return getEntriesSize(PropertyTypesActivity.IntentType.FAVORITES, type);
    }

    private int getEntriesSize(PropertyTypesActivity.IntentType intentType, PropertyType type) {
        AbstractDao<?, ?> dao = daoSession.getDao(type.daoEntityClass);
        Property p = getDBProperty(type, "RecordType");
        // Counts by loading every matching row; -1 means the RecordType column could not be found.
        return (null != p) ? dao.queryBuilder().where(p.eq(intentType.ordinal())).list().size() : -1;
    }

    public boolean clearHistory(PropertyType type) {
        return clearEntries(PropertyTypesActivity.IntentType.HISTORY, type);
    }

    public boolean clearFavorites(PropertyType type) {
        return clearEntries(PropertyTypesActivity.IntentType.FAVORITES, type);
    }

    private boolean clearEntries(PropertyTypesActivity.IntentType intentType, PropertyType type) {
        boolean cleared = false;
        AbstractDao<?, ?> dao = daoSession.getDao(type.daoEntityClass);
        Property p = getDBProperty(type, "RecordType");
        if (null != p) {
            // Removes every row of this record type in one statement; rows of the other record
            // type in the same table are untouched.
            dao.queryBuilder().where(p.eq(intentType.ordinal())).buildDelete().executeDeleteWithoutDetachingEntities();
            cleared = true;
        }
        return cleared;
    }

    public void deleteFromFavorites(PropertyDetailsItem item) {
        deleteEntry(PropertyTypesActivity.IntentType.FAVORITES, item);
    }

    /**
     * Deletes by record type and property id, so a favorite is removed even if the item's own row
     * id is unset, and a history row for the same property stays.
     */
    private void deleteEntry(PropertyTypesActivity.IntentType intentType, PropertyDetailsItem item) {
        AbstractDao<?, ?> dao = daoSession.getDao(item.propertyType.daoEntityClass);
        Property pRecordType = getDBProperty(item.propertyType, "RecordType");
        Property pPropertyId = getDBProperty(item.propertyType, "PropertyId");
        dao.queryBuilder()
                .where(pRecordType.eq(intentType.ordinal()),
                        pPropertyId.eq(item.getPropertyId()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public boolean isInFavorites(PropertyDetailsItem item) {
        return getEntry(PropertyTypesActivity.IntentType.FAVORITES, item.propertyType, item.getPropertyId()) != null;
    }

    private Property getDBProperty(PropertyType type, String fieldName) {
        Property p = null;
        try {
            // Reads a public static field such as RecordType or UpdatedAt from the type's
            // property-constants class; any failure is printed and yields null.
            p = (Property) type.dbPropertyClass.getField(fieldName).get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return p;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public void close() {
        helper.close();
    }
}
