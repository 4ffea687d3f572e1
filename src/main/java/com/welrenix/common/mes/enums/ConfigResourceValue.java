package com.welrenix.common.mes.enums;

/**
 * Enumerated values of a resource's MES configuration (ResourceSpecificConfigurationRepresentation).
 */
public enum ConfigResourceValue {
}
