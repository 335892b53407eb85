/*
 * Turns a product category into the map for a non-conversion "view category" event: the item ids
 * joined into one string with ", " between them, the title, and the URL as text.
 */
package co.ixleza.sdk

import java.util.HashMap

internal class CategoryViewParams(
    val category: ProductCategory
) : ParamsProvider {

    override fun isConversion() = false

    override fun name() = "view category"

    override fun toMap(): HashMap<String, String> {
        val params = hashMapOf<String, String>()
        params["items:ids"] = category.getItemIds().joinToString()
        params["page:title"] = category.title
        params["page:url"] = category.url.toString()
        return params
    }
}
