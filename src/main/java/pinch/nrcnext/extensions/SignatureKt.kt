/*
 * Returns the app's own signing certificate as bytes, reading the API 28+ signingInfo on newer
 * devices and the deprecated signatures array on older ones. Both paths look up the package by
 * context.packageName.
 */
package pinch.nrcnext.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

fun PackageManager.getSignature(context: Context): ByteArray = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
    getApkContentsSignature(this, context)
} else {
    getLegacySignature(this, context)
}

@SuppressLint("NewApi", "WrongConstant")
private fun getApkContentsSignature(manager: PackageManager, context: Context): ByteArray {
    // single() throws unless exactly one signer is present, so an APK signed with several
    // certificates makes this fail rather than pick one.
    return manager
        .getPackageInfo(
            context.packageName,
            PackageManager.GET_SIGNING_CERTIFICATES
        )
        .signingInfo
        .apkContentsSigners
        .single()
        .toByteArray()
}

@SuppressLint("PackageManagerGetSignatures")
@Suppress("DEPRECATION")
private fun getLegacySignature(manager: PackageManager, context: Context): ByteArray {
    return manager
        .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        .signatures
        .single()
        .toByteArray()
}
