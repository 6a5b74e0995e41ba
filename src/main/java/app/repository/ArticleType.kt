/*
 * Maps an article type string to PODCAST only on an exact, case-sensitive "podcast" match; null
 * and anything else give DEFAULT.
 */
package app.repository

enum class ArticleType {
    DEFAULT,
    PODCAST;

    companion object {

        fun parse(value: String?) =
                when (value) {
                    "podcast" -> PODCAST
                    else -> DEFAULT
                }

    }
}
