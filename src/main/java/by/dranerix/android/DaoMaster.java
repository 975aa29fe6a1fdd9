/*
 * Sets up the SQLite schema and greenDAO session factory for the five listing tables.
 * createAllTables and dropAllTables build their SQL from each DAO's DaoConfig, using the column
 * types from PropertyDetailsItemDao.getSqlType. DevOpenHelper calls them when Android's
 * SQLiteOpenHelper creates or upgrades the database file. The DaoMaster constructor registers the
 * same five DAO classes, and newSession passes their configs into each DaoSession.
 */
package by.dranerix.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Arrays;
import java.util.List;

/**
 * Master of DAO (schema version 1): knows all DAOs, one table per listing type.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both SQLiteOpenHelper and AbstractDaoMaster; raising it makes DevOpenHelper drop
     * and recreate every table, discarding stored rows.
     */
    public static final int SCHEMA_VERSION = 1;

    private static List<DaoConfig> getDaoConfigs(SQLiteDatabase db) {
        // Builds fresh configs only to read table names and properties. The list must name the
        // same DAO classes the constructor registers, or a table will be missing or left over.
        return Arrays.asList(new DaoConfig(db, FlatDetailsItemDao.class),
                new DaoConfig(db, CottageDetailsItemDao.class),
                new DaoConfig(db, CommercialDetailsItemDao.class),
                new DaoConfig(db, BathsDetailsItemDao.class),
                new DaoConfig(db, LotDetailsItemDao.class));
    }

    /**
     * Creates the tables with a column per property, e.g. "'PRICE' REAL".
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        for (DaoConfig config : getDaoConfigs(db)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "")
                    .append("'").append(config.tablename).append("' (");
            for (Property property : config.properties) {
                // The comma goes before every property except ordinal 0, so the key property must
                // come first. For the baths table this yields CREATE TABLE 'BATHS_DETAILS_ITEM'
                // ('_id' INTEGER PRIMARY KEY, 'PROPERTY_ID' INTEGER, ... 'CAPACITY' INTEGER).
                sql.append(property.ordinal > 0 ? ", '" : "'").append(property.columnName).append("' ")
                        .append(PropertyDetailsItemDao.getSqlType(property));
            }
            db.execSQL(sql.append(")").toString());
        }
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        for (DaoConfig config : getDaoConfigs(db)) {
            // With ifExists false, a missing table makes execSQL throw; onUpgrade passes true so
            // partial schemas still drop.
            db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + config.tablename + "'");
        }
    }

    /**
     * WARNING: Drops all tables on upgrade. Use only during development.
     */
    public static class DevOpenHelper extends SQLiteOpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drop before create, since onCreate uses CREATE TABLE without IF NOT EXISTS and would
            // fail on an existing table.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds a DaoConfig into daoConfigMap, which both newSession methods
        // hand to DaoSession.
        registerDaoClass(FlatDetailsItemDao.class);
        registerDaoClass(CottageDetailsItemDao.class);
        registerDaoClass(CommercialDetailsItemDao.class);
        registerDaoClass(BathsDetailsItemDao.class);
        registerDaoClass(LotDetailsItemDao.class);
    }

    public DaoSession newSession() {
        // Session scope keeps one cached object per key within the session, so loading the same
        // row twice returns the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
