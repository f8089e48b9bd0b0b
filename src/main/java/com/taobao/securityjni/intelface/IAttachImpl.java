/*
 * Lets a caller pass an arbitrary implementation object to the implementing class.
 */
package com.taobao.securityjni.intelface;

public interface IAttachImpl {
	public void AttachImplObject(Object aInImplObject);
}
