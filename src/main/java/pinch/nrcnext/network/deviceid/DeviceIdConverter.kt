package pinch.nrcnext.network.deviceid

import pinch.nrcnext.app.NRCDeviceId
import retrofit2.Converter

/**
 * A converter for use with Retrofit2.
 */
internal class DeviceIdConverter : Converter<NRCDeviceId, String> {

    override fun convert(deviceId: NRCDeviceId): String {
        // The Retrofit parameter value is the UUID's standard string form.
        return deviceId.deviceId.toString()
    }
}
