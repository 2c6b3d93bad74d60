/*
 * Fills the base popup with the message's title and text and wires its action button. A tap closes
 * the popup, routes to the message's url when one is present, then marks the message read.
 */
package me.ele.saas.retail.msgcenter.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valravel.ebai.baselib.R;

import me.ele.saas.retail.router.core.AppRouter;

public class NewMsgDialog extends BaseMsgDialog {

    public NewMsgDialog(){
        // Set in the constructor because show inflates this layout before dialogInit runs.
        dialogLayout = R.layout.layout_inapp_notification;
    }

    @Override
    public void dialogInit(View contentView) {
        super.dialogInit(contentView);

        ((TextView) contentView.findViewById(R.id.tvTitle)).setText(msgModel.title);
        ((TextView) contentView.findViewById(R.id.tvContent)).setText(msgModel.text);

        contentView.findViewById(R.id.btnAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // closeDialog leaves msgModel in place, so the model can still be read after the
                // popup is closed.
                closeDialog();
                if(msgModel == null)
                    return;
                if(!TextUtils.isEmpty(msgModel.url))
                    AppRouter.getInstance().dispatch(msgModel.url, null);

                MessageMarker.markMessageRead(msgModel);

            }
        });
    }


}
