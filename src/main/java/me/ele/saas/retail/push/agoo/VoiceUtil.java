/*
 * Maps the sound name carried by an AgooMsgModel to a Sound constant and plays it through one
 * shared BaseSoundPoolManager. Each name is accepted with or without an .mp3 suffix. Any name not
 * listed plays nothing.
 */
package me.ele.saas.retail.push.agoo;

import com.valravel.ebai.soundpool.BaseSoundPoolManager;
import com.valravel.ebai.soundpool.Sound;

import me.ele.saas.retail.model.AgooMsgModel;

public class VoiceUtil {
    /**
     * One static manager is reused for every message instead of creating one per call.
     */
    private static final BaseSoundPoolManager soundPoolManager = new BaseSoundPoolManager();

    /**
     * msgModel and msgModel.sound must not be null, because a switch on a null String throws
     * NullPointerException. Matching is exact and case-sensitive, so "Order_Refund" or
     * "order_refund.MP3" selects nothing. For example, "printer_warning.mp3" selects
     * Sound.PRINTER_WARNING.
     */
    public static void playVoice(AgooMsgModel msgModel) {
        Sound sound = null;
        switch (msgModel.sound) {
            case "order_receive_new":
            case "order_receive_new.mp3":
                sound = Sound.ORDER_NEW;
                break;
            case "order_refund":
            case "order_refund.mp3":
                sound = Sound.ORDER_REFUND;
                break;
            case "refund_fail":
            case "refund_fail.mp3":
                sound = Sound.REFUND_FAIL;
                break;
            case "order_dispatch_fail":
            case "order_dispatch_fail.mp3":
                sound = Sound.ORDER_ERROR;
                break;
            case "analysis_profit_loss":
            case "analysis_profit_loss.mp3":
                sound = Sound.ANALYSIS_PROFIT_LOSS;
                break;
            case "printer_warning":
            case "printer_warning.mp3":
                sound = Sound.PRINTER_WARNING;
                break;
            case "order_return_goods":
            case "order_return_goods.mp3":
                sound = Sound.ORDER_RETURN_GOODS;
                break;
            case "order_timeout_alert":
            case "order_timeout_alert.mp3":
                sound = Sound.ORDER_TIMEOUT_ALERT;
                break;
            case "instant_messaging":
            case "instant_messaging.mp3":
                sound = Sound.INSTANT_MESSAGING;
                break;
            case "bad_order_comment":
            case "bad_order_comment.mp3":
                sound = Sound.BAD_ORDER_COMMENT;
                break;
            case "pick_completed":
            case "pick_completed.mp3":
                sound = Sound.PICK_COMPLETED;
                break;
            case "store_enter":
            case "store_enter.mp3":
                sound = Sound.STORE_ENTER;
                break;
            // Any other name leaves sound null, so the check below skips playback.
            default:
                break;
        }
        if (sound != null) {
            soundPoolManager.playSound(sound, true);
        }
    }
}
