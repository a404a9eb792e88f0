/*
 * Sends a local voice file as an encrypted body. setFilePath must run before toHttpRequest, which
 * reads and encrypts the whole file on every call. With the default empty path, opening the file
 * throws FileNotFoundException, and that exception is rethrown unwrapped.
 */
package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.http.HttpPayload;
import com.qihoo360.antilostwatch.manager.ServerApi;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import org.apache.http.entity.ByteArrayEntity;

/**
 * IM 语音发送
 *
 */
public class VoiceSendRequest extends FormRequest {

    /**
     * The path is read when the body is built, not when it is set.
     */
    private String filePath = "";

    public VoiceSendRequest() {
        super(ServerApi.getServerUrl() + "/voice/send", 2);
    }

    private byte[] readFileBytes(){
        byte[] retBytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FileInputStream fis = null;
        try{
            // A file of 30,000 bytes takes reads of 12040, 12040 and 5920 bytes before -1.
            byte[] buffer = new byte[12040];
            int readOnce = 0;
            fis = new FileInputStream(filePath);
            while(true){
                readOnce = fis.read(buffer);
                if(readOnce == -1){
                    break;
                }
                bos.write(buffer, 0, readOnce);
            }
            // The whole file is encrypted at once, after reading finishes.
            retBytes = encrypt(bos.toByteArray());
        }catch (Exception e){
            // Rethrows the original exception unwrapped, so I/O and encrypt errors reach the
            // caller of toHttpRequest.
            throw sneakyThrow(e);
        }finally {
            // Both streams are closed on every path, and close errors are only printed.
            try {
                if (null != fis) {
                    fis.close();
                }
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return retBytes;

    }

    public void setFilePath(String filePath){
        this.filePath = filePath;
    }

    @Override
    public HttpPayload toHttpRequest() {
        byte[] bodyBytes = readFileBytes();
        ByteArrayEntity entity = new ByteArrayEntity(bodyBytes);
        HttpPayload request = new HttpPayload();
        request.setEntity(entity);
        request.setHeaders(headers);
        return request;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast does nothing, so the checked exception leaves without being
        // declared, and the method never returns.
        throw (T) thrown;
    }
}
