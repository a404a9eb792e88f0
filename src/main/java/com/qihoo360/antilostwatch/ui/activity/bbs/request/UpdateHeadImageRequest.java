/*
 * Request that uploads a head image file to /account/updateheadimage as the raw request body
 * instead of form fields. toHttpRequest reads the whole file named by getFileType into memory,
 * wraps the bytes in a ByteArrayEntity and attaches the inherited headers. The connect timeout is
 * raised to 60 seconds, with method set to 3.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs.request;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.http.HttpPayload;
import com.qihoo360.antilostwatch.manager.ServerApi;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import lombok.SneakyThrows;

import org.apache.http.entity.ByteArrayEntity;

public class UpdateHeadImageRequest extends FormRequest {
    public UpdateHeadImageRequest() {
        super("");
        method = 3;
    }

    /**
     * SneakyThrows lets IO exceptions from opening or reading the file leave the method without a
     * throws clause.
     */
    @SneakyThrows
    private byte[] readHeadImageBytes() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        FileInputStream inputStream = null;
        try {
            // Reads in 10240-byte chunks; a 25,000-byte file, for example, takes reads of 10240,
            // 10240 and 4520 bytes before read returns -1.
            byte[] buffer = new byte[10240];
            int count = 0;
            // getFileType must return the path of the image file to send.
            inputStream = new FileInputStream(this.getFileType());
            while ((count = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, count);
            }
            return byteArrayOutputStream.toByteArray();
        } finally {
            // Close failures are only printed, so they never replace the returned bytes or an
            // exception already thrown.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                byteArrayOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getUrl() {
        return ServerApi.getServerUrl() + "/account/updateheadimage";
    }

    @Override
    public HttpPayload toHttpRequest() {
        byte[] data = readHeadImageBytes();
        ByteArrayEntity byteEntity = new ByteArrayEntity(data);
        HttpPayload payload = new HttpPayload();
        payload.setEntity(byteEntity);
        payload.setHeaders(headers);
        return payload;
    }

    @Override
    public int getConnectTimeout() {
        return 60000;
    }

}
