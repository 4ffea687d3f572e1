package com.welrenix.inspector.config;

import android.content.Context;

import com.welrenix.mes.utils.RestUtil;

import org.restlet.resource.ClientResource;

/**
 * Paths of the inspection calls, on the same server (host and port from the app's setting) as
 * the other REST calls.
 */
public final class cRestConfig {

    public static final String URL_INSPECTION_INFO = "inspectionInfo";
    public static final String URL_INSPECTION_INFO_BATCH = "inspectionInfoBatch";
    public static final String URL_RESOURCE = "resources";

    public static ClientResource createClientResource(Context context, String url) {
        return RestUtil.createClientResource(context, url);
    }
}
