/*
 * Gson model of a catalogue product, with sale, purchase and wholesale prices, stock levels and
 * optional labels. Its computed margin is the markup over the purchase price: price 150 with
 * purchase 100 gives (150−100)/100×100 = 50. A purchase price of zero or below yields 0 instead of
 * dividing. Because margin has no backing field, Gson neither reads nor writes it.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class Product(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("price") val price: Double = 0.0,
    @SerializedName("purchase_price") val purchasePrice: Double = 0.0,
    @SerializedName("wholesale_price") val wholesalePrice: Double = 0.0,
    @SerializedName("stock_quantity") val stockQuantity: Double = 0.0,
    @SerializedName("min_stock") val minStock: Double = 0.0,
    @SerializedName("category_name") val categoryName: String? = null,
    @SerializedName("unit_name") val unitName: String? = null,
    @SerializedName("barcode") val barcode: String? = null,
    @SerializedName("sku") val sku: String? = null,
    @SerializedName("is_active") val isActive: Boolean = true
) {
    /** Наценка в процентах к закупочной цене. */
    val margin: Double get() = if (purchasePrice > 0) (price - purchasePrice) / purchasePrice * 100 else 0.0
}
