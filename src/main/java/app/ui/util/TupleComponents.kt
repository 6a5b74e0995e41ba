package app.ui.util

import k.n_2

/**
 * Lets a destructuring declaration take a third name, read as a().a().
 */
operator fun <A> n_2<out n_2<out A, *>, *>.component3(): A = this.a().a()

/**
 * A fourth name is read as a().b().
 */
operator fun <B> n_2<out n_2<*, out B>, *>.component4(): B = this.a().b()
