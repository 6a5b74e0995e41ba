/*
 * Gives RUBRIC case 1 and DOSSIER case 2 in an array indexed by CollectionType ordinal; an
 * unlisted CollectionType constant keeps 0, which no case number uses.
 */
package pinch.nrcnext.model.api.search;

// Ordinal-to-case table for switches over CollectionType.
public final class SearchCategorySwitchMap {
    public static final int[] $SwitchMap$pinch$nrcnext$model$api$search$SearchCategory = new int[CollectionType.values().length];

    static {
        $SwitchMap$pinch$nrcnext$model$api$search$SearchCategory[CollectionType.RUBRIC.ordinal()] = 1;
        $SwitchMap$pinch$nrcnext$model$api$search$SearchCategory[CollectionType.DOSSIER.ordinal()] = 2;
    }
}
