/*
 * Creates row holders for the blog list, picking the image layout or the date-and-text layout from
 * the area's show-thumbnails flag each time a holder is made. Binding, ids and list updates come
 * from the inherited adapter base.
 */
package com.vallenor.library.fragment.blogs;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.area.BlogsArea;
import com.vallenor.library.databinding.ItemDetailBinding;
import com.vallenor.library.databinding.ItemImageBinding;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.StylableAreaItemsAdapter;
import com.vallenor.library.model.BlogEntry;

public class BlogEntryAdapter extends StylableAreaItemsAdapter<BlogEntry, BlogsArea, AreaItemHolder<BlogEntry, ? extends ViewDataBinding, BlogEntryAdapter, BlogFragment>, BlogFragment> {

    public BlogEntryAdapter(BlogFragment sf) {
        super(sf);
    }

    @NonNull
    @Override
    public AreaItemHolder<BlogEntry, ? extends ViewDataBinding, BlogEntryAdapter, BlogFragment> onCreateListViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater lif = LayoutInflater.from(parent.getContext());
        if (getArea().isShowThumbnails()) {
            // attachToRoot is false because RecyclerView attaches rows itself; viewType is not
            // consulted, so the layout depends only on the area flag when the holder is created.
            ItemImageBinding tmpBinding = ItemImageBinding.inflate(lif, parent, false);
            return new BlogImageHolder(tmpBinding, fragment);
        } else {
            ItemDetailBinding tmpBinding = ItemDetailBinding.inflate(lif, parent, false);
            return new BlogDetailHolder(tmpBinding, fragment, this);
        }
    }

}
