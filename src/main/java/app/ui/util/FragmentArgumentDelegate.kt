/*
 * Reads and writes a fragment property under its own name in the fragment's arguments Bundle,
 * creating that Bundle on first write.
 */
package app.ui.util

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import pinch.nrcnext.extensions.put

class FragmentArgumentDelegate<T : Any>(private val defaultValue: T?) : ReadWriteProperty<Fragment, T> {

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // A missing or wrongly typed entry falls back to the default; with neither, reading throws
        // IllegalStateException.
        return thisRef.arguments?.get(property.name) as? T
            ?: defaultValue
            ?: error("Property ${property.name} could not be read and no default was set")
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        val bundle = thisRef.arguments ?: Bundle().also(thisRef::setArguments)
        bundle.put<Any>(property.name, value)
    }
}
