package com.ZALDEDEX.TRTSporDijital.model;

import com.ZALDEDEX.TRTSporDijital.library.operation.Operation;
import com.ZALDEDEX.TRTSporDijital.library.operation.OperationOwner;
import com.ZALDEDEX.TRTSporDijital.utils.ModificationKey;

/**
 * Base of the folio content that operations work on. At most one state-changing operation runs on
 * an item at a time; it receives the item's modification key, which its modifying methods require.
 */
public abstract class ContentImpl implements OperationOwner {
    /**
     * Replaced with a new instance when the state-changing operation completes, so the key it was
     * given stops working. FolioActivity reads this field by reflection.
     */
    private ModificationKey modificationKey = new ModificationKey();

    private Operation<?> _currentStateChangingOperation = null;

    public synchronized boolean validateKey(ModificationKey key) {
        return key == modificationKey;
    }

    public synchronized Operation<?> getCurrentStateChangingOperation() {
        return _currentStateChangingOperation;
    }

    /**
     * A state-changing operation receives the current key. Other operations need nothing from
     * the item.
     */
    @Override
    public void registerOperation(Operation<?> operation) {
        if (!operation.isStateChanging()) return;

        synchronized (this) {
            if (_currentStateChangingOperation != null) throw new IllegalArgumentException("Cannot add a StateChanging Operation when one already exists");
            _currentStateChangingOperation = operation;
            operation.provideKey(modificationKey);
        }
        propertyChanged("currentStateChangingOperation", null, operation);
    }

    @Override
    public void operationComplete(Operation<?> operation) {
        synchronized (this) {
            if (_currentStateChangingOperation != operation) return;
            _currentStateChangingOperation = null;
            modificationKey = new ModificationKey();
        }
        propertyChanged("currentStateChangingOperation", operation, null);
    }

    protected void checkKey(ModificationKey key) {
        if (!validateKey(key)) throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
    }

    /**
     * Called after a property has been set, outside the item's lock. Does nothing unless a
     * subclass tells listeners.
     */
    protected void propertyChanged(String propertyName, Object oldValue, Object newValue) {
    }
}
