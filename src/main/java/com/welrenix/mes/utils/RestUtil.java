/*
 * Builds Restlet client resources for an HTTP address made from the server IP and port kept in
 * shared preferences.
 */
package com.welrenix.mes.utils;

import android.content.Context;

import org.restlet.data.Reference;
import org.restlet.resource.ClientResource;

public final class RestUtil {
  public static ClientResource createClientResource(Context context, String url) {
    // Defaults the API version path segment to v2.
    return createClientResource(context, "v2", url);
  }

  public static ClientResource createClientResource(Context context, String apiVersion, String url) {
    String baseUri = "http://" + SharedPrefsUtil.getIP(context) + ":" + SharedPrefsUtil.getPortNumber(context) + "/" + apiVersion + "/";
    return new ClientResource(new Reference(baseUri + url));
  }
}
