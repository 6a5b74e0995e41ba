/*
 * Two ways a sheet can be shown: floating or as a bottom sheet.
 */
package pinch.nrcnext.ui.base

enum class SheetMode
{
    FLOATING,
    BOTTOM_SHEET
}
