/*
 * Builds, when the class loads, a lookup from each ContentType ordinal to a case number: HISTORY
 * 1, MY_ARTICLES 2, FAVORITES 3, ISSUE 4, LIVE_NEWS 5, URL 6. A 0 entry, left for any unlisted
 * constant, matches no case.
 */
package pinch.nrcnext.ui.article;

import pinch.nrcnext.model.content.ContentType;

// Maps enum ordinals to the case indices of a switch statement.
public final class ContentTypeSwitchMap {
  public static final int[] $SwitchMap$pinch$nrcnext$model$content$ContentType = new int[ContentType.values().length];

  static {
    $SwitchMap$pinch$nrcnext$model$content$ContentType[ContentType.HISTORY.ordinal()] = 1;
    $SwitchMap$pinch$nrcnext$model$content$ContentType[ContentType.MY_ARTICLES.ordinal()] = 2;
    $SwitchMap$pinch$nrcnext$model$content$ContentType[ContentType.FAVORITES.ordinal()] = 3;
    $SwitchMap$pinch$nrcnext$model$content$ContentType[ContentType.ISSUE.ordinal()] = 4;
    $SwitchMap$pinch$nrcnext$model$content$ContentType[ContentType.LIVE_NEWS.ordinal()] = 5;
    $SwitchMap$pinch$nrcnext$model$content$ContentType[ContentType.URL.ordinal()] = 6;
  }
}
