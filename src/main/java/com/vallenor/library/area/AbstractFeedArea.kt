package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry

abstract class AbstractFeedArea<I : Entry, F : AbstractFragment<*, *>>(
    church: Church,
    type: String,
    id: String,
    feedURL: String?
) : AbstractBasicFeedArea<I>(church, type, id, feedURL),
    AbstractArea.OptionalFragmentProviderArea<F> {

    /**
     * Whether a fragment exists depends only on implementing ItemDetailFragmentProvider, not on
     * the fragment getter.
     */
    override fun hasFragment(): Boolean {
        return this is ItemDetailFragmentProvider<*>
    }

    /**
     * Builds a detail-view provider from the given arguments.
     */
    interface ItemDetailFragmentProvider<F2 : AbstractFragment<*, *>> {
        fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<F2>
    }
}
