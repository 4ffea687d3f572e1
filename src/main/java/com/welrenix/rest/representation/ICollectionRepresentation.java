package com.welrenix.rest.representation;

import java.util.ArrayList;

/**
 * A representation holding a list of item representations.
 */
public interface ICollectionRepresentation<T> {

	public void setList(ArrayList<T> list);
}
