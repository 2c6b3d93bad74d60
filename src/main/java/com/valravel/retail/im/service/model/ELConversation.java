/*
 * Empty concrete class that declares no fields or methods.
 */
package com.valravel.retail.im.service.model;

public class ELConversation {
}
