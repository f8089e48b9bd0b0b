/*
 * Holds one push setting, isCoinEnable, which starts true; toString renders it as
 * isCoinEnable=true or isCoinEnable=false.
 */
package com.taobao.taoban.model;

/**
 * 消息推送设置选项 
 */
public class MsgPushInfo {

    public boolean isCoinEnable = true;
    
    @Override
    public String toString(){
    	StringBuilder build = new StringBuilder();
    	build.append("isCoinEnable=").append(isCoinEnable);
    	return build.toString();
    }
}
