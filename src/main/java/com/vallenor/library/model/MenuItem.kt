/*
 * Holds one menu tile: where a tap leads (target type, id, area, external browser flag) and how it
 * is drawn (size, colours, text placement, icon, shadow, group). Both Parcel paths handle
 * RecentEntry first, so this class's fields always follow the superclass data in the stream. Each
 * nested enum's parse turns a null or unknown name into a fixed default instead of throwing, and
 * itemSpan reads stackedTileSize to pick the tile's column count.
 */
package com.vallenor.library.model

import android.os.Parcel
import android.os.Parcelable
import com.vallenor.library.util.HashCodeBuilder

class MenuItem : RecentEntry {

    override var gotoItemType: ClickTarget.GOTOITEMTYPE = ClickTarget.GOTOITEMTYPE.None
    override var areaType: String? = null
    override var gotoItemId: String? = null
    /**
     * Null until set, in which case itemSpan falls to its else branch and returns 1.
     */
    var stackedTileSize: STACKEDTILESIZE? = null
    override var isUseExternalBrowser: Boolean = false
    var subTitle1: String? = null
    var subTitle2: String? = null
    var backgroundColor: Int = 0
    var textColor: Int = 0
    var labelColor: Int = 0
    var textSize: Float = 0.toFloat()
    var textWeight: TEXT_WEIGHT? = null
    /**
     * Defaults to Bottom here, while TEXTPLACEMENTVERTICAL.parse falls back to Middle, so an
     * unparsed item and one parsed from a bad name are placed differently.
     */
    var textPlacementVertical: TEXTPLACEMENTVERTICAL? = TEXTPLACEMENTVERTICAL.Bottom
    var textPlacementHorizontal: TEXTPLACEMENTHORIZONTAL? = TEXTPLACEMENTHORIZONTAL.Left
    var isDisabled: Boolean = false

    var disableSyncWithMoreAreas: Boolean = false

    var icon: Icon? = null

    var iconColor: Int = 0

    var shadowColor: Int = 0

    var isTextSpacer: Boolean = false

    var isShowTextDropShadow: Boolean = false
    var textDropShadowColor: Int = 0

    var groupInfo: MenuItemGroupInfo? = null

    enum class TEXT_WEIGHT {
        Normal, Light, Bold;


        companion object {

            /**
             * name!! throws on null and valueOf throws on an unknown name; both are caught, so
             * parse("Heavy") or parse(null) returns Normal.
             */
            fun parse(name: String?): TEXT_WEIGHT {
                var value = TEXT_WEIGHT.Normal
                try {
                    value = TEXT_WEIGHT.valueOf(name!!)
                } catch (e: Exception) {
                }

                return value
            }
        }
    }

    enum class TEXTPLACEMENTVERTICAL {
        Middle, Bottom, Top;


        companion object {

            /**
             * Same fallback scheme: null or unknown names give Middle.
             */
            fun parse(name: String?): TEXTPLACEMENTVERTICAL {
                var value = TEXTPLACEMENTVERTICAL.Middle
                try {
                    value = TEXTPLACEMENTVERTICAL.valueOf(name!!)
                } catch (e: Exception) {
                }

                return value
            }
        }
    }

    enum class STACKEDTILESIZE {
        Half, Full, Third, Feature, FullHalfTall, HalfSquare, FullThirdTall;


        companion object {

            /**
             * Null or unknown names give Half, which itemSpan maps to 3.
             */
            fun parse(name: String?): STACKEDTILESIZE {
                var value = STACKEDTILESIZE.Half
                try {
                    value = STACKEDTILESIZE.valueOf(name!!)
                } catch (e: Exception) {
                }

                return value
            }
        }
    }

    enum class TEXTPLACEMENTHORIZONTAL {
        Center, Left, Right;


        companion object {

            /**
             * Null or unknown names give Left, matching the field default.
             */
            fun parse(name: String?): TEXTPLACEMENTHORIZONTAL {
                var value = TEXTPLACEMENTHORIZONTAL.Left
                try {
                    value = TEXTPLACEMENTHORIZONTAL.valueOf(name!!)
                } catch (e: Exception) {
                }

                return value
            }
        }
    }

    // Number of grid columns the tile spans
    val itemSpan: Int
        get() {
            // Full-width sizes take 6, so two Half tiles (3 each) or three Third tiles (2 each)
            // fill the width of one Full tile.
            return when (stackedTileSize) {
                MenuItem.STACKEDTILESIZE.Full, MenuItem.STACKEDTILESIZE.Feature, MenuItem.STACKEDTILESIZE.FullThirdTall, MenuItem.STACKEDTILESIZE.FullHalfTall -> 6
                MenuItem.STACKEDTILESIZE.Half, MenuItem.STACKEDTILESIZE.HalfSquare -> 3
                MenuItem.STACKEDTILESIZE.Third -> 2
                else -> 1
            }
        }

    /**
     * church!! throws NullPointerException on null despite the nullable parameter type.
     */
    constructor(church: Church?) : super(church!!) {}


    /**
     * Only the appended fields feed the hash; subtitles, textWeight, icon, groupInfo and the
     * disabled flags do not, so items differing only in those hash alike.
     */
    override fun hashCode(): Int {
        return HashCodeBuilder(17, 37).append(gotoItemId).append(isUseExternalBrowser).append(backgroundColor).append(textColor).append(textSize).append(labelColor).append(textPlacementVertical).append(textPlacementHorizontal).append(iconColor).append(shadowColor).append(gotoItemType).append(gotoItemId).append(gotoItemId).append(gotoItemType).append(title).append(gotoUrl).toHashCode()
    }

    /**
     * This write order is the read order in the Parcel constructor; a field added, removed or
     * moved in one must change at the same position in the other, or every later value lands in
     * the wrong field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeSerializable(gotoItemType)
        dest.writeString(areaType)
        dest.writeString(gotoItemId)
        dest.writeSerializable(stackedTileSize)
        // Booleans go out as one byte, 1 or 0, and the constructor reads any non-zero byte back as
        // true.
        dest.writeByte(if (isUseExternalBrowser) 1.toByte() else 0.toByte())
        dest.writeString(subTitle1)
        dest.writeString(subTitle2)
        dest.writeInt(backgroundColor)
        dest.writeInt(textColor)
        dest.writeInt(labelColor)
        dest.writeFloat(textSize)
        dest.writeSerializable(textWeight)
        dest.writeSerializable(textPlacementVertical)
        dest.writeSerializable(textPlacementHorizontal)
        dest.writeByte(if (isDisabled) 1.toByte() else 0.toByte())
        dest.writeByte(if (disableSyncWithMoreAreas) 1.toByte() else 0.toByte())
        dest.writeParcelable(icon, flags)
        dest.writeInt(iconColor)
        dest.writeInt(shadowColor)
        dest.writeByte(if (isTextSpacer) 1.toByte() else 0.toByte())
        dest.writeByte(if (isShowTextDropShadow) 1.toByte() else 0.toByte())
        dest.writeInt(textDropShadowColor)
        dest.writeParcelable(groupInfo, flags)
    }

    protected constructor(`in`: Parcel) : super(`in`) {
        // The non-null cast holds because gotoItemType is a non-null property, so a value is
        // always written for it.
        this.gotoItemType = `in`.readSerializable() as ClickTarget.GOTOITEMTYPE
        this.areaType = `in`.readString()
        this.gotoItemId = `in`.readString()
        this.stackedTileSize = `in`.readSerializable() as STACKEDTILESIZE?
        this.isUseExternalBrowser = `in`.readByte().toInt() != 0
        this.subTitle1 = `in`.readString()
        this.subTitle2 = `in`.readString()
        this.backgroundColor = `in`.readInt()
        this.textColor = `in`.readInt()
        this.labelColor = `in`.readInt()
        this.textSize = `in`.readFloat()
        this.textWeight = `in`.readSerializable() as TEXT_WEIGHT?
        this.textPlacementVertical = `in`.readSerializable() as TEXTPLACEMENTVERTICAL?
        this.textPlacementHorizontal = `in`.readSerializable() as TEXTPLACEMENTHORIZONTAL?
        this.isDisabled = `in`.readByte().toInt() != 0
        this.disableSyncWithMoreAreas = `in`.readByte().toInt() != 0
        // Icon's class loader lets the platform resolve the concrete class that writeParcelable
        // recorded.
        this.icon = `in`.readParcelable<Parcelable>(Icon::class.java.classLoader) as Icon?
        this.iconColor = `in`.readInt()
        this.shadowColor = `in`.readInt()
        this.isTextSpacer = `in`.readByte().toInt() != 0
        this.isShowTextDropShadow = `in`.readByte().toInt() != 0
        this.textDropShadowColor = `in`.readInt()

        this.groupInfo = `in`.readParcelable<Parcelable>(MenuItemGroupInfo::class.java.classLoader) as MenuItemGroupInfo?
    }

    companion object {
        private val TAG = MenuItem::class.java.simpleName

        private val DEBUG = false

        @JvmField
        val CREATOR: Parcelable.Creator<MenuItem> = object : Parcelable.Creator<MenuItem> {
            override fun createFromParcel(`in`: Parcel): MenuItem? {
                return com.vallenor.library.model.MenuItem(`in`)
            }

            override fun newArray(size: Int): Array<com.vallenor.library.model.MenuItem?> {
                // Returns an array of nulls of the requested size.
                return arrayOfNulls<com.vallenor.library.model.MenuItem>(size)
            }
        }
    }
}
