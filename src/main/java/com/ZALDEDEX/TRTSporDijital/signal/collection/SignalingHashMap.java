/*
 * Keeps values in a HashMap that is guarded by the instance lock. Each mutating method collects
 * the values it added and removed into lists while holding the lock. It dispatches those lists
 * only after releasing the lock, so handlers run without blocking other threads' reads or writes.
 * Reads hand back copies, so callers never iterate the live map.
 */
package com.ZALDEDEX.TRTSporDijital.signal.collection;

import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A HashMap-backed {@link SignalingMap}. Putting a value under a new key adds it; putting a
 * different value under an existing key removes the old value and adds the new one. Signals are
 * dispatched after the change, outside the map's lock, removals before additions.
 */
public class SignalingHashMap<K, V> implements SignalingMap<K, V>
{
	private final HashMap<K, V> _map = new HashMap<K, V>();
	/**
	 * Each dispatch carries a fresh list built by a single call, and that list is never empty.
	 */
	private final SignalFactory.SignalImpl<List<V>> _addSignal = new SignalFactory.SignalImpl<List<V>>();
	private final SignalFactory.SignalImpl<List<V>> _removeSignal = new SignalFactory.SignalImpl<List<V>>();

	@Override
	public Signal<List<V>> getAddSignal()
	{
		return _addSignal;
	}

	@Override
	public Signal<List<V>> getRemoveSignal()
	{
		return _removeSignal;
	}

	@Override
	public synchronized V get(Object key)
	{
		return _map.get(key);
	}

	@Override
	public synchronized Collection<V> values()
	{
		// Copied under the lock so callers can iterate it while other threads change the map.
		return new ArrayList<V>(_map.values());
	}

	@Override
	public synchronized Map<K, V> clone()
	{
		return new HashMap<K, V>(_map);
	}

	public V put(K key, V value)
	{
		List<V> added = new ArrayList<V>();
		List<V> removed = new ArrayList<V>();
		V old;
		synchronized (this)
		{
			// putValue only fills the lists here. Signals go out after the lock is released.
			old = putValue(key, value, added, removed);
		}
		dispatch(added, removed);
		return old;
	}

	public void putAll(Map<? extends K, ? extends V> map)
	{
		List<V> added = new ArrayList<V>();
		List<V> removed = new ArrayList<V>();
		synchronized (this)
		{
			for (Map.Entry<? extends K, ? extends V> entry : map.entrySet())
			{
				// All entries share one pair of lists, so a putAll of three new keys sends one add
				// signal with three values.
				putValue(entry.getKey(), entry.getValue(), added, removed);
			}
		}
		dispatch(added, removed);
	}

	public V remove(Object key)
	{
		V old;
		synchronized (this)
		{
			old = _map.remove(key);
		}
		// A null return means the key was absent or mapped to null, and in either case no signal
		// is sent.
		if (old != null)
		{
			List<V> removed = new ArrayList<V>();
			removed.add(old);
			_removeSignal.dispatch(removed);
		}
		return old;
	}

	/**
	 * Removes the given keys.
	 */
	public void removeAll(Collection<K> keys)
	{
		List<V> removed = new ArrayList<V>();
		synchronized (this)
		{
			for (K key : keys)
			{
				V old = _map.remove(key);
				if (old != null)
				{
					removed.add(old);
				}
			}
		}
		// Removing only absent keys dispatches nothing.
		if (!removed.isEmpty())
		{
			_removeSignal.dispatch(removed);
		}
	}

	private V putValue(K key, V value, List<V> added, List<V> removed)
	{
		V old = _map.put(key, value);
		// Compares by identity, so putting the same instance again sends no signal, while an equal
		// but distinct object counts as a replacement. For example, put(k, a) then put(k, b)
		// removes [a] and adds [b].
		if (old != value)
		{
			if (old != null)
			{
				removed.add(old);
			}
			added.add(value);
		}
		return old;
	}

	private void dispatch(List<V> added, List<V> removed)
	{
		// Removals go first, so listeners see an old value leave before its replacement arrives.
		if (!removed.isEmpty())
		{
			_removeSignal.dispatch(removed);
		}
		if (!added.isEmpty())
		{
			_addSignal.dispatch(added);
		}
	}
}
