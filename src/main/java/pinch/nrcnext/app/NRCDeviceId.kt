/*
 * Provides a per-install UUID that is read from private preferences on first use, or generated
 * from ANDROID_ID and stored there. Any change to those preferences asks the backup service to
 * back the data up again. Instances compare equal when their ids match.
 */
package pinch.nrcnext.app

import android.app.backup.BackupManager
import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.security.NoSuchAlgorithmException
import java.util.UUID

class NRCDeviceId(private val context: Context) {
    companion object {
        private const val DEVICE_ID_FORMAT = "device_id"
    }

    private val backupManager: BackupManager by lazy { BackupManager(context) }
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly.
     */
    private val preferenceChangeListener = PreferenceChangeListener { _, _ ->
        backupManager.dataChanged()
    }
    /**
     * The listener is registered when the preferences are first opened, so it sees the write of a
     * newly generated id.
     */
    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences("nrc_device_id_pref", Context.MODE_PRIVATE).apply {
            registerOnSharedPreferenceChangeListener(preferenceChangeListener)
        }
    }

    val deviceId: UUID by lazy {
        loadOrCreateDeviceId()
    }

    // Derives the id from ANDROID_ID, falling back to a random one
    private fun generateDeviceId(): UUID {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

        return try {
            UuidGenerator.nameBasedUuid(androidId.toByteArray(Charsets.UTF_8))
        } catch (e: NoSuchAlgorithmException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            UUID.randomUUID()
        }
    }

    private fun loadOrCreateDeviceId(): UUID {
        val deviceId = preferences.getString(DEVICE_ID_FORMAT, null)

        if (deviceId != null) {
            try {
                return UUID.fromString(deviceId)
            } catch (e: IllegalArgumentException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

        // apply writes asynchronously, and the write triggers the listener's backup request.
        return generateDeviceId().also { uuid ->
            preferences.edit().putString(DEVICE_ID_FORMAT, uuid.toString()).apply()
        }
    }

    /**
     * Reading deviceId on both sides may load or generate and store an id as a side effect.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != NRCDeviceId::class.java) return false

        other as NRCDeviceId

        if (deviceId != other.deviceId) return false

        return true
    }

    override fun hashCode(): Int {
        return deviceId.hashCode()
    }

    override fun toString(): String {
        return "NRCDeviceId(uuid=$deviceId)"
    }
}
