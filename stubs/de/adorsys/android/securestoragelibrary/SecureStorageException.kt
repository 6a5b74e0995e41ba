// Stand-in for de.adorsys.android:securestoragelibrary's SecureStorageException (not served).
package de.adorsys.android.securestoragelibrary

class SecureStorageException(message: String) : Exception(message)
