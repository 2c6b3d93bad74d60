/*
 * Empty abstract type with no members; it cannot be instantiated directly.
 */
package com.valravel.retail.im.service.model;

public abstract class BaseResult {
}
