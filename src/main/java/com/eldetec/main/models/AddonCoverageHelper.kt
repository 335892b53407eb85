/*
 * Converts product and coverage responses into AddOnsAndCoveragesData rows for a selection list.
 * Products become rows through getPrice, which gives a market label for two fuel codes and a
 * per-day price otherwise. Coverages are priced from their own currency and daily price fields and
 * also carry a selection note. getItemImages only passes a product code to UIUtil for its
 * drawable.
 */
package com.eldetec.main.models

import android.content.Context
import android.graphics.drawable.Drawable
import com.eldetec.main.models.responses.CoveragesDetails
import com.eldetec.main.models.responses.ProductsDetails
import com.eldetec.main.utils.UIUtil
import com.lorviren.androidapp.R

fun getAddOnsList(list: List<ProductsDetails>, context: Context?): List<AddOnsAndCoveragesData> {
    val dataList = ArrayList<AddOnsAndCoveragesData>()
    for (data in list) {
        // A product counts as opted in when its quantity string parses above zero; for example "2"
        // opts in, while "0" or a null quantity does not.
        val item = AddOnsAndCoveragesData(data.productName, data.productCode, getPrice(data, context), null != data.quantity && Integer.parseInt(data.quantity) > 0, data.productEditable, null)
        dataList.add(item)
    }
    return dataList
}

// Fuel service products are priced at market rate instead of a daily price.
fun getPrice(data: ProductsDetails, context: Context?): String {
    return if (data.productCode == "FSO" || data.productCode == "GSO") {
        context?.getString(R.string.txt_market).orEmpty()
    } else {
        UIUtil.setPriceUnit(data.currency, data.productPricePerDay)
    }
}

fun getItemImages(productCode: String): Drawable {
    return UIUtil.getProductDrawable(productCode)
}

fun getCoveragesList(listCoverages: List<CoveragesDetails>?): List<AddOnsAndCoveragesData> {
    val dataList = ArrayList<AddOnsAndCoveragesData>()
    listCoverages?.let {
        for (data in it) {
            // A null coveragesSelected counts as not opted in.
            val item = AddOnsAndCoveragesData(data.coveragesName, data.coveragesCode, UIUtil.setPriceUnit(data.coveragesCurrency, data.coveragesPricePerDay), null != data.coveragesSelected && data.coveragesSelected!!, data.coveragesEditable, data.coveragesSelectionNote)
            dataList.add(item)
        }
    }
    return dataList
}
