/*
 * Part of the MES server stand-in (see MesServer): the app update. It holds the package versions of
 * stubs/seed-update.json ("apk" rows: versionCode, file under stubs/) and serves the newest file
 * (stubs/update-placeholder.apk, a placeholder, not an installable package).
 */
package com.welrenix.stub;

import java.io.File;
import java.util.Map;

import org.restlet.data.MediaType;
import org.restlet.representation.FileRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.Get;

public final class UpdateResources {

    private UpdateResources() {
    }

    /**
     * v2/apk?versionCode=&lt;installed&gt;&amp;token= (RetrieveApkFile): the package of the newest version
     * above the installed one, or no content (204) when the installed one is the newest.
     */
    public static class Apk extends StubResource {
        @Get
        public Representation getApk() {
            user();
            int installed = Integer.parseInt(getQueryValue("versionCode"));
            Map<String, Object> newest = null;
            for (Map<String, Object> row : server().table("apk")) {
                int version = ((Number) row.get("versionCode")).intValue();
                if (version > installed && (newest == null || version > ((Number) newest.get("versionCode")).intValue())) {
                    newest = row;
                }
            }
            if (newest == null) {
                return null;
            }
            return new FileRepresentation(new File("stubs", (String) newest.get("file")),
                    MediaType.valueOf("application/vnd.android.package-archive"));
        }
    }
}
