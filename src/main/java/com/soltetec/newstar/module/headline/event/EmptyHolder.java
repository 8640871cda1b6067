/*
 * Has no fields or methods, so an instance carries only its type.
 */
package com.soltetec.newstar.module.headline.event;

public class EmptyHolder {

}
