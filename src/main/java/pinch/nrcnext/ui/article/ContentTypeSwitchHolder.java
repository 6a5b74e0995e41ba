/*
 * Fills a table indexed by ContentType ordinal with case numbers 1 to 6 for HISTORY, MY_ARTICLES,
 * FAVORITES, ISSUE, LIVE_NEWS and URL. The table is as long as ContentType has constants, and any
 * constant not listed keeps 0.
 */
package pinch.nrcnext.ui.article;

import pinch.nrcnext.model.content.ContentType;

// Maps enum ordinals to the case indices of a switch statement.
public final class ContentTypeSwitchHolder {
  public static final int[] $SwitchMap$pinch$nrcnext$model$content$ContentType = new int[ContentType.values().length];

  static {
    // Indexing by ordinal() ties each entry to the enum as loaded, so the numbers stay attached to
    // the right constants.
    $SwitchMap$pinch$nrcnext$model$content$ContentType[ContentType.HISTORY.ordinal()] = 1;
    $SwitchMap$pinch$nrcnext$model$content$ContentType[ContentType.MY_ARTICLES.ordinal()] = 2;
    $SwitchMap$pinch$nrcnext$model$content$ContentType[ContentType.FAVORITES.ordinal()] = 3;
    $SwitchMap$pinch$nrcnext$model$content$ContentType[ContentType.ISSUE.ordinal()] = 4;
    $SwitchMap$pinch$nrcnext$model$content$ContentType[ContentType.LIVE_NEWS.ordinal()] = 5;
    $SwitchMap$pinch$nrcnext$model$content$ContentType[ContentType.URL.ordinal()] = 6;
  }
}
