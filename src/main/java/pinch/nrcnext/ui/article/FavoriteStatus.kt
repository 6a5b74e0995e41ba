/*
 * Favorite toggle states: HIDE without an article id, else ON or OFF.
 */
package pinch.nrcnext.ui.article

enum class FavoriteStatus {
  HIDE,
  ON,
  OFF
}
