/*
 * Stores a lazily resolved OkHttpClient on an NRCGlideModule by writing its field directly.
 */
package pinch.nrcnext.glide;

import dagger.Lazy;
import okhttp3.OkHttpClient;

public final class NRCGlideModuleHelper {

    public static void setRegistryFactory(NRCGlideModule nrcGlideModule, Lazy<OkHttpClient> factory) {
        nrcGlideModule.registryFactory = factory;
    }
}
