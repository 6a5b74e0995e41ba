/*
 * Lists the two publications a user can select, each with its label resource.
 */
package pinch.nrcnext.ui.settings

import com.twipemobile.nrcnext.R

enum class PublicationSelection(override val labelRes: Int) : LabelledOption {
    NN(R.string.settings_publication_selection_next),
    NH(R.string.settings_publication_selection_handelsblad);

}
