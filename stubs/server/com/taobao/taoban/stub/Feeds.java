/*
 * Part of the stand-in server (see StubServer): the aitao home's feed, new-product and promotion
 * lists, feed detail and its comments (issue 7).
 */
package com.taobao.taoban.stub;

class Feeds implements Endpoints {
}
