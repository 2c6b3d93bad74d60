/*
 * A RecyclerView view holder for one @ button. It is inflated from im_text_at_item, and its
 * constructor colours the button text and the 0.5 dp background stroke with the current brand
 * colour. The button's background is cast to GradientDrawable, so the layout must give it that
 * kind of drawable.
 */
package me.ele.im.uikit.text;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import me.ele.im.base.BrandColorManager;
import me.ele.im.base.utils.Utils;
import me.ele.im.uikit.R;

public class TextAtRecyclerViewItem extends RecyclerView.ViewHolder {
  public TextView textView = null;

  public static TextAtRecyclerViewItem create(ViewGroup parent) {
    View itemView =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.im_text_at_item, parent, false);
    return new TextAtRecyclerViewItem(itemView);
  }

  public TextAtRecyclerViewItem(View itemView) {
    super(itemView);
    textView = (TextView) itemView.findViewById(R.id.im_text_at_item_btn);

    // The brand colour is read once, when the holder is built, so bound holders keep the colour
    // they were created with.
    int brandColor = BrandColorManager.getInstance().getParsedBrandColor();
    textView.setTextColor(brandColor);

    GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground();
    if(gradientDrawable!=null){
      gradientDrawable.setStroke(Utils.dp2px(itemView.getContext(), 0.5f),brandColor);
      textView.setBackground(gradientDrawable);
    }
  }

  public void bindData(String name) {
    textView.setText(name);
  }

  public void setOnClickListener(View.OnClickListener listener) {
    // The listener is set on the inner button, not on itemView, so only taps on the button trigger
    // it.
    textView.setOnClickListener(listener);
  }
}
