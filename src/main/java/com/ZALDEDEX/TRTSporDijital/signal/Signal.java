package com.ZALDEDEX.TRTSporDijital.signal;

/**
 * Something that dispatches values of type T to the handlers added to it.
 */
public interface Signal<T>
{
	/**
	 * Receives the values a signal dispatches.
	 */
	interface Handler<T>
	{
		void onDispatch(T data);
	}

	/**
	 * Adds a handler that is called on every dispatch. Adding a handler twice has no effect.
	 */
	void add(Handler<T> handler);

	/**
	 * Adds a handler that is called on the next dispatch only.
	 */
	void addOnce(Handler<T> handler);

	void remove(Handler<T> handler);
}
