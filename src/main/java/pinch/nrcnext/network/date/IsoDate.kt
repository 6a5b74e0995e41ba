/*
 * Moshi JSON qualifier; runtime retention lets Moshi detect it reflectively.
 */
package pinch.nrcnext.network.date

import com.squareup.moshi.JsonQualifier
import kotlin.annotation.AnnotationRetention.RUNTIME

@Retention(RUNTIME)
@JsonQualifier
annotation class IsoDate
