/*
 * Keeps a store subscription as an ORMLite row in the subscriptions table and exposes a changed
 * signal for listeners. Rows are written through the DAO that the persistence manager in the
 * application graph provides. getHashKey builds a value key from the product id and start date,
 * for matching subscriptions regardless of their row id.
 */
package com.ZALDEDEX.TRTSporDijital.model;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.persistence.PersistenceManager;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * A subscription bought in the store. It is active while its end date is null.
 */
@DatabaseTable(tableName = "subscriptions")
public class Subscription {
    /**
     * Filled in by the database when the row is first created; it is 0 before that.
     */
    @DatabaseField(generatedId = true)
    private long _id;
    @DatabaseField
    private String _productId;
    @DatabaseField
    private Date _startDate;
    @DatabaseField
    private Date _endDate;

    private final SignalFactory.SignalImpl<List<PropertyChange<Subscription>>> _changedSignal = new SignalFactory.SignalImpl<List<PropertyChange<Subscription>>>();

    /** For ORMLite. */
    Subscription() {
    }

    /**
     * A new subscription has no end date, so it starts active.
     */
    public Subscription(String productId, Date startDate) {
        _productId = productId;
        _startDate = startDate;
    }

    public static Dao<Subscription, Long> getDao() throws SQLException {
        return MainApplication.getApplication().getApplicationGraph().get(PersistenceManager.class).getSubscriptionDao();
    }

    /** Creates or updates the subscription's row. */
    public synchronized void persist() throws SQLException {
        getDao().createOrUpdate(this);
    }

    /**
     * Built anew on each call from the product id and start date only. It leaves out the row id
     * and end date, so a stored subscription and a newly bought one with the same product and
     * start date give equal keys.
     */
    public SubscriptionHashKey getHashKey() {
        return new SubscriptionHashKey(_productId, _startDate);
    }

    public synchronized Date getEndDate() {
        return _endDate;
    }

    public Signal<List<PropertyChange<Subscription>>> getChangedSignal() {
        return _changedSignal;
    }

    /**
     * Identifies a subscription by its product and start date.
     */
    public static class SubscriptionHashKey {
        private final String _productId;
        private final Date _startDate;

        private SubscriptionHashKey(String productId, Date startDate) {
            _productId = productId;
            _startDate = startDate;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof SubscriptionHashKey)) return false;
            SubscriptionHashKey other = (SubscriptionHashKey) obj;
            // Objects.equals lets null fields match, so two keys with a null start date are equal
            // when their products are.
            return Objects.equals(_productId, other._productId) && Objects.equals(_startDate, other._startDate);
        }

        @Override
        public int hashCode() {
            return Objects.hash(_productId, _startDate);
        }
    }
}
