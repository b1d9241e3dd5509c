/*
 * Wraps the app's SQLite database "library.db" through an ORMLite open helper. The platform calls
 * onCreate to build both tables on first open and onUpgrade when the version rises. Both DAOs are
 * created lazily under the instance lock and cached in fields, so every caller shares one DAO per
 * table. The folio DAO builds its objects through the injected factory.
 */
package com.ZALDEDEX.TRTSporDijital.persistence;

import android.database.sqlite.SQLiteDatabase;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.model.Folio;
import com.ZALDEDEX.TRTSporDijital.model.FolioFactory;
import com.ZALDEDEX.TRTSporDijital.model.Subscription;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's database, with a table of folios and one of subscriptions.
 */
@Singleton
public class PersistenceManager extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "library.db";
    /**
     * Raising this number makes the helper call onUpgrade on an existing database, which discards
     * every stored folio and subscription.
     */
    private static final int DATABASE_VERSION = 1;

    private final FolioFactory _folioFactory;
    private Dao<Folio, String> _folioDao = null;
    private Dao<Subscription, Long> _subscriptionDao = null;

    @Inject
    public PersistenceManager(FolioFactory folioFactory) {
        super(MainApplication.getAppContext(), DATABASE_NAME, null, DATABASE_VERSION);
        _folioFactory = folioFactory;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Folio.class);
            TableUtils.createTable(connectionSource, Subscription.class);
        } catch (SQLException e) {
            // Rethrown unchecked because onCreate cannot declare SQLException, so the database
            // open that triggered it fails.
            throw new RuntimeException("Cannot create the database tables", e);
        }
    }

    /**
     * Nothing is kept across versions: the tables are made anew and the next update refills them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores drop errors, so a table that is already missing does not stop
            // the upgrade.
            TableUtils.dropTable(connectionSource, Folio.class, true);
            TableUtils.dropTable(connectionSource, Subscription.class, true);
        } catch (SQLException e) {
            throw new RuntimeException("Cannot drop the database tables", e);
        }
        // Recreates both tables empty once they are dropped.
        onCreate(database, connectionSource);
    }

    /** Its folios are created by FolioFactory. */
    public synchronized Dao<Folio, String> getFolioDao() throws SQLException {
        // Checked and set under the instance lock, so two threads calling at once still get a
        // single DAO.
        if (_folioDao == null) {
            _folioDao = getDao(Folio.class);
            // Installed once, when the DAO is created, so every folio this DAO reads is
            // instantiated through the factory.
            _folioDao.setObjectFactory(_folioFactory);
        }
        return _folioDao;
    }

    public synchronized Dao<Subscription, Long> getSubscriptionDao() throws SQLException {
        if (_subscriptionDao == null) {
            _subscriptionDao = getDao(Subscription.class);
        }
        return _subscriptionDao;
    }
}
