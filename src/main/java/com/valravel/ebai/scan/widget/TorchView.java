package com.valravel.ebai.scan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.valravel.ebai.scan.R;

/**
 * Torch button over the preview: hidden until the picture is dark, a tap asks the listener to
 * switch the torch, and it shows the state the listener reports.
 */
public class TorchView extends AppCompatTextView implements View.OnClickListener {

    public interface OnTorchClickListener {
        void onTorchStateSwitch();
    }

    private OnTorchClickListener onTorchClickListener;

    public TorchView(Context context) {
        this(context, null);
    }

    public TorchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        // Starts hidden and showing the off state until showTorch is called.
        resetState();
    }

    public void setOnTorchClickListener(OnTorchClickListener listener) {
        this.onTorchClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // A tap does not change the shown state itself; it changes only when the listener calls
        // showTorchState.
        if (onTorchClickListener != null) {
            onTorchClickListener.onTorchStateSwitch();
        }
    }

    public void showTorch() {
        setVisibility(VISIBLE);
    }

    public void resetState() {
        showTorchState(false);
        setVisibility(GONE);
    }

    public void showTorchState(boolean isTorchOn) {
        setSelected(isTorchOn);
        // The label names what a tap would do next, so the on state shows the off text.
        setText(isTorchOn ? R.string.scan_torch_off : R.string.scan_torch_on);
    }
}
