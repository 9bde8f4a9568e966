/*
 * Converts a PurchaseRecord to and from a JSON object with the keys product, purchase_token and
 * purchase_time, delegating each value to Moshi's String or Long adapter. fromJson reads the keys
 * in any order into nullable locals and skips unknown keys. It builds the record only after the
 * object closes, and fails if any key was absent or held null. toJson writes all three keys in a
 * fixed order and rejects a null record.
 */
package com.qonversion.android.sdk.internal.dto.purchase

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class PurchaseRecordJsonAdapter(moshi: Moshi) : JsonAdapter<PurchaseRecord>() {
    /**
     * selectName returns the position of a key in this list, and fromJson's when branches on that
     * position, so reordering these names changes which field each key fills.
     */
    private val options = JsonReader.Options.of("product", "purchase_token", "purchase_time")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "productId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "purchaseTime")

    override fun fromJson(reader: JsonReader): PurchaseRecord {
        var productId: String? = null
        var purchaseToken: String? = null
        var purchaseTime: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws at once instead of leaving the field unset, and a repeated
                // key overwrites the earlier value.
                0 -> productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId",
                        "product", reader)
                1 -> purchaseToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("purchaseToken",
                        "purchase_token", reader)
                2 -> purchaseTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("purchaseTime",
                        "purchase_time", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Calling skipName alone would leave the value unread, and the next selectName
                    // would then run against a value instead of a name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The absence checks run after endObject, so a document without purchase_time fails here
        // with missingProperty naming both purchaseTime and purchase_time.
        return PurchaseRecord(
                productId = productId ?: throw Util.missingProperty("productId", "product", reader),
                purchaseToken = purchaseToken
                        ?: throw Util.missingProperty("purchaseToken", "purchase_token", reader),
                purchaseTime = purchaseTime
                        ?: throw Util.missingProperty("purchaseTime", "purchase_time", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PurchaseRecord?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("product")
        stringAdapter.toJson(writer, value_.productId)
        writer.name("purchase_token")
        stringAdapter.toJson(writer, value_.purchaseToken)
        writer.name("purchase_time")
        longAdapter.toJson(writer, value_.purchaseTime)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(PurchaseRecord)"
    }
}
