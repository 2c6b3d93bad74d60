/*
 * Shows a photo set in one of two modes inside an inflated layout: a single ImageView loaded with
 * Glide, or a RecyclerView grid fed by either a list of addable image beans or a list of titled
 * beans. Each setData method stores its inputs in fields and calls refresh. refresh checks the
 * settings, then picks showSingleImage when a single path or an empty-image resource is set, and
 * showRecyclerView otherwise. In edit mode a trailing bean flagged as the add tile sits at the end
 * of the list; getAllData strips it and updateDataEdit keeps it last. Options such as setCanEdit,
 * setImageSize and setViewPhotoCombinationId are only read on the next refresh, so they must be
 * called before a setData method.
 */
package com.valravel.ebai.niceuilib.photo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.valravel.ebai.niceuilib.R;
import com.valravel.ebai.niceuilib.dialog.NiceDialog;
import com.valravel.ebai.niceuilib.dialog.NiceDialogBuilder;
import com.valravel.ebai.niceuilib.dialog.ViewHolder;
import com.valravel.ebai.niceuilib.photo.image_to_see.AdapterImageViewPager;
import com.valravel.ebai.niceuilib.photo.image_to_see.AdapterViewPhotoCombination;
import com.valravel.ebai.niceuilib.photo.image_to_see.AdapterViewPhotoCombinationWithTitle;
import com.valravel.ebai.niceuilib.photo.image_to_see.BeanForRectangleParams;
import com.valravel.ebai.niceuilib.photo.image_to_see.BeanImageCanAdd;
import com.valravel.ebai.niceuilib.photo.image_to_see.BeanImageWithTitle;
import com.valravel.ebai.niceuilib.photo.image_to_see.NiceForBigImageViewPager;
import com.valravel.ebai.niceuilib.photo.take_photo.PhotoGridLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Introduction：Photo Combination View
 * Here is our final feature：
 * 1.We need an image，Click Jump to up view，and totalnum show on the right bottom of item
 * 2.We need a recyclerview with maxnum set，and add Item at last ，or no add
 * 3.We set the grid or line image layout with titles
 * 4.We need do if set some images:Jump too biglook photo view pager dialog
 * 5.We need delete image if you can edit
 */

public class ViewPhotoCombination extends LinearLayout implements AdapterViewPhotoCombination.XListener {
    private ImageView imageView;
    private RecyclerView recyclerView;
    private TextView numberText;

    private Context context;
    /**
     * Starts as an empty list, so the size checks in showRecyclerView and updateCountText work
     * before any image list is set; imagesWithTitle stays null until its setter runs.
     */
    private List<BeanImageCanAdd> images = new ArrayList<BeanImageCanAdd>();
    private List<BeanImageWithTitle> imagesWithTitle;

    private AdapterViewPhotoCombination adapter;
    private AdapterViewPhotoCombinationWithTitle adapterWithTitle;

    /**
     * Zero means showRecyclerView sets no add-tile parameters on the image adapter.
     */
    private int maxImageListSize;

    private int numPerLine;//How mnay num of line
    private int imageSize;

    /**
     * Rebuilt on every showBigImageDialog call together with the adapter and indicator below.
     */
    private NiceForBigImageViewPager bigImagePager;
    private AdapterImageViewPager bigImageAdapter;
    private TextView indicatorText;
    private boolean canSeeBigImage;//click item can show big image

    /**
     * Passed to the image adapter in showRecyclerView; refresh requires it to be nonzero whenever
     * canEdit is true.
     */
    private int viewPhotoCombinationId = 0;
    private NiceDialog dialog;

    private XListener listener;
    private String singleImagePath;
    private int emptyImageRes;
    private boolean canEdit, singleLine;//single line ,can set it

    /**
     * A nonzero rectMarginX makes showRecyclerView pass these to the adapter as rectangle
     * parameters instead of the plain maximum.
     */
    private int rectHeight, rectWidth, rectMarginX, rectMarginY;//rectangle paramsFor

    public void setXListener(XListener listener) {
        this.listener = listener;
    }

    public void setCanSeeBigImage(boolean canSeeBigImage) {
        this.canSeeBigImage = canSeeBigImage;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    //Size in dp
    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public int getViewPhotoCombinationId() {
        return viewPhotoCombinationId;
    }

    public void setViewPhotoCombinationId(int viewPhotoCombinationId) {
        // Ids above 100000 throw; 100000 itself, zero and negative values are accepted.
        if (viewPhotoCombinationId > 100000) {
            throw new RuntimeException("Activity requestcode can only use lower 16 bits for requestCode so check your code   ");
        }
        this.viewPhotoCombinationId = viewPhotoCombinationId;
    }

    public interface XListener {
        void onDelete(BeanImageCanAdd bean);
    }

    public ViewPhotoCombination(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ViewPhotoCombination(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ViewPhotoCombination(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void setSingleImageData(String mPhotoPath) {
        // Any non-null path selects single-image mode in refresh, ahead of any list that is set.
        this.singleImagePath = mPhotoPath;
        refresh();
    }
/********************************** Set up data begin **************************************/

    //Single image data，not have big image
    public void setSingleImageDataEmpty(int emptyImageRes) {
        // Big-image viewing is switched off, since the dialog would only show singleImagePath; a
        // nonzero resource selects single-image mode in refresh.
        this.emptyImageRes = emptyImageRes;
        this.canSeeBigImage = false;
        refresh();
    }

    //PreView    muliti image pre   without delete function
    public void setDataForPre(List<BeanImageCanAdd> images, int numPerLine) {
        // A null list is ignored, and the previous data and display stay as they were.
        if (images == null) {
            return;
        }
        this.images = images;
        this.numPerLine = numPerLine;
        refresh();
    }

    //PreView muliti image with title pre   without delete function
    public void setDataWithTitleforPre(List<BeanImageWithTitle> images, int numPerLine) {
        if (images == null) {
            return;
        }
        this.imagesWithTitle = images;
        this.numPerLine = numPerLine;
        refresh();
    }

    //PreView    muliti image pre   without delete function  single line and  mini Size
    public void setDataForSingleLine(List<BeanImageCanAdd> images, int numPerLine) {
        if (images == null) {
            return;
        }
        this.images = images;
        this.numPerLine = numPerLine;
        // No code here sets singleLine back to false, so later refreshes keep the one-row sizing
        // and the count text.
        this.singleLine = true;
        refresh();
    }

    //PreView    muliti image with title pre   without delete function
    public void setDataWithTitleForSingleLine(List<BeanImageWithTitle> imagesWithTitle, int numPerLine) {
        if (imagesWithTitle == null) {
            return;
        }
        this.imagesWithTitle = imagesWithTitle;
        this.numPerLine = numPerLine;
        this.singleLine = true;
        refresh();
    }


    //Edit muliti image
    public void setDataCanEdit(List<BeanImageCanAdd> images, int numPerLine, int maxImageListSize) {
        if (images == null) {
            return;
        }
        this.images = images;
        // When the first bean's normal url is empty, the list is only stored: no add tile is
        // appended, and numPerLine, canEdit, the maximum and the display are left unchanged.
        if (images.size() > 0 && TextUtils.equals("", this.images.get(0).getNarmal_url())) {
            return;
        }
        // Since images refers to the caller's list, the caller's own list gains this trailing add
        // tile.
        BeanImageCanAdd bean = new BeanImageCanAdd("", "", true);
        this.images.add(bean);
        this.numPerLine = numPerLine;
        this.canEdit = true;
        this.maxImageListSize = maxImageListSize;
        refresh();
    }

    //Edit muliti image with rectangle style  width and height
    public void setDataWithRectangle(List<BeanImageCanAdd> images, int numPerLine, int maxImageListSize
            , boolean canEdit, int rectHeight, int rectWidth, int rectMarginX, int rectMarginY) {
        if (images == null) {
            return;
        }
        this.images = images;
        this.canEdit = canEdit;
        // Only edit mode appends the add tile; a read-only list shows exactly the given beans.
        if (canEdit){
            BeanImageCanAdd bean = new BeanImageCanAdd("", "", true);
            this.images.add(bean);
        }
        this.numPerLine = numPerLine;
        this.maxImageListSize = maxImageListSize;

        this.rectHeight = rectHeight;
        this.rectWidth = rectWidth;
        this.rectMarginX = rectMarginX;
        this.rectMarginY = rectMarginY;

        refresh();
    }


    public void updateDataEdit(List<BeanImageCanAdd> listUrl) {
        if (listUrl != null) {
            // The adapter's current size is used to find the add tile at the end. For example, two
            // photos plus the tile give 3; index 2 is removed, three new beans are appended and a
            // fresh tile is added, giving six entries. This needs a prior refresh in recycler
            // mode, because adapter is used directly.
            int length = adapter.getData().size();
            if (images != null) {
                adapter.notifyItemRemoved(length - 1);
                images.remove(length - 1);
                images.addAll(listUrl);
                images.add(new BeanImageCanAdd("", "", true));
                adapter.notifyDataSetChanged();
            }
        }
    }

    public List<BeanImageCanAdd> getAllData() {
        // Copies the adapter's beans into a new list; if no adapter has been built, the result is
        // empty.
        List<BeanImageCanAdd> beans = new ArrayList<>();
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
            beans.addAll(adapter.getData());
        }

        // Removing through the iterator lets add tiles be dropped during traversal without a
        // ConcurrentModificationException, so the caller gets only real photos.
        Iterator<BeanImageCanAdd> iterator = beans.iterator();
        while (iterator.hasNext()) {
            BeanImageCanAdd next = iterator.next();
            if (next.isLastForAdd()) {
                iterator.remove();
            }
        }
        return beans;
    }

/********************************** Set up data end **************************************/

    private void initView() {
        // The layout is inflated with this view as parent and attached, so the views found below
        // are children of this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.photo_combination, this, true);
        imageView = (ImageView) this.findViewById(R.id.item_image);
        recyclerView = (RecyclerView) findViewById(R.id.image_recyclerview);
        // With a cache size of zero, off-screen item views are not kept in the RecyclerView's
        // cache, so they are rebound whenever they scroll back.
        recyclerView.setItemViewCacheSize(0);
        numberText = (TextView) findViewById(R.id.tv_num);
    }

    //Refresh show list
    private void refresh() {
        // An editable setData call made before setViewPhotoCombinationId throws here.
        if (viewPhotoCombinationId == 0 && canEdit) {
            throw new RuntimeException("ViewPhotoCombinationId is necessary for ViewPhotoCombination");
        }

        // This throws only when all three sources are filled at once: a single path plus a
        // non-empty image list and a non-empty titled list.
        if (this.singleImagePath != null) {
            if (images != null && images.size() > 0) {
                if (imagesWithTitle != null && imagesWithTitle.size() > 0) {
                    throw new RuntimeException("No three data sources can be set at the same time");
                }
            }
        }

        if (this.singleImagePath != null || this.emptyImageRes != 0) {
            showSingleImage();
        } else {
            showRecyclerView();
        }
    }

    //Show single image
    private void showSingleImage() {
        this.recyclerView.setVisibility(GONE);
        this.imageView.setVisibility(VISIBLE);
        // The size is applied before the load, so Glide's centerCrop targets the final bounds.
        applyImageSize();
        loadImage();
        // When big-image viewing is off, no listener is set here, and a listener set by an earlier
        // refresh stays on the view.
        if (canSeeBigImage) {
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBigImageDialog();
                }
            });
        }
    }

    private void applyImageSize() {
        // Converts dp to pixels with rounding. For example, 60 dp at density 2.0 gives 60*2+0.5 =
        // 120.5, cast to 120 px, used for both sides. Zero keeps the layout's own size.
        if (imageSize != 0) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (imageSize * context.getResources().getDisplayMetrics().density + 0.5f), (int) (imageSize * context.getResources().getDisplayMetrics().density + 0.5f));
            imageView.setLayoutParams(lp);
        }

        if (this.emptyImageRes != 0 && this.singleImagePath != null) {
            RuntimeException runtimeException = new RuntimeException("emptyImageOccupy and mPhotoPath can't have all the content at the same time");
        }
    }

    private void loadImage() {
        // The resource is checked first, so it takes precedence over a path; both loads show the
        // default icon while loading and on error.
        if (this.emptyImageRes != 0) {
            Glide.with(context).load(this.emptyImageRes)
                    .error(R.drawable.photo_icon_defult)
                    .placeholder(R.drawable.photo_icon_defult)
                    .centerCrop()
                    .into(imageView);
        } else if (this.singleImagePath != null) {
            Glide.with(context).load(this.singleImagePath)
                    .error(R.drawable.photo_icon_defult)
                    .placeholder(R.drawable.photo_icon_defult)
                    .centerCrop()
                    .into(imageView);
        }
    }

    //Show the big image dialog
    private void showBigImageDialog() {
        // The content view is inflated and the dialog built again on each call, so the shown
        // holder and the pager fields point at the same views.
        View content = View.inflate(context, R.layout.photo_for_big_image, null);
        indicatorText = (TextView) content.findViewById(R.id.indicator);
        bigImagePager = (NiceForBigImageViewPager) content.findViewById(R.id.viewpager);

        content.findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time of the click, the dialog field holds the dialog created further down
                // in this call.
                dialog.dismiss();
            }
        });

        ViewHolder holder = new ViewHolder(content);
        NiceDialogBuilder builder = NiceDialog.newDialog(context);
        // The dialog is centered, has no margin or padding, and can be cancelled.
        builder.setPriority(100)
                .setContentHolder(holder)
                .setMargin(0, 0, 0, 0)
                .setPadding(0, 0, 0, 0)
                .setCancelable(true)
                .setGravity(Gravity.CENTER);
        dialog = builder.create();
        dialog.show();

        List<BeanImageCanAdd> list = new ArrayList<>();
        // The pager gets a one-item list built from singleImagePath, used for both urls.
        list.add(new BeanImageCanAdd(this.singleImagePath, this.singleImagePath, false));
        bigImageAdapter = new AdapterImageViewPager(context, list);
        bigImagePager.setAdapter(bigImageAdapter);
        bigImagePager.setOffscreenPageLimit(1);
        bigImagePager.setCurrentItem(1);
        // With a single item, the indicator reads one of one; onPageSelected rewrites the same
        // text.
        indicatorText.setText("1" + "/" + (list.size()));
        bigImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicatorText.setText("1" + "/" + (1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void showRecyclerView() {
        this.imageView.setVisibility(GONE);
        this.recyclerView.setVisibility(VISIBLE);
        // Both adapters are created fresh on every refresh, but only one is attached, chosen below
        // by whether images is empty.
        adapter = new AdapterViewPhotoCombination(this.canEdit, imageSize, canSeeBigImage);
        adapter.setListener(this);
        // Add-tile parameters are set only when a maximum is given; rectMarginX then chooses
        // between the rectangle variant and the plain maximum.
        if (maxImageListSize != 0) {
            if (rectMarginX != 0){
                BeanForRectangleParams bean = new BeanForRectangleParams(this.canEdit,
                        maxImageListSize, rectWidth, rectHeight, rectMarginX, rectMarginY);
                adapter.setParamsForAddPhotoRectangle(bean);
            }else {
                adapter.setParamsForAddPhoto(maxImageListSize);
            }
        }

        adapterWithTitle = new AdapterViewPhotoCombinationWithTitle(this.canEdit, imageSize, canSeeBigImage);
        // A zero numPerLine throws before the grid layout manager is made.
        if (numPerLine == 0) {
            throw new RuntimeException("you need to Set up  num for recyclerview in one line");
        }
        // The grid has numPerLine columns.
        PhotoGridLayoutManager mgr = new PhotoGridLayoutManager(context, numPerLine);
        recyclerView.setLayoutManager(mgr);
        // An empty images list falls back to the titled list, which is null if it was never set.
        if (images.size() > 0) {
            adapter.setViewId(this.viewPhotoCombinationId);
            adapter.setNewData(images);
            recyclerView.setAdapter(adapter);
        } else {
            adapterWithTitle.setNewData(imagesWithTitle);
            recyclerView.setAdapter(adapterWithTitle);
        }

        // Single-line mode shrinks the recycler to one row and may show the count; otherwise the
        // count text is hidden.
        if (singleLine) {
            setRecyclerLayoutParams();
            updateCountText();
        } else {
            numberText.setVisibility(GONE);
        }
    }

    private void setRecyclerLayoutParams() {
        // Without imageSize, the row fills the width and is 120 dp tall. With imageSize, each cell
        // is imageSize+15 dp: 60 dp at density 2 gives 150 px, so 4 per line is 600 px wide and
        // 150 px tall.
        FrameLayout.LayoutParams lp;
        if (imageSize == 0) {
            lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (120 * context.getResources().getDisplayMetrics().density + 0.5f));
        } else {
            lp = new FrameLayout.LayoutParams((int) ((imageSize + 15) * context.getResources().getDisplayMetrics().density + 0.5f) * numPerLine,
                    (int) ((imageSize + 15) * context.getResources().getDisplayMetrics().density + 0.5f));
        }
        recyclerView.setLayoutParams(lp);
        // Nested scrolling is turned off for the row.
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void updateCountText() {
        // The count shows only when items exceed one row. For example, 6 images with 4 per line
        // show a total of 6, and 4 or fewer leave the text untouched. images.size() includes an
        // add tile if one was appended.
        if (images.size() > 0) {
            if (images.size() > numPerLine) {
                numberText.setVisibility(VISIBLE);
                numberText.setText("共" + images.size() + "张");
            }
        } else if (imagesWithTitle != null) {
            if (imagesWithTitle.size() > numPerLine) {
                numberText.setVisibility(VISIBLE);
                numberText.setText("共" + imagesWithTitle.size() + "张");
            }
        }
    }

    public void setMaxImageListSize(int maxImageListSize) {
        // Only read when showRecyclerView next runs.
        this.maxImageListSize = maxImageListSize;
    }

    @Override
    public void onItemDelete(BeanImageCanAdd bean) {
        // Only the image adapter is registered for this callback; the bean is passed on to the
        // XListener, and nothing happens when none is set.
        if (listener != null) {
            listener.onDelete(bean);
        }
    }

}
