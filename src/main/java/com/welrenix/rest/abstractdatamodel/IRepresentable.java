package com.welrenix.rest.abstractdatamodel;

import com.welrenix.rest.representation.IRepresentation;

/**
 * A model object that can be turned into its REST representation.
 */
public interface IRepresentable {

	public IRepresentation toRepresentation();
}
