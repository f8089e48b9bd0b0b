/*
 * Part of the stand-in server (see StubServer): item detail, prices, recommendations, pictures, reviews and collecting (issue 6).
 */
package com.taobao.taoban.stub;

class Items implements Endpoints {
}
