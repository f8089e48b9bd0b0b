/*
 * Part of the stand-in server (see StubServer): discovering shops by category, similar shops, following and the followed list (issue 5).
 */
package com.taobao.taoban.stub;

class Shops implements Endpoints {
}
