/*
 * Declares the contract for a phrase panel controller. Callers set it up from an Intent and a
 * material loader, attach it to a container, refresh it, read the fixed phrase texts and report
 * tracking events.
 */
package me.ele.im.uikit.phrase;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import java.util.ArrayList;

import me.ele.im.base.material.EIMMaterialLoader;

public interface IPhrasePanelController {

    void setup(Context context, Intent intent, EIMMaterialLoader eimMaterialLoader);

    void attach(FrameLayout panelContainer);

    void refreshPhrase();

    ArrayList<String> getFixPhrase();

    void UTExposurePhrases();

    void UTExposureEditPhrases();

    void UTClickEditPhrases();
}
