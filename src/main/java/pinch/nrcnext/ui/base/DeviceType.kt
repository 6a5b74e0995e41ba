package pinch.nrcnext.ui.base

/**
 * Distinguishes phone from tablet; only these two kinds are recognised.
 */
enum class DeviceType
{
    PHONE,
    TABLET
}
