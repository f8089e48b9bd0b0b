/*
 * Part of the stand-in server (see StubServer): sign-in: app token, password login with check codes, auto login, SSO logins, the check-code image and the guide flag (issue 3).
 */
package com.taobao.taoban.stub;

class Login implements Endpoints {
}
