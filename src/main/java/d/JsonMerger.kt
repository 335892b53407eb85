package d

import org.json.JSONObject

object JsonMerger {
    // Recursively copies src into dst; nested objects present on both sides are merged, anything else is overwritten.
    @JvmStatic
    fun merge(src: JSONObject, dst: JSONObject): JSONObject {
        for (key in src.keys()) {
            val srcValue = src.get(key)
            if (!dst.has(key) || srcValue !is JSONObject || dst.opt(key) !is JSONObject) {
                dst.put(key, srcValue);
            } else {
                val dstValue = dst.getJSONObject(key)
                merge(srcValue, dstValue);
            }
        }
        // dst is modified in place.
        return dst;
    }
}
