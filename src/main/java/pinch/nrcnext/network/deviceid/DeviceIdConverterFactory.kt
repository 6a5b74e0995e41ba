package pinch.nrcnext.network.deviceid

import pinch.nrcnext.app.NRCDeviceId
import java.lang.reflect.Type
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Simple [Converter.Factory] handling just [NRCDeviceId] types. It just converts the underlying
 * device id to a [String].
 */
class DeviceIdConverterFactory private constructor() : Converter.Factory() {

	override fun stringConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<NRCDeviceId, String>? {
		// Only an exact NRCDeviceId type matches. Returning null lets Retrofit try the next
		// registered factory.
		return if (NRCDeviceId::class.java == type) {
				DeviceIdConverter()
			} else {
				null
			}
	}

	companion object {

		fun create(): DeviceIdConverterFactory {
			return DeviceIdConverterFactory()
		}
	}
}
