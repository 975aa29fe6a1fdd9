/*
 * greenDAO session that owns one DAO per listing entity: flats, cottages, commercial, baths and
 * lots. The constructor copies each DAO's config from the map, gives the copy the requested
 * identity scope, builds the DAO on it and registers it under its entity class. That registration
 * is how getDao(entityClass) later finds the DAO. clear calls clear on the identity scope of all
 * five configs.
 */
package by.dranerix.android;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig flatDetailsItemDaoConfig;
    private final DaoConfig cottageDetailsItemDaoConfig;
    private final DaoConfig commercialDetailsItemDaoConfig;
    private final DaoConfig bathsDetailsItemDaoConfig;
    private final DaoConfig lotDetailsItemDaoConfig;

    private final FlatDetailsItemDao flatDetailsItemDao;
    private final CottageDetailsItemDao cottageDetailsItemDao;
    private final CommercialDetailsItemDao commercialDetailsItemDao;
    private final BathsDetailsItemDao bathsDetailsItemDao;
    private final LotDetailsItemDao lotDetailsItemDao;

    /**
     * daoConfigMap must hold a config for all five DAO classes; a missing one makes get return
     * null and the clone call throw NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set here to this session, so the configs held in the
        // map are not changed.
        flatDetailsItemDaoConfig = daoConfigMap.get(FlatDetailsItemDao.class).clone();
        flatDetailsItemDaoConfig.initIdentityScope(type);

        cottageDetailsItemDaoConfig = daoConfigMap.get(CottageDetailsItemDao.class).clone();
        cottageDetailsItemDaoConfig.initIdentityScope(type);

        commercialDetailsItemDaoConfig = daoConfigMap.get(CommercialDetailsItemDao.class).clone();
        commercialDetailsItemDaoConfig.initIdentityScope(type);

        bathsDetailsItemDaoConfig = daoConfigMap.get(BathsDetailsItemDao.class).clone();
        bathsDetailsItemDaoConfig.initIdentityScope(type);

        lotDetailsItemDaoConfig = daoConfigMap.get(LotDetailsItemDao.class).clone();
        lotDetailsItemDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, since each takes its
        // config at construction.
        flatDetailsItemDao = new FlatDetailsItemDao(flatDetailsItemDaoConfig, this);
        cottageDetailsItemDao = new CottageDetailsItemDao(cottageDetailsItemDaoConfig, this);
        commercialDetailsItemDao = new CommercialDetailsItemDao(commercialDetailsItemDaoConfig, this);
        bathsDetailsItemDao = new BathsDetailsItemDao(bathsDetailsItemDaoConfig, this);
        lotDetailsItemDao = new LotDetailsItemDao(lotDetailsItemDaoConfig, this);

        // Registering by entity class lets callers pass an entity class, such as
        // PropertyType.daoEntityClass in DBAdapter, to getDao.
        registerDao(FlatDetailsItem.class, flatDetailsItemDao);
        registerDao(CottageDetailsItem.class, cottageDetailsItemDao);
        registerDao(CommercialDetailsItem.class, commercialDetailsItemDao);
        registerDao(BathsDetailsItem.class, bathsDetailsItemDao);
        registerDao(LotDetailsItem.class, lotDetailsItemDao);
    }
    
    public void clear() {
        flatDetailsItemDaoConfig.getIdentityScope().clear();
        cottageDetailsItemDaoConfig.getIdentityScope().clear();
        commercialDetailsItemDaoConfig.getIdentityScope().clear();
        bathsDetailsItemDaoConfig.getIdentityScope().clear();
        lotDetailsItemDaoConfig.getIdentityScope().clear();
    }

    public FlatDetailsItemDao getFlatDetailsItemDao() {
        return flatDetailsItemDao;
    }

    public CottageDetailsItemDao getCottageDetailsItemDao() {
        return cottageDetailsItemDao;
    }

    public CommercialDetailsItemDao getCommercialDetailsItemDao() {
        return commercialDetailsItemDao;
    }

    public BathsDetailsItemDao getBathsDetailsItemDao() {
        return bathsDetailsItemDao;
    }

    public LotDetailsItemDao getLotDetailsItemDao() {
        return lotDetailsItemDao;
    }

}
