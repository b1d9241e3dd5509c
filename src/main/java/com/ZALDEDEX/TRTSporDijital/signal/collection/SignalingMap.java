package com.ZALDEDEX.TRTSporDijital.signal.collection;

import com.ZALDEDEX.TRTSporDijital.signal.Signal;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A map that signals the values added to it and removed from it.
 */
public interface SignalingMap<K, V>
{
	/**
	 * Dispatches the values added by one change (never empty).
	 */
	Signal<List<V>> getAddSignal();

	/**
	 * Dispatches the values removed by one change (never empty).
	 */
	Signal<List<V>> getRemoveSignal();

	V get(Object key);

	/**
	 * @return A snapshot of the values.
	 */
	Collection<V> values();

	/**
	 * @return A plain copy of the map.
	 */
	Map<K, V> clone();
}
