// Stand-in for the QQ SDK's UI listener (IUiListener), under the shrunk name the app calls it by:
// com.tencent.tauth.b. a() = cancelled, a(d) = error, a(Object) = completed with a JSON answer.
// The QQ SDK is not on Maven Central.
package com.tencent.tauth;

public interface b {
    void a();

    void a(d error);

    void a(Object response);
}
