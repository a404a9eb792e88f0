/*
 * Sends a local file as the raw request body, without encryption. The file is read in full, at the
 * path returned by getFileType(), each time toHttpRequest runs. getConnectTimeout is fixed at
 * 60000.
 */
package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.http.HttpPayload;
import com.qihoo360.antilostwatch.manager.ServerApi;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import org.apache.http.entity.ByteArrayEntity;

/***
 * IM 图片上传
 *
 */
public class ImageUploadRequest extends FormRequest {

    public ImageUploadRequest() {
        super(ServerApi.getServerUrl() + "/image/upload", 3);
    }

    private byte[] readFileBytes(){
        byte[] retBytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FileInputStream fis = null;
        try{
            // A file of 25,000 bytes takes three reads, of 10240, 10240 and 4520 bytes, and then
            // read returns -1.
            byte[] buffer = new byte[10240];
            int readOnce = 0;
            fis = new FileInputStream(getFileType());
            while(true){
                readOnce = fis.read(buffer);
                if(readOnce == -1){
                    break;
                }
                bos.write(buffer, 0, readOnce);
            }
            retBytes = bos.toByteArray();

        }catch (Exception e){
            // Rethrows the original exception, for example a FileNotFoundException, unwrapped. The
            // throw keyword satisfies the compiler, since sneakyThrow never returns.
            throw sneakyThrow(e);
        }finally {
            // Both streams are closed even after a failure, and an error while closing is only
            // printed.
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

    @Override
    public HttpPayload toHttpRequest() {
        byte[] bodyBytes = readFileBytes();
        ByteArrayEntity entity = new ByteArrayEntity(bodyBytes);
        HttpPayload request = new HttpPayload();
        request.setEntity(entity);
        request.setHeaders(headers);
        return request;
    }

    @Override
    public int getConnectTimeout() {
        // Overrides the base connect timeout with a fixed 60000.
        return 60000;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at runtime, so the cast does nothing and the checked exception leaves
        // undeclared. The RuntimeException return type only lets callers write "throw".
        throw (T) thrown;
    }
}
