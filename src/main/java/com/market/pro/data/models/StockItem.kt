/*
 * Gson-mapped stock row for one product; numeric fields default to zero and nullable text fields
 * to null when absent.
 */
package com.market.pro.data.models

import com.google.gson.annotations.SerializedName

data class StockItem(
    @SerializedName(value = "id", alternate = ["product_id"]) val productId: Int = 0,
    @SerializedName(value = "name", alternate = ["product_name"]) val productName: String = "",
    @SerializedName(value = "category_name", alternate = ["category"]) val category: String? = null,
    @SerializedName("stock_quantity") val stockQuantity: Double = 0.0,
    @SerializedName("min_stock") val minStock: Double = 0.0,
    @SerializedName(value = "unit_name", alternate = ["unit"]) val unit: String? = null,
    @SerializedName("purchase_price") val purchasePrice: Double = 0.0,
    @SerializedName("selling_price") val sellingPrice: Double = 0.0,
    @SerializedName("supplier_name") val supplierName: String? = null
)
