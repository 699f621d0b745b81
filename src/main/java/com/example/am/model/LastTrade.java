/*
 * Holds three String fields, each with a direct getter and setter and no checks. An unset field
 * reads as null.
 */
package com.example.am.model;

public class LastTrade
{
  private String msgData;

  private String msgTxt1;

  private String msgTxt2;

  public String getMsgData()
  {
    return msgData;
  }

  public void setMsgData(String msgData)
  {
    this.msgData = msgData;
  }

  public String getMsgTxt1()
  {
    return msgTxt1;
  }

  public void setMsgTxt1(String msgTxt1)
  {
    this.msgTxt1 = msgTxt1;
  }

  public String getMsgTxt2()
  {
    return msgTxt2;
  }

  public void setMsgTxt2(String msgTxt2)
  {
    this.msgTxt2 = msgTxt2;
  }

}
