/*
 * Part of the stand-in server (see StubServer): the first-run guide and the "my street" feed with its buyer-show strip (issue 4).
 */
package com.taobao.taoban.stub;

class Street implements Endpoints {
}
