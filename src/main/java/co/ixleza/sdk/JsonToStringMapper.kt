/*
 * Converts a JSON object to its text form, and serves as the joinToString transform for product
 * lists.
 */
package co.ixleza.sdk

import org.json.JSONObject

internal object JsonToStringMapper : (JSONObject) -> CharSequence {
    override fun invoke(product: JSONObject): CharSequence {
        return product.toString()
    }
}
