/*
 * Single-method sink that a log backend implements to store one record map.
 */
package com.valravel.ebai.look.dbimp;

import java.util.HashMap;

public interface IEBLookToDB {

    void paramsToDB(HashMap<String, Object> object);

}
