/*
 * Opens the chat screen by building the param's intent and launching it with the param's Context;
 * any exception is printed and swallowed.
 */
package com.valravel.retail.im.impl.manager.chatwindow;

public class ChatManager {
  public static void launch(ChatParam param) {
    try {
      param.getLaunchIntent().launch(param.getContext());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
