/*
 * Action value held as a String, whose text form is that string itself.
 */
package com.welrenix.common.maintenance.representation;

public class StringActionRepresentation extends ActionRepresentation<String> {

    private StringActionRepresentation() {
        super();
    }

    public StringActionRepresentation(String s) {
        super(s);
    }

    /**
     * Falls back to the parent's text when the value is null, so this never returns a null string
     * through that path.
     */
    public String toString() {
        if (this.getValue() != null) {
            return this.getValue();
        }
        return super.toString();
    }

}
