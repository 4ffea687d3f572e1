package com.welrenix.common.mes.enums;

/**
 * Actions offered by the operation summary dialog of a resource (ResourceSpecificConfigurationRepresentation).
 */
public enum ActionsOnOperationEnum {
}
