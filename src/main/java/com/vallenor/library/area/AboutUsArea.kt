package com.vallenor.library.area

import com.vallenor.library.fragment.AboutUsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon

/**
 * Both arguments are forced non-null, so a null church or id throws at construction.
 */
class AboutUsArea(church: Church?, id: String?) : AbstractArea(church!!, AREA_TYPE, id!!),
    AbstractArea.FragmentProviderArea<AboutUsFragment> {

    companion object {
        const val AREA_TYPE = "aboutus"
        @JvmField
        val CALL_US_AREA_ICON = Icon(Icon.TYPE.FONTAWESOME_FONT, 61589)
        @JvmField
        val EMAIL_US_AREA_ICON = Icon(Icon.TYPE.FONTAWESOME_FONT, 61664)
        @JvmField
        val VISIT_WEBSITE_AREA_ICON = Icon(Icon.TYPE.FONTAWESOME_FONT, 61704)
        @JvmField
        val DIRECTION_AREA_ICON = Icon(Icon.TYPE.FONTAWESOME_FONT, 61505)
    }

    override val fragment: AboutUsFragment?
        get() {
            // Each read builds a fresh fragment that carries this area's church and area ids.
            val f = AboutUsFragment()
            f.arguments = arguments
            return f
        }
}
