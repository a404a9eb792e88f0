// Stand-in for the WeChat SDK's media object interface (IMediaObject), under the shrunk name the
// app calls it by: com.tencent.mm.sdk.openapi.q. The WeChat SDK is not on Maven Central in this
// package.
package com.tencent.mm.sdk.openapi;

/**
 * Declares no methods, unlike the SDK's IMediaObject, which declares serialize, unserialize, type
 * and checkArgs.
 */
public interface q {
}
