/*
 * Static helpers for login forms. They read and check EditText input and show a short toast or
 * alert when a check fails. They also convert images to and from Base64, turn dp into pixels and
 * optionally Base64-encode a string. Most checks rely on isEditTextEmpty, which treats null views
 * and text of only spaces as empty, and on getValue, which returns the trimmed text.
 */
package com.valravel.ebai.login.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valravel.ebai.login.controller.PassManager;
import com.valravel.ebai.util.AlertMessage;
import com.valravel.ebai.util.Base64Utils;

import java.io.ByteArrayOutputStream;

public class PassUtils {
    public static String getEncrypt(String s) {
        // The shared PassManager configuration decides whether to encode; when encoding is off the
        // input comes back unchanged.
        if (!PassManager.getInstance().getConfiguration().isEncrypt()) {
            return s;
        }
        return Base64Utils.getEncrypt(s);
    }

    public static void setDrawables(Drawable drawable, View... views) {
        // A null or empty array is skipped, and so are null entries, so callers may pass views
        // that were not found.
        if (null != views && views.length > 0) {
            for (View view : views) {
                if (null != view) {
                    view.setBackgroundDrawable(drawable);
                }
            }
        }
    }

    /**
     * 获取 EditText 的 Text
     */
    public static String getValue(EditText editText) {
        if (isEditTextEmpty(editText)) {
            return "";
        }
        return editText.getText().toString().trim();
    }

    public static boolean isEditTextEmpty(EditText editText) {
        // The checks run left to right, so null views and null text are caught before toString is
        // called. Text made only of spaces counts as empty because it is trimmed.
        return (editText == null) || (editText.getText() == null) || (editText.getText().length() <= 0) || (TextUtils.isEmpty(editText.getText().toString().trim()));
    }

    public static boolean isEditTextNull(Context mContext, EditText editText, int errorMsg) {
        // A null context reports the field as empty, so callers stop as if validation had failed.
        if (null == mContext) {
            return true;
        }
        if (isEditTextEmpty(editText)) {
            AlertMessage.showShort(errorMsg);
            return true;
        }
        return false;
    }

    public static boolean isAccountNull(Context mContext, EditText editText, boolean isToast) {
        if (null == mContext) {
            return true;
        }
        if (isEditTextEmpty(editText)) {
            if (isToast) {
                Toast.makeText(mContext, "账号不能为空", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    public static boolean isPasswordNull(Context mContext, EditText editText, boolean isToast) {
        if (null == mContext) {
            return true;
        }
        if (isEditTextEmpty(editText)) {
            if (isToast) {
                Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    public static boolean isPasswordEquals(Context mContext, EditText newPwdEditText, EditText cfmPwdEditText, boolean isToast) {
        if (null == mContext) {
            // Here a null context gives false, which is the failing result for this method, since
            // it returns true only when both fields match.
            return false;
        }
        if (isEditTextEmpty(newPwdEditText)) {
            if (isToast) {
                Toast.makeText(mContext, "请输入新密码", Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        if (isEditTextEmpty(cfmPwdEditText)) {
            if (isToast) {
                Toast.makeText(mContext, "请确认新密码", Toast.LENGTH_SHORT).show();
            }
            return false;
        }


        // Both values are trimmed before comparing, so leading or trailing spaces do not cause a
        // mismatch.
        if (!getValue(cfmPwdEditText).equals(getValue(newPwdEditText))) {
            if (isToast) {
                Toast.makeText(mContext, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }


    public static boolean isVcodeNull(Context mContext, EditText editText, boolean isToast) {
        if (null == mContext) {
            return true;
        }
        if (isEditTextEmpty(editText)) {
            if (isToast) {
                Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    public static boolean isPhoneValid(Context mContext, EditText editText, boolean isToast) {
        String account = getValue(editText);
        // Only the length is checked: any trimmed text of exactly 11 characters passes, whether or
        // not it is digits.
        if (TextUtils.isEmpty(account) || (account.length() != 11)) {
            if (isToast) {
                Toast.makeText(mContext, "请输入11位手机号", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }

    public static boolean isEditTextLimit(EditText editText, int limit){
        // This counts untrimmed characters; true means the text is longer than limit, for example
        // 7 characters with a limit of 6.
        return editText.getText().length() > limit;
    }

    public static Bitmap string2Bitmap(String StringImgData) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            // Any decode failure, including malformed Base64, is caught and logged, and the method
            // returns null. BitmapFactory also returns null for bytes it cannot decode.
            bitmapArray = Base64.decode(StringImgData, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static String bitmap2String(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. The bytes are then
        // Base64-encoded with DEFAULT flags, which insert line breaks.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bt = baos.toByteArray();
        return Base64.encodeToString(bt, Base64.DEFAULT);
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dp2Px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * scale + 0.5);
    }

}
