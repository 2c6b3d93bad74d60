/*
 * Binds each BeanImageWithTitle to a ViewImageItemWithTitle. Each row receives its display URL,
 * its position and the whole data list, together with the edit, size and large-view flags given to
 * the constructor.
 */
package com.valravel.ebai.niceuilib.photo.image_to_see;

import com.valravel.ebai.niceuilib.R;
import com.valravel.ebai.niceuilib.bq_adapter.BaseQuickAdapter;
import com.valravel.ebai.niceuilib.bq_adapter.BaseViewHolder;

public class AdapterViewPhotoCombinationWithTitle extends BaseQuickAdapter<BeanImageWithTitle, BaseViewHolder> {
    private boolean canEdit;
    private int imageSize;
    private boolean canSeeBig;

    public AdapterViewPhotoCombinationWithTitle(boolean canEdit, int imageSize, boolean canSeeBig) {
        super(R.layout.photo_item_photo_combination_with_title);
        this.canEdit = canEdit;
        this.imageSize = imageSize;
        this.canSeeBig = canSeeBig;
    }

    @Override
    protected void convert(BaseViewHolder helper, BeanImageWithTitle item) {
        ViewImageItemWithTitle itemImage = helper.getView(R.id.item_image_with_title);
        // The thumbnail getter falls back to the normal URL, so a row still gets an image source
        // when no thumbnail was set.
        itemImage.setData(item.getThumbnail_url(), helper.getAdapterPosition(), mData, canEdit, imageSize, canSeeBig);
    }
}
