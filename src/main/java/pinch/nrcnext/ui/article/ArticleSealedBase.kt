/*
 * Declares an empty sealed base type, so its subclass set is closed at compile time.
 */
package pinch.nrcnext.ui.article

sealed class ArticleSealedBase
