package com.ZALDEDEX.TRTSporDijital.signal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates signals.
 */
@Singleton
public class SignalFactory
{
	@Inject
	public SignalFactory()
	{
	}

	public <T> SignalImpl<T> createSignal()
	{
		return new SignalImpl<T>();
	}

	/**
	 * A signal its owner dispatches. Handlers are called synchronously on the dispatching thread,
	 * in the order they were added; handlers added or removed during a dispatch take effect from
	 * the next dispatch.
	 */
	public static class SignalImpl<T> implements Signal<T>
	{
		/** Handler to whether it is called once only, in the order added. */
		private final Map<Handler<T>, Boolean> _handlers = new LinkedHashMap<Handler<T>, Boolean>();

		@Override
		public synchronized void add(Handler<T> handler)
		{
			if (!_handlers.containsKey(handler))
			{
				_handlers.put(handler, false);
			}
		}

		@Override
		public synchronized void addOnce(Handler<T> handler)
		{
			if (!_handlers.containsKey(handler))
			{
				_handlers.put(handler, true);
			}
		}

		@Override
		public synchronized void remove(Handler<T> handler)
		{
			_handlers.remove(handler);
		}

		public void dispatch(T data)
		{
			List<Handler<T>> handlers = new ArrayList<Handler<T>>();
			synchronized (this)
			{
				Iterator<Map.Entry<Handler<T>, Boolean>> it = _handlers.entrySet().iterator();
				while (it.hasNext())
				{
					Map.Entry<Handler<T>, Boolean> entry = it.next();
					handlers.add(entry.getKey());
					if (entry.getValue())
					{
						it.remove();
					}
				}
			}
			for (Handler<T> handler : handlers)
			{
				handler.onDispatch(data);
			}
		}
	}
}
