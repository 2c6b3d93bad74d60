/*
 * Persists login session data to a private SharedPreferences file named pass_cache, while holding
 * a copy of each value in memory fields. A single instance is created lazily by the nested holder.
 * The static preferences handle is bound by the first getInstance or initSharedPreferences call
 * that passes a non-null Context. The checked accessors throw IllegalStateException until that
 * binding exists. Setters write through with commit, and the string getters fall back to the
 * stored value whenever the memory copy is empty. clearCache resets each value and then wipes the
 * whole file.
 */
package com.valravel.ebai.login.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.valravel.ebai.login.model.CustomArgModel;
import com.valravel.ebai.login.model.PassAccount;
import com.valravel.ebai.login.utils.PassUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PassCache {
    private PassCache() {}
    /**
     * Static and shared by the singleton; once it is set it is never replaced, so a Context passed
     * later is ignored.
     */
    private static SharedPreferences mSharedPreferences;

    // must be initialized with context
    public static PassCache getInstance(Context context) {
        // A null context leaves the handle unset, but the instance is still returned; the checked
        // accessors then throw.
        initSharedPreferences(context);
        return SingletonHolder.INSTANCE;
    }

    // must be initialized with context
    public static void initSharedPreferences(Context context) {
        if (context == null) {
            return;
        }
        // The first non-null Context wins; MODE_PRIVATE limits the file to the calling app.
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences("pass_cache", Context.MODE_PRIVATE);
        }
    }

    public void checkSharedPreferences() {
        if (mSharedPreferences == null) {
            throw new IllegalStateException("SharedPreferences have not been initialized");
        }
    }

    private Bitmap mChaptcha;
    private PassAccount mSession;
    private String mWMUss;
    private String mWMPToken;
    /**
     * Maps per-cuid tokens under the same WMSTOKEN-prefixed keys used in the preferences; the map
     * is created lazily by either the setter or the getter.
     */
    private Map<String, String> mWMSTokens;
    private String mSaasToken;
    private String mSwitchMerchant;
    private String mSwitchShop;
    private List<CustomArgModel> mCustomArgs;

	public void setChaptcha(Bitmap chaptcha) {
		checkSharedPreferences();
		mChaptcha = chaptcha;
		if (mChaptcha != null) {
			// commit writes synchronously, so the encoded bitmap is on disk when the setter
			// returns.
			mSharedPreferences.edit().putString(CAPTCHA,
					PassUtils.bitmap2String(mChaptcha)).commit();
		} else {
			// Putting a null string removes the key from the preferences.
			mSharedPreferences.edit().putString(CAPTCHA, null).commit();
		}
	}

    public String getWMUss() {
		checkSharedPreferences();
		// An empty memory copy, including a stored empty string, causes a re-read on every call.
		// For example, after setWMUss("") each getWMUss reads the file again and gets "".
		if (TextUtils.isEmpty(mWMUss)) {
			mWMUss = mSharedPreferences.getString(WMUSS, "");
		}
		return mWMUss;
	}

	public void setWMUss(String wmuss) {
		checkSharedPreferences();
		mWMUss = wmuss;
		// Null and empty are both persisted as "", which PassManager.isLogin reads as not logged
		// in.
		if (!TextUtils.isEmpty(mWMUss)) {
			mSharedPreferences.edit().putString(WMUSS, mWMUss).commit();
		} else {
			mSharedPreferences.edit().putString(WMUSS, "").commit();
		}
	}
	
	public void setWMPtoken(String wmPtoken) {
		checkSharedPreferences();
		mWMPToken = wmPtoken;
		if (!TextUtils.isEmpty(mWMPToken)) {
			mSharedPreferences.edit().putString(WMPTOKEN, mWMPToken).commit();
		} else {
			mSharedPreferences.edit().putString(WMPTOKEN, "").commit();
		}
	}
	
	public String getWMPtoken() {
		checkSharedPreferences();
		if (TextUtils.isEmpty(mWMPToken)) {
			mWMPToken = mSharedPreferences.getString(WMPTOKEN, "");
		}
		return mWMPToken;
	}

    /**
     * This follows the same write-through rule as setWMUss: null or empty is stored as "".
     */
    public void setSaasToken(String saasToken) {
        checkSharedPreferences();
        mSaasToken = saasToken;
        if (!TextUtils.isEmpty(mSaasToken)) {
            mSharedPreferences.edit().putString(SAAS_TOKEN, mSaasToken).commit();
        } else {
            mSharedPreferences.edit().putString(SAAS_TOKEN, "").commit();
        }
    }

    public String getSaasToken() {
        checkSharedPreferences();
        if (TextUtils.isEmpty(mSaasToken)) {
            mSaasToken = mSharedPreferences.getString(SAAS_TOKEN, "");
        }
        return mSaasToken;
    }

    public void setSwitchMerchant(String switchMerchant) {
        checkSharedPreferences();
        mSwitchMerchant = switchMerchant;
        if (!TextUtils.isEmpty(mSwitchMerchant)) {
            mSharedPreferences.edit().putString(SWITCH_MERCHANT, mSwitchMerchant).commit();
        } else {
            mSharedPreferences.edit().putString(SWITCH_MERCHANT, "").commit();
        }
    }

    public String getSwitchMerchant() {
        checkSharedPreferences();
        if (TextUtils.isEmpty(mSwitchMerchant)) {
            mSwitchMerchant = mSharedPreferences.getString(SWITCH_MERCHANT, "");
        }
        return mSwitchMerchant;
    }
    
    public void setSwitchShop(String switchShop) {
        checkSharedPreferences();
        mSwitchShop = switchShop;
        if (!TextUtils.isEmpty(mSwitchShop)) {
            mSharedPreferences.edit().putString(SWITCH_SHOP, mSwitchShop).commit();
        } else {
            mSharedPreferences.edit().putString(SWITCH_SHOP, "").commit();
        }
    }

    public String getSwitchShop() {
        checkSharedPreferences();
        if (TextUtils.isEmpty(mSwitchShop)) {
            mSwitchShop = mSharedPreferences.getString(SWITCH_SHOP, "");
        }
        return mSwitchShop;
    }

	public void setWMStoken(String cuid, String wmstoken) {
		checkSharedPreferences();
		if (mWMSTokens == null) {
			mWMSTokens = new HashMap<>();
		}
		// An empty token is ignored, so the token already held for that cuid stays in memory and
		// on disk.
		if (!TextUtils.isEmpty(wmstoken)) {
			// For example, cuid "abc" gives the key WMSTOKEN + "abc"; a null cuid gives the suffix
			// "null".
			mWMSTokens.put(WMSTOKEN + cuid, wmstoken);
			mSharedPreferences.edit().putString(WMSTOKEN + cuid, wmstoken).commit();
		}
	}
	
	public String getWMStoken(String cuid) {
		checkSharedPreferences();
		// With no map yet, token starts as "", so the preference lookup below always runs.
		String token = mWMSTokens == null ? "" : mWMSTokens.get(WMSTOKEN + cuid);
		if (mWMSTokens == null) {
			mWMSTokens = new HashMap<>();
		}
		if (TextUtils.isEmpty(token)) {
			token = mSharedPreferences.getString(WMSTOKEN + cuid, "");
			// Even an empty result is cached, but an empty cached value triggers another read on
			// the next call.
			mWMSTokens.put(WMSTOKEN + cuid, token);
		}
		return token;	
	}

    public PassAccount getSession() {
		if (mSession == null) {
			// When no session is stored, null is passed to PassAccount.fromJSON.
			mSession = PassAccount.fromJSON(mSharedPreferences.getString(SESSION, null));
		}
        return mSession;
    }

    public void clearCache() {
		checkSharedPreferences();
        // Each setter below commits its cleared value before the final wipe.
        setWMUss("");
        setSession(null);
        setCustomArgs(null);
        setWMPtoken("");
        // Only the in-memory map is emptied; the per-cuid preference keys are removed by the clear
        // at the end.
        clearWMSToken();
        setSaasToken("");
        setSwitchMerchant("");
        setSwitchShop("");
        if (mChaptcha != null) {
            try {
                // recycle frees the bitmap's pixels; any exception is swallowed so that clearing
                // continues.
                mChaptcha.recycle();
            } catch (Exception e) {
            }
            setChaptcha(null);
        }
		// Removes every key in the file, including per-cuid tokens, and writes asynchronously,
		// unlike the commits above.
		mSharedPreferences.edit().clear().apply();
    }

    private static final String CAPTCHA = "captcha";
	private static final String SAAS_TOKEN = "saas_token";
    private static final String SWITCH_MERCHANT = "switch_merchant";
	private static final String SWITCH_SHOP = "switch_shop";
    private static final String WMSTOKEN = "wmsotken";
    private static final String WMPTOKEN = "wmpotken";
    private static final String SESSION = "session";
    private static final String CUSTOM_ARGS = "custom_args";
    private static final String WMUSS = "wmuss";

    private void clearWMSToken() {
        if (mWMSTokens != null) {
            mWMSTokens.clear();
        }
    }

    public void setSession(PassAccount session) {
		checkSharedPreferences();
        mSession = session;
		if (mSession != null) {
			// getSession later parses this toJSON output.
			mSharedPreferences.edit().putString(SESSION, mSession.toJSON()).commit();
		} else {
			mSharedPreferences.edit().putString(SESSION, null).commit();
		}
    }

    public void setCustomArgs(List<CustomArgModel> customArgs) {
		checkSharedPreferences();
        mCustomArgs = customArgs;
		if (mCustomArgs != null) {
			mSharedPreferences.edit().putString(CUSTOM_ARGS,
					new Gson().toJson(mCustomArgs)).commit();
		} else {
			// Null is stored as an empty string rather than removed, unlike setSession.
			mSharedPreferences.edit().putString(CUSTOM_ARGS, "").commit();
		}
    }

    public List<CustomArgModel> getCustomArgs() {
		checkSharedPreferences();
		if (mCustomArgs == null) {
			// Parses the stored JSON only while no list is held in memory; the TypeToken subclass
			// carries the generic type so that Gson builds CustomArgModel items.
			mCustomArgs = new Gson().fromJson(mSharedPreferences.getString(CUSTOM_ARGS, ""),
					new TypeToken<List<CustomArgModel>>(){}.getType());
		}
        return mCustomArgs;
    }

    /**
     * Lazy holder: INSTANCE is created when getInstance first touches this class, and class
     * initialization runs it once across threads.
     */
    private static class SingletonHolder {
        private static final PassCache INSTANCE = new PassCache();
    }
}
