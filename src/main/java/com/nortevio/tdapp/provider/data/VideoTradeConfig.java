/*
 * A plain data holder with three public lists of string values.
 */
package com.nortevio.tdapp.provider.data;

import java.util.List;

public class VideoTradeConfig {
   public List<String> video_show;
   public List<String> trade_show;
   public List<String> home_center_balls_show;
}
