/*
 * Stands in for the maker's image pool library (com.taobao.tao.a, obfuscated class m), which no
 * registry serves; see l.
 */
package com.taobao.tao.a;

/**
 * Image pool schedule: the node a group hands out for download (a) and its position in the
 * group's request order (b), passed back with feedImage.
 */
public class m {
	public j a;
	public int b;
}
