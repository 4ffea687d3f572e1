package com.welrenix.rest.webstore.representation;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;

/**
 * A file (image or STL) attached to an article.
 */
@JacksonXmlRootElement(localName = "advancedFileInformationRepresentation")
public class advancedFileInformationRepresentation extends AbstractRepresentation {
}
