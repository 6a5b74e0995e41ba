package pinch.nrcnext.room.entity

import androidx.room.Embedded
import androidx.room.Relation

data class FeedEntityWithProducts(
    @Embedded
    val issue: FeedEntity
) {
    @Relation(
        parentColumn = Constants.DATABASE_FIELD_NAME_DATE,
        entityColumn = Constants.DATABASE_FIELD_NAME_ISSUE_ID,
    )
    /**
     * Room fills this from the relation. It stays empty when the issue has no products.
     */
    var products = emptyList<ProductEntity>()

    // Product id of the first product that is not free, or null
    fun getFirstAvailableName() = products.filter { !it.isFree }.firstOrNull()?.productId

}
