/*
 * Describes one delegated order as plain fields with getters and setters, plus an optional nested
 * MasterData. getMasterName is the one derived value, reading the nickname from that nested master
 * rather than its name field.
 */
package com.nortevio.tdapp.module.home.master.data;

import com.nortevio.tdapp.provider.data.INoproguard;

public class PlanData implements INoproguard {

  private String combOffsetFlag;
  private String direction;
  private int id;
  private long createDate;
  private String instrumentId;
  /**
   * Price is kept as text, so it must be parsed before any arithmetic.
   */
  private String price;
  private String statusMsg;
  /**
   * Stop-loss and stop-profit are typed Object, so callers must check the runtime type before
   * using them as numbers or text.
   */
  private Object stopLoss;
  private Object stopProfit;
  private int volume;
  /**
   * The nested master may be absent; getMasterName checks for that case.
   */
  private MasterData master;
  private String instrumentName;
  private String remark;
  /**
   * Kept as a String, while MasterData exposes its id as an int, so comparing the two needs a
   * conversion.
   */
  private String masterId;
  private String link;
  //盈亏
  private String profitLoss;



  public String getCombOffsetFlag() {
    return combOffsetFlag;
  }

  public void setCombOffsetFlag(String combOffsetFlag) {
    this.combOffsetFlag = combOffsetFlag;
  }

  public String getDirection() {
    return direction;
  }

  public void setDirection(String direction) {
    this.direction = direction;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public long getCreateDate() {
    return createDate;
  }

  public void setCreateDate(long createDate) {
    this.createDate = createDate;
  }

  public String getInstrumentId() {
    return instrumentId;
  }

  public void setInstrumentId(String instrumentId) {
    this.instrumentId = instrumentId;
  }

  public String getPrice() {
    return price;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public String getStatusMsg() {
    return statusMsg;
  }

  public void setStatusMsg(String statusMsg) {
    this.statusMsg = statusMsg;
  }

  public Object getStopLoss() {
    return stopLoss;
  }

  public void setStopLoss(Object stopLoss) {
    this.stopLoss = stopLoss;
  }

  public Object getStopProfit() {
    return stopProfit;
  }

  public void setStopProfit(Object stopProfit) {
    this.stopProfit = stopProfit;
  }

  public int getVolume() {
    return volume;
  }

  public void setVolume(int volume) {
    this.volume = volume;
  }

  public MasterData getMaster() {
    return master;
  }

  public void setMaster(MasterData master) {
    this.master = master;
  }

  public String getInstrumentName() {
    return instrumentName;
  }

  public void setInstrumentName(String instrumentName) {
    this.instrumentName = instrumentName;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public String getMasterId() {
    return masterId;
  }

  public void setMasterId(String masterId) {
    this.masterId = masterId;
  }

  public String getLink() {
    return link;
  }

  public void setLink(String link) {
    this.link = link;
  }

  public String getProfitLoss() {
    return profitLoss;
  }

  public void setProfitLoss(String profitLoss) {
    this.profitLoss = profitLoss;
  }

  /**高手姓名*/
  public String getMasterName(){
    // Returns the nested master's nickname, not its name, and an empty string rather than null
    // when no master is set, so the result can be shown directly.
    if (master != null ){
      return master.getNickname();
    }
    return "";
  }

}
