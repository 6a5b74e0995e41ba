/*
 * Records a product id, an amount and a free flag for a given date.
 */
package pinch.nrcnext.room.entity

data class ProductEntity(
    val date: String,
    val productId: String,
    val amount: Int,
    val isFree: Boolean,
) {
    override fun toString(): String {
        return "NRCProductEntity(date=$date, productId=$productId, amount=$amount, isFree=$isFree)"
    }
}
