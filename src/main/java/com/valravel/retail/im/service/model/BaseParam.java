/*
 * Empty abstract type that several IM service methods take as their argument.
 */
package com.valravel.retail.im.service.model;

public abstract class BaseParam {
}
