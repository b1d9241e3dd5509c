package com.ZALDEDEX.TRTSporDijital.library.operation;

/**
 * What an {@link Operation} works on. It is told when the operation starts and when it ends.
 */
public interface OperationOwner {
    /**
     * Called when the operation starts. A state-changing operation is given the owner's key here.
     */
    void registerOperation(Operation<?> operation);

    /**
     * Called when the operation's work has ended.
     */
    void operationComplete(Operation<?> operation);
}
