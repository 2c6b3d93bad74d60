/*
 * Builds in code a vertical bottom sheet with a "save image" row, a 10dp gray gap and a "cancel"
 * row, and passes each tap to the registered listener. Every constructor calls buildLayout, so the
 * rows exist as soon as the view is made. SaveDialog uses this view as its dialog content and
 * registers itself as the listener.
 */
package com.valravel.ebai.niceuilib.photo.take_photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravel.ebai.niceuilib.R;
import com.valravel.ebai.util.DisplayUtils;

/**
 * Holds the context so buildLayout can create child views and read colors.
 */
public class ViewDialogPhotoSave extends LinearLayout {
    private Context context;
    private OnClickItemListener listener;

    public ViewDialogPhotoSave(Context context) {
        super(context);
        this.context = context;
        buildLayout();
    }

    public ViewDialogPhotoSave(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        buildLayout();
    }

    public ViewDialogPhotoSave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        buildLayout();
    }


    /**
     * removeAllViews runs first, so calling this again rebuilds the three rows instead of adding a
     * second set.
     */
    private void buildLayout() {
        setOrientation(LinearLayout.VERTICAL);
        removeAllViews();


        // This one params object is shared by both buttons, so each is full width and 50dp tall,
        // and a change here affects both.
        LinearLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(50.0F));
        params.gravity = Gravity.CENTER;

        // 保存按钮
        TextView bankCardButton = new TextView(context);
        bankCardButton.setText("保存图片");
        bankCardButton.setBackgroundColor(context.getResources().getColor(R.color.white));
        bankCardButton.setLayoutParams(params);
        bankCardButton.setGravity(Gravity.CENTER);
        bankCardButton.setTextColor(context.getResources().getColor(R.color.black_292D33));
        bankCardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is read with no null check, so register must have been called before
                // the first tap.
                listener.onSave();

            }
        });

        //间隔
        View view = new View(context);
        // The 10dp gap uses its own params so it does not take the 50dp button height.
        LinearLayout.LayoutParams gapParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(10.0F));
        view.setBackgroundColor(context.getResources().getColor(R.color.gray_F5F7FA));
        view.setLayoutParams(gapParams);

        // 取消按钮
        TextView nameButton = new TextView(context);
        nameButton.setText("取消");
        nameButton.setBackgroundColor(context.getResources().getColor(R.color.white));
        nameButton.setLayoutParams(params);
        nameButton.setGravity(Gravity.CENTER);
        nameButton.setTextColor(context.getResources().getColor(R.color.blue_0088FF));
        // The cancel row is laid out like the save row but uses blue text and reports onCancel.
        nameButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });

        // Rows are added in this order, so save sits on top, then the gap, then cancel.
        addView(bankCardButton);
        addView(view);
        addView(nameButton);
        // Bottom gravity pushes the rows to the lower edge when the view is taller than they are,
        // as it is in SaveDialog's full-screen window.
        setGravity(Gravity.BOTTOM);
    }


    public interface OnClickItemListener {
        void onSave();

        void onCancel();
    }

    /**
     * Only one listener is kept; each call replaces the one before.
     */
    public void register(OnClickItemListener listener) {
        this.listener = listener;
    }


}
