package com.ZALDEDEX.TRTSporDijital.library.operation;

import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;
import com.ZALDEDEX.TRTSporDijital.utils.ModificationKey;

import java.util.UUID;
import java.util.concurrent.Executor;

import javax.inject.Inject;

/**
 * A piece of work on an owner (the library model, a folio or an article), run once on an executor.
 * Starting registers it with its owner and with the {@link OperationManager}; a state-changing
 * operation is then given the owner's modification key. When the work ends (done, failed or
 * cancelled) the work done signal is dispatched, the operation is unregistered, and the removed
 * signal is dispatched.
 *
 * @param <T> The type of the progress it reports, Void when it reports none.
 */
public abstract class Operation<T> {
    /**
     * Thrown when an operation is started a second time.
     */
    public static class DoubleStartException extends Exception {
        public DoubleStartException(String message) {
            super(message);
        }
    }

    @Inject OperationManager _operationManager;

    /** The owner's key, given when a state-changing operation registers. */
    protected ModificationKey _key = null;

    private final String _id = UUID.randomUUID().toString();
    private final boolean _isStateChanging;
    private OperationOwner _owner = null;
    private boolean _started = false;
    private volatile boolean _cancelled = false;
    private volatile Throwable _throwable = null;
    private volatile T _progress = null;

    private final SignalFactory.SignalImpl<T> _progressSignal = new SignalFactory.SignalImpl<T>();
    private final SignalFactory.SignalImpl<Operation<T>> _workDoneSignal = new SignalFactory.SignalImpl<Operation<T>>();
    private final SignalFactory.SignalImpl<Operation<T>> _removedSignal = new SignalFactory.SignalImpl<Operation<T>>();

    /**
     * @param isStateChanging Whether the operation modifies its owner, so that it needs the owner's
     *            key and no other state-changing operation may run on the owner meanwhile.
     */
    protected Operation(boolean isStateChanging) {
        _isStateChanging = isStateChanging;
    }

    protected void setOwner(OperationOwner owner) {
        _owner = owner;
    }

    /**
     * The work. It runs on the executor's thread; what it throws becomes the throwable.
     */
    protected abstract void doWork() throws Throwable;

    /**
     * Registers the operation and queues its work on the executor.
     */
    public void start(Executor executor) throws DoubleStartException {
        synchronized (this) {
            if (_started) throw new DoubleStartException("Operation " + _id + " has already been started");
            _started = true;
        }
        if (_owner != null) {
            _owner.registerOperation(this);
        }
        _operationManager.add(this);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!_cancelled) {
                        doWork();
                    }
                } catch (Throwable t) {
                    _throwable = t;
                    DpsLog.e(DpsLogCategory.MODEL, t, "%s failed", Operation.this.getClass().getSimpleName());
                }
                _workDoneSignal.dispatch(Operation.this);
                if (_owner != null) {
                    _owner.operationComplete(Operation.this);
                }
                _operationManager.remove(Operation.this);
                _removedSignal.dispatch(Operation.this);
            }
        });
    }

    /**
     * Asks the work to stop; it stops at its next check of {@link #isCancelled()}, or does not
     * run at all when it has not begun.
     *
     * @return Whether the operation had not been cancelled before.
     */
    public boolean cancel() {
        boolean wasCancelled = _cancelled;
        _cancelled = true;
        return !wasCancelled;
    }

    public boolean isCancelled() {
        return _cancelled;
    }

    public String getId() {
        return _id;
    }

    public boolean isStateChanging() {
        return _isStateChanging;
    }

    public void provideKey(ModificationKey key) {
        _key = key;
    }

    /**
     * @return What the work threw, or null when it did not fail.
     */
    public Throwable getThrowable() {
        return _throwable;
    }

    /**
     * @return The progress reported last, or null.
     */
    public T getProgress() {
        return _progress;
    }

    /**
     * Dispatches each progress the work reports, on the work's thread.
     */
    public Signal<T> getProgressSignal() {
        return _progressSignal;
    }

    protected void setProgress(T progress) {
        _progress = progress;
        _progressSignal.dispatch(progress);
    }

    public Signal<Operation<T>> getWorkDoneSignal() {
        return _workDoneSignal;
    }

    public Signal<Operation<T>> getRemovedSignal() {
        return _removedSignal;
    }
}
