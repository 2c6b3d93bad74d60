/*
 * Process-wide holder of the current login session and of a smaller metadata record derived from
 * it. setSessionInfo stores the session, copies its type, warehouse, store, zb and merchant codes
 * into the metadata, saves the metadata as JSON under SP_SESSION_META_DATA through
 * SettingsManager, and logs the session with APFAnswers. getSessionMetaData falls back to that
 * saved JSON when nothing is in memory, so metadata can be read after a restart even though
 * sessionInfo itself is not saved. The user getters return an empty string when no session or
 * account is set.
 */
package me.ele.saas.retail.account;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valravel.ebai.data.SettingsManager;

import java.util.HashMap;

import me.ele.saas.retail.model.account.BizExt;
import me.ele.saas.retail.model.account.SessionInfo;
import me.ele.saas.retail.model.account.SessionMetaData;
import me.ele.saas.retail.model.account.User;
import me.ele.wp.apfanswers.APFAnswers;
import me.ele.wp.apfanswers.core.log.APFAnswersLogLevel;

public class SessionDataManager {

    public static final String SP_SESSION_META_DATA = "SP_SESSION_META_DATA";

    /**
     * volatile lets the double-checked locking in getInstance hand out only a fully built
     * instance.
     */
    private volatile static SessionDataManager instance;

    private SessionInfo sessionInfo;

    private SessionMetaData sessionMetaData;


    private SessionDataManager() {

    }

    public static SessionDataManager getInstance() {
        if (instance == null) {
            synchronized (SessionDataManager.class) {
                if (instance == null) {
                    instance = new SessionDataManager();
                }
            }
        }
        return instance;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
        this.updateSessionMetaData(sessionInfo);
        // A failure while serializing or logging is printed and does not undo the session update
        // above.
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("sessionInfo", JSON.toJSONString(sessionInfo));
            APFAnswers.getDefaultInstance().logTiming("currentUser", 1L, params, null, "SessionManager", APFAnswersLogLevel.Info);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    private void updateSessionMetaData(SessionInfo sessionInfo) {
        if (sessionInfo != null) {
            // The existing object is reused, so when bizExt or user is null the fields they would
            // set keep their earlier values.
            if (this.sessionMetaData == null) {
                this.sessionMetaData = new SessionMetaData();
            }
            this.sessionMetaData.setType(sessionInfo.getType());
            BizExt bizExt = sessionInfo.getBizExt();
            if (bizExt != null) {
                this.sessionMetaData.setWarehouseCode(bizExt.getWarehouseCode());
                this.sessionMetaData.setStoreCode(bizExt.getStoreCode());
                this.sessionMetaData.setZbCode(bizExt.getZbCode());
            }
            User user = sessionInfo.getUser();
            if (user != null) {
                this.sessionMetaData.setMerchantCode(user.getMerchantCode());
                this.sessionMetaData.setMerchantName(user.getMerchantName());
            }
            // Saving here replaces the stored JSON; a null sessionInfo removes the stored entry
            // instead.
            this.setSessionMetaData(this.sessionMetaData);
        } else {
            this.setSessionMetaData(null);
        }
    }

    public SessionMetaData getSessionMetaData() {
        // Read on every call, even when the field is already set, because the log below reports
        // this stored string.
        String meta = SettingsManager.getInstance().getString(SP_SESSION_META_DATA);
        if (this.sessionMetaData == null) {
            this.sessionMetaData = SessionMetaData.fromJsonString(meta);
        }
        // A missing warehouse code is only logged; the metadata, which may be null, is still
        // returned.
        if (this.sessionMetaData == null || TextUtils.isEmpty(this.sessionMetaData.getWarehouseCode())) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("sessionMetaData", meta);
            APFAnswers.getDefaultInstance().logTiming("getSessionMetaData", 1L, params, null, "SessionManager", APFAnswersLogLevel.Info);
        }
        return this.sessionMetaData;
    }

    public void setSessionMetaData(SessionMetaData sessionMetaData) {
        this.sessionMetaData = sessionMetaData;
        if (sessionMetaData != null) {
            SettingsManager.getInstance().putString(SP_SESSION_META_DATA, sessionMetaData.toJsonString());
        } else {
            SettingsManager.getInstance().remove(SP_SESSION_META_DATA);
        }
    }

    /**
     * Returns the same value as getAccountId.
     */
    public String getUserId() {
      return (sessionInfo != null && sessionInfo.getAccount() != null) ? sessionInfo.getAccount().getAccountId() : "";
    }

  public String getUserName() {
    return (sessionInfo != null && sessionInfo.getAccount() != null) ? sessionInfo.getAccount().getAccountName() : "";
  }

  public String getAccountId() {
    return (sessionInfo != null && sessionInfo.getAccount() != null) ? sessionInfo.getAccount().getAccountId() : "";
  }


}
