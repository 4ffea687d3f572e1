package com.welrenix.common.maintenance.representation;

import com.welrenix.rest.representation.AbstractRepresentation;

/**
 * The action a maintenance operation asks for, carrying one value.
 */
public class ActionRepresentation<T> extends AbstractRepresentation {

    private T value;

    public ActionRepresentation() {
    }

    public ActionRepresentation(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
