/*
 * Serializable mock settings: a list of entries giving a path and the flag MockSettingManager
 * checks for "1".
 */
package com.valravel.ebai.net.model;

import java.io.Serializable;
import java.util.List;

public class MockList implements Serializable {

    public List<MockData> mocklist;


    public class MockData implements Serializable{

        public String parameters;
        public String mockid;
        public String method;
        public String path;
        public String ismock;
    }
}
