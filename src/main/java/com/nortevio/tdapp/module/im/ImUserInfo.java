/*
 * Plain holder of an IM id, a name and an icon, with no logic.
 */
package com.nortevio.tdapp.module.im;

public class ImUserInfo {
  public String imId, name, imIcon;

}
