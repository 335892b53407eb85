/*
 * Builds the parameter map for a conversion event from an order. It writes a fixed source, the
 * goal, the order id, the currency symbol and the invoice amounts as decimal strings. Coupons,
 * total discount and payment method are added only when they are non-null. The customer's phone
 * and email keys depend on whether the customer data is flagged as already hashed.
 */
package co.ixleza.sdk

import java.util.HashMap

internal class ConversionParams(
    val order: Order
) : ParamsProvider {

    override fun isConversion() = true

    override fun name() = "conversion"

    override fun toMap(): HashMap<String, String> {
        val params = hashMapOf<String, String>()

        params["conversion:source"] = "sdk"
        params["conversion:goal"] = order.goal
        params["conversion:order_id"] = order.orderId
        params["conversion:currency"] = order.invoice.currency.symbol
        params["conversion:tax"] = order.invoice.tax.toDouble().toString()
        params["conversion:shipping"] = order.invoice.shipping.toDouble().toString()
        params["conversion:amount"] = order.invoice.amount.toDouble().toString()
        // Each product JSON object is turned into text by JsonToStringMapper, and the results are
        // joined with ", " inside brackets, giving a string such as "[ {...}, {...} ]".
        params["conversion:item"] = "[ " + order.getProductsJSON().joinToString(transform = JsonToStringMapper) + " ]"
        order.coupons?.let {
            params["conversion:coupon"] = it.joinToString()
        }
        order.invoice.totalDiscount?.let {
            params["conversion:total_discount"] = it.toDouble().toString()
        }
        order.paymentMethod?.let {
            params["conversion:pay_method"] = it
        }

        // When isHashed is true the email goes under email_sha256; when it is false or null it
        // goes under plain email.
        val hashed = if (order.customer.isHashed == true) "_sha256" else ""
        val emailKey = "email$hashed"
        val phoneKeys = listOf("conversion:phone_sha256", "phone_sha256")

        // A null or empty phone adds no phone keys at all.
        if (order.customer.phone?.isNotEmpty() == true) {
            // A hashed phone is copied as given to both sha256 keys. A raw phone goes under both
            // plain keys, and its normalized form fills the sha256 keys only when normalization
            // returns a non-empty string.
            if (order.customer.isHashed == true) {
                phoneKeys.forEach {
                    params[it] = order.customer.phone!!
                }
            } else {
                params["conversion:phone"] = order.customer.phone!!
                params["phone"] = order.customer.phone!!
                PhoneNormalizer
                    .normalize(order.customer.phone!!)
                    .takeIf {
                        it.isNotEmpty()
                    }?.let { normalized ->
                        phoneKeys.forEach {
                            params[it] = normalized
                        }
                    }
            }
        }

        params[emailKey] = order.customer.email

        return params
    }
}
