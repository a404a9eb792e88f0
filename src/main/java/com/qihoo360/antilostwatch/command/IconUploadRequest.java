/*
 * The body is the icon after encryption. Its encrypted length and MD5 go out as params.
 * setIconData must run before toHttpRequest, which wraps iconData together with the headers.
 */
package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.http.HttpPayload;
import com.qihoo360.antilostwatch.manager.ServerApi;
import com.qihoo.messenger.util.Md5Util;

import org.apache.http.entity.ByteArrayEntity;

public class IconUploadRequest extends FormRequest {

    private byte[] iconData = null;

    public IconUploadRequest() {
        super(ServerApi.getServerUrl() + "/icon_upload", 2);
    }

    public void setIconData(byte[] data) {
        try {
            // Any failure is swallowed. If encrypt fails, iconData keeps its old value, null if it
            // was never set. If only the MD5 step fails, the length is already stored.
            iconData = encrypt(data);
            // This is the length of the encrypted bytes, not of the raw icon.
            putParam("icon_len", "" + iconData.length);
            putParam("icon_md5", Md5Util.computeMd5(iconData));
        } catch (Exception e) {
        }
    }

    @Override
    public HttpPayload toHttpRequest() {
        ByteArrayEntity entity = new ByteArrayEntity(iconData);
        HttpPayload request = new HttpPayload();
        request.setEntity(entity);
        request.setHeaders(headers);
        return request;
    }

}
