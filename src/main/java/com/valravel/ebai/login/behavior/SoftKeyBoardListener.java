/*
 * Notified with a height when the soft keyboard shows or hides.
 */
package com.valravel.ebai.login.behavior;

public interface SoftKeyBoardListener {

    void keyBoardVisable(int height);

    void keyBoardInvisable(int height);

}
