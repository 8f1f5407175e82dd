package com.vallenor.library.area

import android.graphics.Color
import android.util.Log
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import org.w3c.dom.Element

/**
 * Feed area whose list can be styled from its XML element: shown as a plain list or as a grid of
 * tiles, with its own background and text colours.
 *
 * XML attributes: displayType ("list" or "grid", any case; default list), backgroundColor and
 * textColor ("#RRGGBB" or "#AARRGGBB"; an absent or unreadable colour keeps the default).
 */
abstract class AbstractStylableFeedArea<I : Entry, F : AbstractFragment<*, *>>(
    church: Church,
    type: String,
    id: String,
    feedURL: String?
) : AbstractFeedArea<I, F>(church, type, id, feedURL) {

    enum class DISPLAY_TYPE {
        LIST, GRID;

        companion object {
            /**
             * Unknown or blank text gives LIST.
             */
            @JvmStatic
            fun parse(text: String?): DISPLAY_TYPE {
                return values().firstOrNull { it.name.equals(text?.trim(), ignoreCase = true) } ?: LIST
            }
        }
    }

    var displayType: DISPLAY_TYPE = DISPLAY_TYPE.LIST
        private set

    var backgroundColor: Int = DEFAULT_BACKGROUND_COLOR
        private set

    var textColor: Int = DEFAULT_TEXT_COLOR
        private set

    override fun initFromXML(element: Element) {
        super.initFromXML(element)
        displayType = DISPLAY_TYPE.parse(element.getAttribute("displayType"))
        backgroundColor = parseColor(element, "backgroundColor", DEFAULT_BACKGROUND_COLOR)
        textColor = parseColor(element, "textColor", DEFAULT_TEXT_COLOR)
    }

    private fun parseColor(element: Element, attribute: String, defaultColor: Int): Int {
        if (!element.hasAttribute(attribute) || element.getAttribute(attribute).isBlank()) return defaultColor
        return try {
            Color.parseColor(element.getAttribute(attribute).trim())
        } catch (e: IllegalArgumentException) {
            Log.w(TAG, "area $id has an invalid $attribute: " + element.getAttribute(attribute))
            defaultColor
        }
    }

    companion object {
        private val TAG = AbstractStylableFeedArea::class.java.simpleName
        const val DEFAULT_BACKGROUND_COLOR = Color.WHITE
        const val DEFAULT_TEXT_COLOR = Color.BLACK
    }
}
