package com.welrenix.rest.utils;

import com.welrenix.rest.abstractdatamodel.IRepresentable;
import com.welrenix.rest.representation.ICollectionRepresentation;

import java.util.ArrayList;

/**
 * Contract for turning a list of IRepresentable POJOs into a collection representation. The result
 * is written into the passed representation, and nothing is returned.
 */
public interface IPOJOToCollectionRepresentationTranslatorV2 {
    /**
     * Translates a collection of POJOs implementing IRepresentable into their
     * representations and stores them in the given ICollectionRepresentation.
     *
     * @param aCollectionProducer ICollectionRepresentation to which the translation to be done.
     * @param aCollection ArrayList representation of elements to be produced
     * @param <T> Type of POJO which is sub type of {@link IRepresentable}
     */
    public <T extends IRepresentable> void translate(ICollectionRepresentation aCollectionProducer, ArrayList<T> aCollection);

}
