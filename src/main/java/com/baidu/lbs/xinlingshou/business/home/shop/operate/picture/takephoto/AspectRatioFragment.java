package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.takephoto;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.base.AspectRatio;

import java.util.Set;

/**
 * Lets the user pick one of the camera's aspect ratios; the host activity gets the choice.
 */
public class AspectRatioFragment extends DialogFragment {

    private static final String ARG_ASPECT_RATIOS = "aspect_ratios";
    private static final String ARG_CURRENT_ASPECT_RATIO = "current_aspect_ratio";

    private Listener mListener;

    /**
     * The ratios go into the arguments as strings so they survive the fragment being recreated.
     * The dialog lists them in the set's iteration order. currentRatio must not be null.
     */
    public static AspectRatioFragment newInstance(Set<AspectRatio> ratios, AspectRatio currentRatio) {
        AspectRatioFragment fragment = new AspectRatioFragment();
        Bundle args = new Bundle();
        String[] values = new String[ratios.size()];
        int i = 0;
        for (AspectRatio ratio : ratios) {
            values[i++] = ratio.toString();
        }
        args.putStringArray(ARG_ASPECT_RATIOS, values);
        args.putString(ARG_CURRENT_ASPECT_RATIO, currentRatio.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement Listener, or attaching fails with a ClassCastException.
        mListener = (Listener) context;
    }

    @Override
    public void onDetach() {
        // Cleared so that a choice made after detaching reaches no one.
        mListener = null;
        super.onDetach();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] ratios = getArguments().getStringArray(ARG_ASPECT_RATIOS);
        String current = getArguments().getString(ARG_CURRENT_ASPECT_RATIO);
        // Stays -1 when the current ratio is not in the list, and the dialog then opens with
        // nothing checked.
        int checked = -1;
        for (int i = 0; i < ratios.length; i++) {
            if (ratios[i].equals(current)) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(ratios, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            // The string goes back through AspectRatio.parse, so parse must be
                            // able to read what toString wrote.
                            mListener.onAspectRatioSelected(AspectRatio.parse(ratios[which]));
                        }
                        dialog.dismiss();
                    }
                })
                .create();
    }

    public interface Listener {
        void onAspectRatioSelected(@NonNull AspectRatio ratio);
    }
}
