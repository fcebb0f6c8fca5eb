/*
 * Both methods build a request body from a string map and enqueue it on one shared client, so they
 * return at once and the answer goes only to the callback. postForm sends a url-encoded form to
 * any address. uploadImage sends a multipart form to the forum's upload address, with the bytes as
 * one file part.
 */
package net;

import android.content.Context;

import java.util.Map;

import api.ApiUrls;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sends the forum's requests with OkHttp; each call is queued, and its callback runs on OkHttp's
 * own thread.
 */
public class HttpUtil {
    /**
     * One client shared by every call, so its connection pool and threads are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void postForm(String url, Map<String, String> form, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            body.add(field.getKey(), field.getValue());
        }
        client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(callback);
    }

    public static void uploadImage(Context context, Map<String, String> form, String fileName, byte[] data, Callback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> field : form.entrySet()) {
            // A null value is sent as an empty field, e.g. a uid that was never stored.
            body.addFormDataPart(field.getKey(), field.getValue() == null ? "" : field.getValue());
        }
        // The file part is always named Filedata and labelled image/jpeg, whatever the bytes are.
        body.addFormDataPart("Filedata", fileName, RequestBody.create(data, MediaType.get("image/jpeg")));
        client.newCall(new Request.Builder().url(ApiUrls.forumUploadUrl()).post(body.build()).build()).enqueue(callback);
    }
}
