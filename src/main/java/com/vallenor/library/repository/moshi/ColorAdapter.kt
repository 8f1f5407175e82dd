package com.vallenor.library.repository.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.ToJson

/**
 * Colors qualified with [HexColor]: written as "#RRGGBB" (the alpha is dropped, 0xFF336699 gives
 * "#336699"). Read from "#RRGGBB", which becomes an opaque color, or "#AARRGGBB"; the "#" may be
 * left out.
 */
class ColorAdapter {

    @ToJson
    fun toJson(@HexColor rgb: Int): String {
        return String.format("#%06X", rgb and 0xFFFFFF)
    }

    @FromJson
    @HexColor
    fun fromJson(rgb: String): Int {
        val hex = rgb.trim().removePrefix("#")
        try {
            return when (hex.length) {
                6 -> (0xFF000000L or hex.toLong(16)).toInt()
                8 -> hex.toLong(16).toInt()
                else -> throw JsonDataException("Invalid color: $rgb")
            }
        } catch (e: NumberFormatException) {
            throw JsonDataException("Invalid color: $rgb", e)
        }
    }
}
