/*
 * Registers the sendPizzaDemo MistAction on each Mist item controller at construction, so that
 * item's templates can trigger it.
 */
package me.ele.saas.retail.im.mist.action;

import com.lorrezo.android.mist.flex.ItemController;
import com.lorrezo.android.mist.flex.MistItem;

public class MistItemController extends ItemController {

    public MistItemController(MistItem currentItem) {
        super(currentItem);
        registerAction(new MistAction());
    }
}
