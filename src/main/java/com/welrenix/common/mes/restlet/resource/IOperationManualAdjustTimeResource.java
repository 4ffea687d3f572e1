package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.OperationManualAdjustTimeRepresentation;

import org.restlet.resource.Put;

/**
 * operations/{id}/manualadjusttime: adjusts the time of one assignment of a user.
 */
public interface IOperationManualAdjustTimeResource {

    @Put
    public OperationManualAdjustTimeRepresentation adjustAssignTime(OperationManualAdjustTimeRepresentation adjustment);
}
