/*
 * Records a downloaded issue file with its path, its preview, whether it was opened and its
 * download time.
 */
package pinch.nrcnext.room.entity

data class IssueFileEntity(
    val date: String,
    val path: String,
    val preview: String,
    val didOpen: Boolean,
    val downloadDate: Long,
) {
    /**
     * Reads date under another name, so callers can treat it as the issue date.
     */
    val issueDate: String
        inline get() = date

    override fun toString(): String {
        return "NRCIssueFileEntity(date=$date, path=$path, preview=$preview, didOpen=$didOpen, downloadDate=$downloadDate)"
    }
}
