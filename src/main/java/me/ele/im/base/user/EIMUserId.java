/*
 * Identifies a user by uid and domain, and also keeps the engine's own DPSUserId for the same
 * pair. Equality and hashing use only uid and domain, so two instances with equal strings match
 * even if they hold different DPSUserId objects. The Gson names match the field names.
 */
package me.ele.im.base.user;

import android.text.TextUtils;

import com.alibaba.dingpaas.base.DPSUserId;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EIMUserId implements Serializable {
    private static final long serialVersionUID = 7826690281503894626L;

    /**
     * user id
     */
    @SerializedName("uid")
    public String uid;
    /**
     * user domain
     */
    @SerializedName("domain")
    public String domain;

    @SerializedName("aimUserId")
    public DPSUserId aimUserId;

    /**
     * With a uid alone, the domain defaults to "eleme" both here and in the wrapped DPSUserId.
     */
    public EIMUserId(String uid) {
        this.uid = uid;
        this.domain = "eleme";
        this.aimUserId = new DPSUserId(uid, "eleme");
    }

    public EIMUserId(String uid, String domain) {
        this.uid = uid;
        this.domain = domain;
        this.aimUserId = new DPSUserId(uid, domain);
    }

    /**
     * The uid and domain are copied from the given id, and that same DPSUserId object is kept
     * rather than a new one being built.
     */
    public EIMUserId(DPSUserId aimUserId) {
        this.uid = aimUserId.uid;
        this.domain = aimUserId.domain;
        this.aimUserId = aimUserId;
    }

    /**
     * Leaves all three fields null; the instance has no identity until they are assigned.
     */
    public EIMUserId() {
    }

    public DPSUserId getAimUserId() {
        return aimUserId;
    }

    public String getUid() {
        return uid;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof EIMUserId)) {
            return false;
        }
        EIMUserId that = (EIMUserId) object;
        // Compares domain first and then uid; aimUserId takes no part in the comparison.
        return domain.equals(that.domain) && uid.equals(that.uid);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals uses, treating a null as 0: the hash is 31 ×
        // hash(domain) + hash(uid).
        int result = domain != null ? domain.hashCode() : 0;
        return 31 * result + (uid != null ? uid.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "EIMUserId{" +
                "uid=" + uid +
                ",domain=" + domain +
                "}";
    }

    /**
     * Valid means not null with a non-empty uid; the domain is not checked.
     */
    public static boolean isValid(EIMUserId userId) {
        return userId != null && !TextUtils.isEmpty(userId.getUid());
    }
}
