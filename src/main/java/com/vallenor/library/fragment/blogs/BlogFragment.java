/*
 * Pull-to-refresh list fragment for a blogs area; its own only step is supplying the blog adapter,
 * with loading and display inherited.
 */
package com.vallenor.library.fragment.blogs;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;

import com.vallenor.library.area.BlogsArea;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.StylableAbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.BlogEntry;

public class BlogFragment extends StylableAbstractPullToRefreshListAreaFragment<BlogEntry, BlogsArea, BlogFragment, AreaItemHolder<BlogEntry, ? extends ViewDataBinding, BlogEntryAdapter, BlogFragment>> {
	private static final String TAG = BlogFragment.class.getSimpleName();

    @Override
    protected BlogEntryAdapter createAdapter(Bundle savedInstanceState) {
        // The adapter keeps this fragment to reach its area, resources and activity.
        return new BlogEntryAdapter(this);
    }
}
