package app.ui.util

/**
 * Lets a destructuring declaration take a third name, read as first.first.
 */
operator fun <A> Pair<out Pair<out A, *>, *>.component3(): A = this.first.first

/**
 * A fourth name is read as first.second.
 */
operator fun <B> Pair<out Pair<*, out B>, *>.component4(): B = this.first.second
