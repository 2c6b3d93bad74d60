/*
 * Single-method callback receiving a Context and an id on click.
 */
package me.ele.im.uikit;

import android.content.Context;

public interface EIMAvatarExCallback {

    void onClick(Context context, String id);
}
