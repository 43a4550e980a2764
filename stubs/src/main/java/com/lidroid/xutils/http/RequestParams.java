// Stand-in for xUtils 2's RequestParams: the text and file parts of a multipart request body; a null value is
// left out.
package com.lidroid.xutils.http;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestParams {
    private final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);

    public void addBodyParameter(String name, String value) {
        if (value != null) {
            body.addFormDataPart(name, value);
        }
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        body.addFormDataPart(name, file.getName(), RequestBody.create(MediaType.get(mimeType), file));
    }

    public RequestBody getRequestBody() {
        return body.build();
    }
}
