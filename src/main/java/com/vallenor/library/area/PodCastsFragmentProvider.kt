/*
 * Supplies a PodCastDetailFragment built from the Bundle given at construction, calling
 * newInstance on each read of fragment.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.fragment.podcasts.PodCastDetailFragment

class PodCastsFragmentProvider internal constructor(private val args: Bundle?) : AbstractArea.FragmentProviderArea<PodCastDetailFragment> {
    override val fragment: PodCastDetailFragment
        get() = PodCastDetailFragment.newInstance(args)
}
