package com.ZALDEDEX.TRTSporDijital.library.operation;

import com.ZALDEDEX.TRTSporDijital.signal.collection.SignalingHashMap;
import com.ZALDEDEX.TRTSporDijital.signal.collection.SignalingMap;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Knows every running operation of the app, whoever owns it.
 */
@Singleton
public class OperationManager {
    private final SignalingHashMap<String, Operation<?>> _currentOperations = new SignalingHashMap<String, Operation<?>>();

    @Inject
    public OperationManager() {
    }

    /**
     * @return The running operations by id; its signals dispatch the operations that start and
     *         end.
     */
    public SignalingMap<String, Operation<?>> getCurrentOperations() {
        return _currentOperations;
    }

    void add(Operation<?> operation) {
        _currentOperations.put(operation.getId(), operation);
    }

    void remove(Operation<?> operation) {
        _currentOperations.remove(operation.getId());
    }
}
