package com.welrenix.rest.representation;

/**
 * Base of every REST representation: self is the URI the representation was read from. A plain
 * Jackson bean, so a representation written with an ObjectMapper reads back the same way.
 */
public abstract class AbstractRepresentation {

	protected String self;

	public String getSelf() {
		return self;
	}

	public void setSelf(String self) {
		this.self = self;
	}
}
