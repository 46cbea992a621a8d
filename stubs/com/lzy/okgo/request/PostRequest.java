// Stand-in for OkGo 2.x (com.lzy.net:okgo, not on Maven Central): a POST. The body is the string
// given to upString when there is one, otherwise the parameters, form-encoded.
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {
    private String content;
    private MediaType contentType;

    public PostRequest(String url) {
        super(url);
    }

    /** A null string leaves the form body in place. */
    public PostRequest upString(String string, MediaType mediaType) {
        content = string;
        contentType = mediaType;
        return this;
    }

    @Override
    protected Request buildRequest(HttpUrl httpUrl) {
        RequestBody body;
        if (content != null) {
            body = RequestBody.create(contentType, content);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            body = form.build();
        }
        return newRequestBuilder(httpUrl).post(body).build();
    }
}
