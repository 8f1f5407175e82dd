/*
 * Base fragment that binds itself to its hosting activity, the church that activity holds, and one
 * area of that church chosen by id. onAttach takes the owner activity, the application instance
 * and the church, then resolveArea reads the area id from the arguments and looks the area up;
 * onDetach clears those references again. setArea and updateChurch change the area later, and
 * setArea can push the area's title to the activity once if setSetTitleOnAreaLoad was called
 * first. The companion's liveness checks let callers skip work for destroyed activities or
 * detached fragments.
 */
package com.vallenor.library.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Menu
import androidx.annotation.PluralsRes
import androidx.fragment.app.Fragment
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.model.Church
import com.vallenor.library.util.BannerHelper
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.ThemeHelper
import java.lang.ref.WeakReference

open class AbstractFragment<A : AbstractArea, AC : LibAbstractActivity<*>> : Fragment() {

    companion object {
        @JvmStatic
        fun isLiveActivity(activity: LibAbstractActivity<*>?): Boolean {
            // A null activity is never live, and a non-null one counts as live only while it is
            // neither destroyed nor finishing.
            return (activity != null) && !activity.isDestroyed && !activity.isFinishing
        }

        fun isLiveFragment(fragment: Fragment?): Boolean {
            // Both conditions must hold, so a fragment that was never added, or was removed, is
            // not live.
            return (fragment != null) && !fragment.isDetached && fragment.isAdded
        }

        fun isLiveFragment(activity: LibAbstractActivity<*>?, fragment: Fragment?): Boolean {
            return (activity != null) && isLiveFragment(fragment)
        }

        fun isLiveFragment(activityRef: WeakReference<out LibAbstractActivity<*>>, fragment: Fragment?): Boolean {
            // A collected activity makes the result false whatever state the fragment is in.
            return isLiveFragment(activityRef.get(), fragment)
        }

        private val TAG : String = AbstractFragment::class.java.simpleName
        private const val DEBUG = false
    }

    fun LogMethod_d(tag: String?, msg: String) {
        val message = "${javaClass.simpleName}.$msg"
    }

    @JvmField
    protected var application: LibApplication? = null
    @JvmField
    protected var areaId: String? = null
    @JvmField
    protected var area: A? = null
    var bannerHelper: BannerHelper? = null
        protected set

    var church: Church? = null
        protected set

    @JvmField
    var owner: AC? = null

    /**
     * When true, the next non-null area given to setArea sets the owner's title, and the flag is
     * then cleared so this happens once.
     */
    private var setTitleOnAreaLoad = false

    /**
     * Merges into the existing arguments instead of replacing them. Same-named keys are
     * overwritten and other keys stay, and a null bundle changes nothing.
     */
    fun addArguments(mewArgs: Bundle?) {
        mewArgs?.let { newArgs ->
            var args = arguments;
            args = args ?: Bundle()
            args.putAll(newArgs)
            arguments = args;
        }
    }

    open fun getArea(): A? {
        return area
    }

    open fun getTitle(): String? {
        return area?.longTitle
    }

    open fun onBackPressed(): Boolean {
        return false;
    }

    fun getQuantityString(@PluralsRes resId: Int, num: Int): String {
        return resources.getQuantityString(resId, num)
    }

    fun getQuantityString(@PluralsRes resId: Int, num: Int, vararg formatArgs: Any?): String {
        return resources.getQuantityString(resId, num, *formatArgs)
    }

    /**
     * Throws if read while no owner is set, which is the case before onAttach and after onDetach.
     */
    val themeHelper: ThemeHelper get() = owner!!.themeHelper

    protected open fun resolveArea() {
        // The arguments are read only when no id is set yet, so an id already stored by setArea
        // wins over the argument.
        if (areaId == null && arguments != null) {
            areaId = arguments!!.getString("com.vallenor.XTRA_AREA_ID")
        }
        // A lookup needs both a church and a non-blank id; otherwise area keeps its previous
        // value.
        if (church != null && StringUtils.isNotBlank(areaId)) {
            area = church!!.getAreaById(areaId) as A?
        }
    }

    fun isLiveFragment(): Boolean {
        return isLiveFragment(owner, this)
    }

    protected open fun updateChurch(church: Church?) {
        this.church = church
        // Re-resolves against the new church so that the area is looked up in that church.
        resolveArea()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Order matters here: church must be taken from owner before resolveArea runs, because the
        // lookup needs it.
        owner = (context as? Activity) as AC?
        application = LibApplication.getInstance()
        church = owner!!.church
        resolveArea()
    }

    /**
     * areaId is not cleared, so a later attach can resolve the same area again from it.
     */
    override fun onDetach() {
        application = null
        owner = null
        church = null
        area = null
        super.onDetach()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Tints each menu icon with the owner's filter and gives disabled items the disabled
        // filter; items without an icon are skipped.
        if (menu.hasVisibleItems()) {
            val menuItemColor = owner!!.menuItemColor
            val menuItemColorFilter = owner!!.getMenuItemColorFilter(menuItemColor)
            val disabledColorFilter = owner!!.menuItemDisabledColorFilter
            var i = 0
            val count = menu.size()
            if (count > 0) {
                do {
                    val item = menu.getItem(i)
                    val icon = item.icon
                    icon?.colorFilter = if (item.isEnabled) menuItemColorFilter else disabledColorFilter
                } while (++i < count)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        owner!!.setupDisplayHomeUp()
        // Shows the home message panel on every resume, but only under ChurchActivity and only
        // when an area is set.
        if (owner is ChurchActivity) {
            area?.let {
                (owner as ChurchActivity).showHomeMessagePanel(it)
            }
        }
    }

    open fun setArea(area: A?) {
        // A null area clears area but keeps the previous areaId.
        if (area != null) {
            areaId = area.id
        }
        this.area = area
        if (setTitleOnAreaLoad && area != null) {
            owner!!.title = getTitle()
            setTitleOnAreaLoad = false
        }
        if (owner is ChurchActivity) {
            this.area?.let {
                (owner as ChurchActivity).showHomeMessagePanel(it)
            }
        }
    }

    fun setSetTitleOnAreaLoad(setTitleOnAreaLoad: Boolean) {
        this.setTitleOnAreaLoad = setTitleOnAreaLoad
    }

    /**
     * True only while this fragment is live and its child back stack holds at least one entry, for
     * example after one child transaction was added to it.
     */
    fun shouldDisplayHomeUp(): Boolean {
        return isLiveFragment(this)
                && childFragmentManager.backStackEntryCount > 0
    }
}
