/*
 * Holds exclusion lists for auto logging: view classes, starting empty, and integer page ids, null
 * until set.
 */
package com.alibaba.aes.autolog;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAutoLogAPI {
    protected List<Class> mIgnoredViewTypeList = new ArrayList<>();
    protected List<Integer> mIgnoredAutoLogPages;

}
