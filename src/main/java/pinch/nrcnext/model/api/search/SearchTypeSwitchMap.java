package pinch.nrcnext.model.api.search;

// Ordinal-to-case table for switches over SearchType.
public final class SearchTypeSwitchMap {
    /**
     * Only ARTICLES, COLUMN and REVIEW get cases 1 to 3; other SearchType constants stay 0.
     */
    public static final int[] $SwitchMap$pinch$nrcnext$model$api$search$SearchType = new int[SearchType.values().length];

    static {
        $SwitchMap$pinch$nrcnext$model$api$search$SearchType[SearchType.ARTICLES.ordinal()] = 1;
        $SwitchMap$pinch$nrcnext$model$api$search$SearchType[SearchType.COLUMN.ordinal()] = 2;
        $SwitchMap$pinch$nrcnext$model$api$search$SearchType[SearchType.REVIEW.ordinal()] = 3;
    }
}
