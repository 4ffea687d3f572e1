package com.welrenix.common.mes.enums;

/**
 * Ordinals index the address array of a customer (JobOrderExtraInfoRepresentation.getCustomerAdsMap).
 */
public enum ContactInformationEnum {
    CONTACT_ADDRESS1,
    CONTACT_CITY,
    CONTACT_ZIP
}
