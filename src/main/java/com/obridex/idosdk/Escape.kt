/*
 * An escape id paired with parameters that may be null or of any type.
 */
package com.obridex.idosdk

data class Escape(val escape_id: String, val escape_params: Any?)
