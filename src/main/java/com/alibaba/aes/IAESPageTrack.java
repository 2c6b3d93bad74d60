/*
 * A marker interface that adds nothing to IUTPageTrack, so pages implementing it are handled as
 * any IUTPageTrack.
 */
package com.alibaba.aes;

import com.ut.mini.IUTPageTrack;

public interface IAESPageTrack extends IUTPageTrack {
}
