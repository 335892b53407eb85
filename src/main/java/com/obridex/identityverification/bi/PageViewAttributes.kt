/*
 * Payload naming the page viewed, written by Gson under the key page_name.
 */
package com.obridex.identityverification.bi

import com.google.gson.annotations.SerializedName

data class PageViewAttributes(@SerializedName("page_name") val pageName: PageViewStep)
