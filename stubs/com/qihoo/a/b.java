// Stand-in for the listener of the maker's push client (not published), under the shrunk name the
// app calls it by: com.qihoo.a.b (implemented by the app's PushService). See c for the protocol.
// a() = connected, a(body, messages) = messages arrived (a list of com.qihoo.a.a.b), a(error) =
// the connection failed or dropped.
package com.qihoo.a;

import java.util.List;

public interface b {
    void a();

    void a(String body, List messages);

    void a(Throwable error);
}
