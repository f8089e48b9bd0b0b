/*
 * Fetches shop information in two ways. As a BaseBusiness subclass it supplies a
 * ShopInfoConnHelper and a seller-id parameter for the inherited fetch. Separately, the static
 * getSellerId looks up a shop's seller id off the calling thread. It starts a SingleTask running
 * WorkerThread, which makes a blocking request through ApiRequestMgr and posts the outcome back to
 * the caller's Handler.
 */
package com.taobao.business.shop;

import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.taobao.threadpool2.SingleTask;

import com.taobao.business.shop.dataobject.ResponseObject;
import com.taobao.business.shop.dataobject.ShopInfoDataObject;
import com.taobao.business.shop.protocol.ShopInfoConnHelper;

/**
 * 店铺信息拉取业务类<br>
 * {@code  ShopInfoConnHelper} 解析网络请求数据扩展类<br>
 */
public class ShopInfoBusiness extends BaseBusiness {
	
    public static final int MSG_RSP_GET_SHOP_ICON = 258;
    
	@Override
	protected DLConnectorHelper createConnectHelp(){
		return new ShopInfoConnHelper();
	}
	
	@Override
	protected Parameter createParam(){
		Parameter param = new Parameter();
		param.putParam("sellerId", mSellerId);
		return param;
	}
	
	public ShopInfoBusiness(Application context, String sellerid) {
		super(context, sellerid);
	}
	
    /**
     * 异步查询店铺对应的sellerId<br>
     * 结果以消息发给handler，what为msgRspCode，obj为sellerId（失败时为null）<br>
     */
    public static void getSellerId(Handler handler, int msgRspCode, String shopId ){
        // The worker blocks on the network, so it runs in a SingleTask rather than on the caller's
        // thread; the Handler then handles the reply on its own looper thread.
        Runnable worker = new WorkerThread(handler, msgRspCode, shopId);
        new SingleTask(worker, 1).start() ;
    }
    
    private static class WorkerThread implements Runnable {
        private Handler mHandler;
        private int mMsgRspCode;
        private String mShopId;
        
        public WorkerThread(Handler h,  int m, String shopId) {
            mHandler = h;
            mMsgRspCode = m;
            mShopId = shopId;
        }

        @Override
        public void run() {
            ShopInfoConnHelper coder = new ShopInfoConnHelper();
            Parameter param = new Parameter();
            // Looks up by shop id, with the requested fields limited to sellerId.
            param.putParam("shopId", mShopId);
            param.putParam("fields", "sellerId");
            coder.setParam(param);
            ResponseObject responseObject = (ResponseObject)ApiRequestMgr.getInstance().syncConnect(coder, null);
            // Every path sends exactly one message with what set to mMsgRspCode; obj is null when
            // the request returns nothing or parses to nothing, and the seller id otherwise.
            if(responseObject == null){
                Message msg = Message.obtain();
                msg.what = mMsgRspCode;
                msg.obj = (String)null;
                mHandler.sendMessage(msg);
            }else{
                ShopInfoDataObject sio = (ShopInfoDataObject)responseObject.parsedData;
                if(sio == null){
                    Message msg = Message.obtain();
                    msg.what = mMsgRspCode;
                    msg.obj = (String)null;
                    mHandler.sendMessage(msg);
                }else{
                    Message msg = Message.obtain();
                    msg.what = mMsgRspCode;
                    msg.obj = sio.sellerId;
                    mHandler.sendMessage(msg);
                }
            }
        }

    }
    
}
