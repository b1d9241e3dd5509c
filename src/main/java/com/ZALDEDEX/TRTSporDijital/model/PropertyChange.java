package com.ZALDEDEX.TRTSporDijital.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A change of one property of a model object of type T, as its changed signal dispatches it.
 */
public class PropertyChange<T> {
    private final T _source;
    private final String _propertyName;
    private final Object _oldValue;
    private final Object _newValue;

    private PropertyChange(T source, String propertyName, Object oldValue, Object newValue) {
        _source = source;
        _propertyName = propertyName;
        _oldValue = oldValue;
        _newValue = newValue;
    }

    /**
     * @return A list holding the one change, ready to be dispatched.
     */
    public static <T> List<PropertyChange<T>> createList(T source, String propertyName, Object oldValue, Object newValue) {
        List<PropertyChange<T>> changes = new ArrayList<PropertyChange<T>>(1);
        changes.add(new PropertyChange<T>(source, propertyName, oldValue, newValue));
        return changes;
    }

    public T getSource() {
        return _source;
    }

    public String getPropertyName() {
        return _propertyName;
    }

    public Object getOldValue() {
        return _oldValue;
    }

    public Object getNewValue() {
        return _newValue;
    }
}
