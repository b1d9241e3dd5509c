/*
 * Holds the library's folios and subscriptions in signaling maps, loads each map from its DAO on
 * first use, and starts library operations such as update, sign in, sign out and subscribe on the
 * background executor. At most one state-changing operation may be registered at a time; when it
 * registers it receives the current ModificationKey, which the add, remove and setter methods
 * demand, and when it completes the key is replaced. Changes to the running operation, the active
 * subscription and the sign-in state are reported on the changed signal as PropertyChange lists.
 * Shared state is guarded by the instance lock, with separate locks on the two load flags.
 */
package com.ZALDEDEX.TRTSporDijital.library.model;

import com.ZALDEDEX.TRTSporDijital.auth.AuthenticationProvider;
import com.ZALDEDEX.TRTSporDijital.configuration.SettingsService;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.library.operation.LibraryUpdate;
import com.ZALDEDEX.TRTSporDijital.library.operation.Operation;
import com.ZALDEDEX.TRTSporDijital.library.operation.OperationFactory;
import com.ZALDEDEX.TRTSporDijital.library.operation.OperationOwner;
import com.ZALDEDEX.TRTSporDijital.library.operation.SignIn;
import com.ZALDEDEX.TRTSporDijital.library.operation.SignOut;
import com.ZALDEDEX.TRTSporDijital.library.operation.Subscribe;
import com.ZALDEDEX.TRTSporDijital.model.Folio;
import com.ZALDEDEX.TRTSporDijital.model.FolioFactory;
import com.ZALDEDEX.TRTSporDijital.model.PropertyChange;
import com.ZALDEDEX.TRTSporDijital.model.Subscription;
import com.ZALDEDEX.TRTSporDijital.persistence.PersistenceManager;
import com.ZALDEDEX.TRTSporDijital.purchasing.PurchasingService;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;
import com.ZALDEDEX.TRTSporDijital.signal.collection.SignalingHashMap;
import com.ZALDEDEX.TRTSporDijital.signal.collection.SignalingMap;
import com.ZALDEDEX.TRTSporDijital.utils.AssetUtils;
import com.ZALDEDEX.TRTSporDijital.utils.ModificationKey;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.BackgroundExecutor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Model that holds the data and operations for the entire Library
 */
@Singleton
public class LibraryModel implements OperationOwner {

    @Inject
    BackgroundExecutor _executor;
    @Inject
    OperationFactory _operationFactory;
    @Inject
    SignalFactory _signalFactory;
    @Inject
    FolioFactory _folioFactory;
    @Inject
    PersistenceManager _persistenceManager;
    @Inject
    AssetUtils _assetUtils;
    @Inject
    SettingsService _settingsService;

    /**
     * Compared by identity in validateKey; replaced in operationComplete so keys held by finished
     * operations stop working.
     */
    protected ModificationKey _modificationKey = new ModificationKey();

    /**
     * Every registered operation keyed by its id, state-changing or not; entries leave in
     * operationComplete.
     */
    protected final SignalingHashMap<String, Operation<?>> _currentOperations = new SignalingHashMap<String, Operation<?>>();
    protected Operation<?> _currentStateChangingOperation = null;

    /**
     * Set on the first call of the matching loader so each DAO is read at most once; also used as
     * that loader's lock.
     */
    private AtomicBoolean _haveLoadedFolios = new AtomicBoolean(false);
    protected AtomicBoolean _haveLoadedSubscriptions = new AtomicBoolean(false);


    private final SignalingHashMap<String, Folio> _folios = new SignalingHashMap<String, Folio>();
    private final SignalingHashMap<Subscription.SubscriptionHashKey, Subscription> _subscriptions = new SignalingHashMap<Subscription.SubscriptionHashKey, Subscription>();

    private String _serverLastModifiedDate = null;
    /**
     * First subscription found with no end date, or null; isCurrentlySubscribed reports whether it
     * is set.
     */
    private Subscription _activeSubscription = null;


    /**
     * Added once to an update's removed signal by signOut, so the deferred sign-out starts when
     * that update is removed.
     */
    private final Signal.Handler<Operation<Void>> _chainedSignOutHandler = new Signal.Handler<Operation<Void>>() {
        @Override
        public void onDispatch(Operation<Void> operation) {
            _signOut();
        }
    };

    private final Signal.Handler<List<PropertyChange<Subscription>>> _subscriptionChangedHandler = new Signal.Handler<List<PropertyChange<Subscription>>>() {
        @Override
        public void onDispatch(List<PropertyChange<Subscription>> propertyChanges) {
            for (PropertyChange<Subscription> propertyChange : propertyChanges) {

                // Only an endDate change can move a subscription in or out of being the active
                // one, so other property changes are ignored.
                if (propertyChange.getPropertyName().equals("endDate")) {
                    refreshIsCurrentlySubscribed();
                }
            }
        }
    };

    /**
     * Final and set in the constructor, unlike the injected fields, so it exists before field
     * injection finishes.
     */
    private final SignalFactory.SignalImpl<List<PropertyChange<LibraryModel>>> _changedSignal;

    final AuthenticationProvider _authenticationProvider;

    @Inject
    public LibraryModel(SignalFactory signalFactory, final AuthenticationProvider authenticationProvider) {
        _changedSignal = signalFactory.createSignal();
        _authenticationProvider = authenticationProvider;
        // Field initializers run before the constructor body, so _authenticationChangedHandler,
        // though declared further down, is already set here.
        _authenticationProvider.getAuthenticationChangedSignal().add(_authenticationChangedHandler);
    }

    /**
     * Callers receive the live map itself, so they see later additions and removals.
     */
    public SignalingMap<String, Folio> getFolios() {
        try {
            return _getFolios();
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
            return _folios;
        }
    }

    private SignalingHashMap<String, Folio> _getFolios() throws SQLException {
        // Locking the flag makes a second caller wait until the first finishes loading; the flag
        // is set before loading, so a load that throws is not tried again and the map keeps
        // whatever was added before the error.
        synchronized (_haveLoadedFolios) {
            if (!_haveLoadedFolios.getAndSet(true)) {
                synchronized (this) {
                    try {
                        for (Folio folio : Folio.getDao()) {
                            // A folio that should not persist and has no installed version, for
                            // example installedVersion -1, is unpersisted instead of loaded; one
                            // at version 0 or above is kept even if it should not persist.
                            if (!folio.shouldPersist() && folio.getInstalledVersion() <= -1) {
                                folio.unpersist();
                            } else {
                                _folios.put(folio.getId(), folio);
                            }
                        }
                    } catch (SQLException e) {
                        DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
                    }
                }
            }
        }
        return _folios;
    }

    public SignalingMap<Subscription.SubscriptionHashKey, Subscription> getSubscriptions() {
        return _getSubscriptions();
    }

    private SignalingHashMap<Subscription.SubscriptionHashKey, Subscription> _getSubscriptions() {
        synchronized (_haveLoadedSubscriptions) {
            if (!_haveLoadedSubscriptions.getAndSet(true)) {
                try {
                    synchronized (this) {
                        // Entries are keyed by hash key, so two stored subscriptions with equal
                        // keys leave only the later one.
                        for (Subscription subscription : Subscription.getDao()) {
                            _subscriptions.put(subscription.getHashKey(), subscription);
                        }
                        // The flag is already set, so the nested _getSubscriptions call inside
                        // refreshIsCurrentlySubscribed returns the map at once instead of loading
                        // again.
                        refreshIsCurrentlySubscribed();
                    }
                } catch (SQLException e) {
                    DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
                }
            }
        }
        return _subscriptions;
    }


    public Signal<List<PropertyChange<LibraryModel>>> getChangedSignal() {
        return _changedSignal;
    }

    public void addFolios(ModificationKey modificationKey, List<Folio> folios) {
        // Passes only with the very key object handed out in registerOperation to the running
        // state-changing operation.
        if (!validateKey(modificationKey)) throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");

        try {
            // Building the map first collapses duplicate ids in the input, the last folio for an
            // id winning, and keeps this loop outside the lock.
            Map<String, Folio> foliosToAdd = new HashMap<String, Folio>();

            for (Folio f : folios) {
                foliosToAdd.put(f.getId(), f);
            }

            // Forces the stored folios to load before the new ones are merged, so the one-time
            // load cannot run afterwards and overwrite them.
            SignalingHashMap<String, Folio> allFolios = _getFolios();
            synchronized (this) {
                allFolios.putAll(foliosToAdd);
            }
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
        }
    }

    public void removeFolios(ModificationKey modificationKey, List<Folio> folios) {
        boolean isValid = validateKey(modificationKey);
        // Example: with a folio's own key and a one-folio list, that folio's validateKey decides;
        // with an empty list and no model key, isValid stays false and the call throws.
        if (!isValid) {
            // Without the model's key, every folio must accept the key
            for (Folio folio : folios) {
                isValid = folio.validateKey(modificationKey);
                if (!isValid) break;
            }
        }

        if (!isValid) throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");

        try {
            List<String> foliosToRemove = new ArrayList<String>();
            for (Folio folio : folios) {
                foliosToRemove.add(folio.getId());
            }

            SignalingHashMap<String, Folio> allFolios = _getFolios();
            synchronized (this) {
                allFolios.removeAll(foliosToRemove);
            }
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
        }
    }

    public void addSubscriptions(ModificationKey modificationKey, List<Subscription> subscriptions) {
        if (!validateKey(modificationKey)) throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");

        Map<Subscription.SubscriptionHashKey, Subscription> subscriptionsToAdd = new HashMap<Subscription.SubscriptionHashKey, Subscription>();

        for (Subscription s : subscriptions) {
            subscriptionsToAdd.put(s.getHashKey(), s);
        }

        SignalingHashMap<Subscription.SubscriptionHashKey, Subscription> allSubscriptions = _getSubscriptions();
        synchronized (this) {
            allSubscriptions.putAll(subscriptionsToAdd);
            // Adding or removing subscriptions can change which one has no end date, so the active
            // subscription is recomputed while the lock is still held.
            refreshIsCurrentlySubscribed();
        }
    }


    public void removeSubscriptions(ModificationKey modificationKey, List<Subscription> subscriptions) {
        if (!validateKey(modificationKey)) throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");

        List<Subscription.SubscriptionHashKey> subscriptionsToRemove = new ArrayList<Subscription.SubscriptionHashKey>();
        for (Subscription s : subscriptions) {
            subscriptionsToRemove.add(s.getHashKey());
        }

        SignalingHashMap<Subscription.SubscriptionHashKey, Subscription> allSubscriptions = _getSubscriptions();
        synchronized (this) {
            allSubscriptions.removeAll(subscriptionsToRemove);
            refreshIsCurrentlySubscribed();
        }
    }


    public LibraryUpdate update() {
        // Returns null without starting anything while another state-changing operation is
        // registered; a DoubleStartException is logged and also yields null.
        if (getCurrentStateChangingOperation() == null) {
            LibraryUpdate update = _operationFactory.createUpdate(this);
            try {
                update.start(_executor);
                return update;
            } catch (Operation.DoubleStartException e) {
                DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
            }
        }
        return null;
    }


    public SignIn signIn(String username, String password) {
        if (getCurrentStateChangingOperation() == null) {
            // The third argument is passed as null, and unlike createUpdate the model itself is
            // not passed.
            SignIn signIn = _operationFactory.createSignIn(username, password, null);
            try {
                signIn.start(_executor);
                return signIn;
            } catch (Operation.DoubleStartException e) {
                DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
            }
        }
        return null;
    }


    public SignOut signOut() {
        SignOut signOut = null;
        Operation<?> currentStateChangingOperation = getCurrentStateChangingOperation();
        // Three cases: nothing running starts a sign-out now; a running update is cancelled and
        // the sign-out is chained to its removal, returning null; any other running state-changing
        // operation makes this return null without signing out.
        if (currentStateChangingOperation == null) {
            signOut = _signOut();
        }
        else if (currentStateChangingOperation instanceof LibraryUpdate) {
            LibraryUpdate currentUpdate = (LibraryUpdate) currentStateChangingOperation;
            currentUpdate.getRemovedSignal().addOnce(_chainedSignOutHandler);
            currentUpdate.cancel();
        }

        return signOut;
    }

    /**
     * Rechecks the running operation because it is also called from the chained handler, by which
     * time another operation may have registered.
     */
    private SignOut _signOut() {
        if (getCurrentStateChangingOperation() == null) {
            SignOut signOut = _operationFactory.createSignOut();
            try {
                signOut.start(_executor);
                return signOut;
            } catch (Operation.DoubleStartException e) {
                DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
            }
        }
        return null;
    }

    public Subscribe subscribe(String productId, PurchasingService.PurchaseResponse purchaseResponse) {
        Subscribe subscribe = null;
        // Returns null only when another state-changing operation is registered; otherwise the
        // created Subscribe is returned and a DoubleStartException is only logged.
        if (getCurrentStateChangingOperation() == null) {
            subscribe = _operationFactory.createSubscribe(this, productId, purchaseResponse);
            try {
                subscribe.start(_executor);
            } catch (Operation.DoubleStartException e) {
                DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
            }
        }
        return subscribe;
    }

    /**
     * Reference comparison, not equals: any other ModificationKey object fails.
     */
    public synchronized boolean validateKey(ModificationKey modificationKey) {
        return modificationKey == _modificationKey;
    }

    public synchronized Operation<?> getCurrentStateChangingOperation() {
        return _currentStateChangingOperation;
    }

    @Override
    public synchronized void registerOperation(Operation<?> operation) {
        List<PropertyChange<LibraryModel>> changed = null;
        // Only state-changing operations take the slot and the key; others are just recorded in
        // _currentOperations.
        if (operation.isStateChanging()) {
            // Throws before any state is touched, so the existing operation and key stay as they
            // were.
            if (_currentStateChangingOperation != null) throw new IllegalArgumentException("Cannot add a StateChanging Operation when one already exists");
            _currentStateChangingOperation = operation;
            operation.provideKey(_modificationKey);

            changed = PropertyChange.createList(this, "currentStateChangingOperation", null, _currentStateChangingOperation);

        }
        _currentOperations.put(operation.getId(), operation);

        if (changed != null) {
            // Dispatched while the instance lock is held, after the operation is already in
            // _currentOperations.
            _changedSignal.dispatch(changed);
        }
    }


    @Override
    public synchronized void operationComplete(Operation<?> operation) {
        // Removal by id happens for every operation; the slot and key change only when this is the
        // registered state-changing one.
        _currentOperations.remove(operation.getId());
        if (_currentStateChangingOperation == operation) {
            _currentStateChangingOperation = null;
            // A fresh key means the finished operation's key no longer passes validateKey.
            _modificationKey = new ModificationKey();

            _changedSignal.dispatch(PropertyChange.createList(this, "currentStateChangingOperation", operation, null));
        }
    }


    public synchronized String getServerLastModifiedDate() {
        return _serverLastModifiedDate;
    }

    public void setServerLastModifiedDate(ModificationKey modificationKey, String serverLastModifiedDate) {
        if (!validateKey(modificationKey)) throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
        synchronized (this) {
            _serverLastModifiedDate = serverLastModifiedDate;
        }
    }

    public boolean isSignedIn() {
        return _authenticationProvider.isAuthenticated();
    }

    public boolean isCurrentlySubscribed() {
        // Triggers the lazy subscription load so the answer reflects stored subscriptions even if
        // none were requested before.
        if (!_haveLoadedSubscriptions.get()) {
            _getSubscriptions();
        }

        return _activeSubscription != null;
    }

    private void refreshIsCurrentlySubscribed() {
        boolean hasChanged = false;
        boolean isCurrentlySubscribed = false;
        // Loads subscriptions if needed before taking the lock, in the same order the add and
        // remove methods use.
        SignalingHashMap<Subscription.SubscriptionHashKey, Subscription> allSubscriptions = _getSubscriptions();
        synchronized (this) {
            for (Subscription subscription : allSubscriptions.values()) {
                // The first subscription with a null end date in the map's iteration order becomes
                // active, and the loop stops there.
                if (subscription.getEndDate() == null) {
                    isCurrentlySubscribed = true;

                    // Moves the endDate listener from the old active subscription to the new one,
                    // so only the active one is watched.
                    if (_activeSubscription != subscription) {
                        if (_activeSubscription != null) {
                            _activeSubscription.getChangedSignal().remove(_subscriptionChangedHandler);
                        }
                        _activeSubscription = subscription;
                        _activeSubscription.getChangedSignal().add(_subscriptionChangedHandler);
                        hasChanged = true;
                    }
                    break;
                }
            }
            if (!isCurrentlySubscribed) {
                if (_activeSubscription != null) {
                    _activeSubscription = null;
                    hasChanged = true;
                }
            }
        }

        if (hasChanged) {
            // Dispatched after leaving the lock. Example: the active subscription gets an end
            // date, the handler reruns this method, no open subscription is found, and the change
            // is reported as isCurrentlySubscribed true to false.
            _changedSignal.dispatch(PropertyChange.createList(this, "isCurrentlySubscribed", !isCurrentlySubscribed, isCurrentlySubscribed));
        }
    }

    private final Signal.Handler<Boolean> _authenticationChangedHandler = new Signal.Handler<Boolean>() {
        @Override
        public void onDispatch(Boolean newAuthenticationStatus) {
            // The old value is taken as the opposite of the new one, so true arrives as isSignedIn
            // false to true.
            _changedSignal.dispatch(PropertyChange.createList(LibraryModel.this, "isSignedIn", !newAuthenticationStatus, newAuthenticationStatus));
        }
    };

    public void persist() {
        try {
            // Subscriptions are written before folios; the first SQLException is logged and stops
            // the remaining writes.
            for (Subscription subscription : _getSubscriptions().values()) {
                subscription.persist();
            }
            for (Folio folio : _getFolios().values()) {
                folio.persist();
            }
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "Error when trying to persist LibraryModel state to database");
        }
    }
}
