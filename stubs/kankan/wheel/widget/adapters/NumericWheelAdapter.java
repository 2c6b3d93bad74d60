// Stand-in for the android-wheel widget library (kankan.wheel), written from its callers in this app.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Items minValue..maxValue, each shown as its text in the item layout's text view. */
public class NumericWheelAdapter implements WheelViewAdapter {
    protected final Context context;
    private final int minValue;
    private final int maxValue;
    private int itemResourceId;
    private int itemTextResourceId;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return Integer.toString(minValue + index);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView;
        if (view == null) {
            // Here 0 gives a plain TextView; the library reserves -1 for that and gives no view
            // for 0.
            view = itemResourceId != 0
                    ? LayoutInflater.from(context).inflate(itemResourceId, parent, false)
                    : new TextView(context);
        }
        TextView text = itemTextResourceId != 0 && !(view instanceof TextView)
                ? (TextView) view.findViewById(itemTextResourceId) : (TextView) view;
        if (text != null) {
            text.setText(getItemText(index));
        }
        return view;
    }
}
