package com.welrenix.common.mes.restlet.resource;

import org.restlet.resource.Get;
import org.restlet.resource.Put;

/**
 * operations/{id}/manualadjustwutime: the time of the work unit on an operation (resourceID, userID[,
 * stage]); a store with ADJUST_WU_TIME and userID adjusts it.
 */
public interface IoperationAdjustWUTimeResource {

    @Get
    public Long getWorkUnitTime();

    @Put
    public Boolean updateManualWorkUnitTime();
}
