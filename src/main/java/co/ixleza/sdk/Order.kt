/*
 * Models a purchase as trackPurchase receives it: products, invoice totals with their currency,
 * the customer and optional coupons.
 */
package co.ixleza.sdk

import org.json.JSONObject

data class Product(
    val name: String,
    val code: String,
    val price: Double,
    val quantity: Int,
) {
    /**
     * Each field goes under its own key, e.g. quantity 2 at price 9.99 gives "quantity":2 and
     * "price":9.99.
     */
    fun toJSON(): JSONObject =
        JSONObject().put("name", name).put("code", code).put("price", price).put("quantity", quantity)
}

data class Invoice(
    val amount: Number,
    val tax: Number,
    val shipping: Number,
    val totalDiscount: Number?,
    val currency: Currency,
)

/**
 * isHashed is true when email and phone are already SHA-256 hashes.
 */
data class Customer(
    val email: String,
    val phone: String?,
    val isHashed: Boolean? = null,
)

data class Order(
    val orderId: String,
    val invoice: Invoice,
    val paymentMethod: String?,
    val products: List<Product>,
    val customer: Customer,
    val coupons: List<String>?,
    val goal: String,
) {
    /**
     * One object per product in list order; no products give an empty list.
     */
    fun getProductsJSON(): List<JSONObject> = products.map { it.toJSON() }
}
