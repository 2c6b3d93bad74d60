/*
 * Callback that is given the dialog and a list of clicked bottom button positions.
 */
package com.valravel.ebai.niceuilib.dialog;

import java.util.List;

public interface OnCustomerBottomButtonClickListeners {
    public void onCustomerBottomButtonClick(NiceDialog dialog, List<Integer> clickPos);
}
