package pinch.nrcnext.glide;

import m.x;

public final class NRCGlideModuleHelper {

    /**
     * Writes the field directly, so registryFactory must stay visible to this package.
     */
    public static void setRegistryFactory(NRCGlideModule nrcGlideModule, g.a<x> factory) {
        nrcGlideModule.registryFactory = factory;
    }
}
