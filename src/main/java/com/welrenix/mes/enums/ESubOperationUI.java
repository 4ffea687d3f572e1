package com.welrenix.mes.enums;

/**
 * Sub-operation fields, with required, good, scrap and allowed scrap quantities.
 */
public enum ESubOperationUI {

    /** The ID. */
    ID,
    /** The JO name. */
    JOName,
    /** The Order item name. */
    OIName,
    /** The part name. */
    PartRevName,
    /** The allowed scrap quantity. */
    AllowedScrapQty,
    /** The good quantity produced. */
    GoodQty,
    /** The scrap quantity produced. */
    ScrapQty,
    /** The required quantity. */
    ReqQty;

}
