/*
 * Converts each element of a list to its representation through toRepresentation and hands the
 * resulting list to the target collection representation with setList. A null input list leaves
 * the target untouched, while an empty one sets an empty list.
 */
package com.welrenix.rest.utils;

import com.welrenix.rest.abstractdatamodel.IRepresentable;
import com.welrenix.rest.representation.ICollectionRepresentation;

import java.util.ArrayList;

public class POJOToCollectionRepresentationTranslatorImplV2 implements IPOJOToCollectionRepresentationTranslatorV2 {
    @Override
    public <T extends IRepresentable> void translate(ICollectionRepresentation aCollectionProducer,
                                                     ArrayList<T> aCollection)
    {
        if(aCollection != null){
            ArrayList representations =  new ArrayList<>();
            for(T representable : aCollection){
                representations.add(representable.toRepresentation());
            }
            aCollectionProducer.setList(representations);
        }
    }
}
