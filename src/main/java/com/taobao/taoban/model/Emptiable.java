/*
 * Lets a model report through one method whether it holds no content.
 */
package com.taobao.taoban.model;

public interface Emptiable {
    boolean isEmpty();
}
