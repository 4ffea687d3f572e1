/*
 * Part of the MES server stand-in (see MesServer): server information and the general MES
 * configuration, which answers as a licence server that always refuses.
 */
package com.welrenix.stub;

import com.welrenix.common.mes.restlet.representation.GeneralMESConfigurationRepresentation;
import com.welrenix.common.mes.restlet.resource.IMESSystemConfigResource;
import com.welrenix.shared.info.representation.SystemInfoRepresentation;
import com.welrenix.shared.info.resource.ISystemInfoResource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;

public final class SystemResources {

    private SystemResources() {
    }

    /** v2/info (no token): the server's current time. */
    public static class Info extends StubResource implements ISystemInfoResource {
        @Override
        public SystemInfoRepresentation getSystemInfo() {
            return as(SystemInfoRepresentation.class, Collections.singletonMap("serverCurrentTime", System.currentTimeMillis()));
        }
    }

    /**
     * v2/system/preferences/mes/general: no licence. Every module key the configuration names
     * (*_ENABLED, MOBILE_*) is "false" and not active; nothing can change that.
     */
    public static class GeneralConfig extends StubResource implements IMESSystemConfigResource {
        @Override
        public GeneralMESConfigurationRepresentation getSystemConfig() {
            user();
            GeneralMESConfigurationRepresentation config = new GeneralMESConfigurationRepresentation();
            try {
                for (Field f : GeneralMESConfigurationRepresentation.class.getFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class
                            && (f.getName().endsWith("_ENABLED") || f.getName().startsWith("MOBILE_"))) {
                        String key = (String) f.get(null);
                        config.getValueMap().put(key, "false");
                        config.getActiveMap().put(key, false);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return config;
        }
    }
}
