/*
 * Sets case numbers 1 to 3 for ARTICLES, COLUMN and REVIEW at their SearchCategory ordinals; the
 * array is sized from values(), so a newly added constant gets a 0 slot, not an index error.
 */
package pinch.nrcnext.model.api.search;

// Ordinal-to-case table for switches over SearchCategory.
public final class SearchTypeSwitchMap {
    public static final int[] $SwitchMap$pinch$nrcnext$model$api$search$SearchType = new int[SearchCategory.values().length];

    static {
        $SwitchMap$pinch$nrcnext$model$api$search$SearchType[SearchCategory.ARTICLES.ordinal()] = 1;
        $SwitchMap$pinch$nrcnext$model$api$search$SearchType[SearchCategory.COLUMN.ordinal()] = 2;
        $SwitchMap$pinch$nrcnext$model$api$search$SearchType[SearchCategory.REVIEW.ordinal()] = 3;
    }
}
