package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.DocumentCollectionRepresentation;

import org.restlet.representation.Representation;
import org.restlet.resource.Get;
import org.restlet.resource.Post;

/**
 * {operations|joborders|packingslip|production_batch|inventoryItems}/{id}/documents,
 * documents?genericID=: the documents of an object; a file sent (disposition attachment) is attached
 * to it.
 */
public interface IDocumentCollectionResource {

    @Get
    public DocumentCollectionRepresentation getDocuments();

    @Post
    public Boolean attachFile(Representation representation);
}
