/*
 * Gives fragments a property delegate that stores and reads values in their arguments Bundle.
 */
package app.ui.util

import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty

object FragmentArgs {
    fun <T : Any> fragmentArgument(defaultValue: T? = null): ReadWriteProperty<Fragment, T> {
        return FragmentArgumentDelegate(defaultValue)
    }
}
