/*
 * Holder for a list of `Notice` records.
 */
package com.nortevio.tdapp.module.center.model;

import java.util.ArrayList;

public class NoticeData {
  public ArrayList<Notice> list;
}
