/*
 * Maps the CultureCategory constants BOOKS, FILMS, ART and COMICS to case numbers 1 to 4 by
 * ordinal, set once at class initialisation; any other constant reads 0, which matches no case.
 */
package pinch.nrcnext.model.api.search;

// Ordinal-to-case table for switches over CultureCategory.
public final class ContentTypeSwitchMap {
    public static final int[] $SwitchMap$pinch$nrcnext$model$api$search$ContentType = new int[CultureCategory.values().length];

    static {
        $SwitchMap$pinch$nrcnext$model$api$search$ContentType[CultureCategory.BOOKS.ordinal()] = 1;
        $SwitchMap$pinch$nrcnext$model$api$search$ContentType[CultureCategory.FILMS.ordinal()] = 2;
        $SwitchMap$pinch$nrcnext$model$api$search$ContentType[CultureCategory.ART.ordinal()] = 3;
        $SwitchMap$pinch$nrcnext$model$api$search$ContentType[CultureCategory.COMICS.ordinal()] = 4;
    }
}
