/*
 * Part of the stand-in server (see StubServer): a shop's detail: header and item tabs (issue 6).
 */
package com.taobao.taoban.stub;

class ShopDetail implements Endpoints {
}
