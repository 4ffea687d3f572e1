package com.welrenix.rest.representation;

/**
 * Marker of the representations a resource hands back as one item.
 */
public interface IRepresentation {
}
