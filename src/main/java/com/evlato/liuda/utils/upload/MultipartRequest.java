/*
 * Builds the whole request body in memory on each getBody call: one part for each text param, then
 * the file's part, then the closing boundary. The parts are separated by the same boundary string
 * that getBodyContentType declares. The reply bytes are decoded with the charset named in the
 * reply headers, and the string reaches the listener through Volley's delivery.
 */
package com.evlato.liuda.utils.upload;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley POST request with a multipart/form-data body: the text params, then one file under
 * fileField. The reply body is delivered as a String.
 */
public class MultipartRequest extends Request<String> {

    /**
     * Fixed once per process when the class loads. It is used both in the Content-Type header and
     * between the parts, so the two always match.
     */
    private static final String BOUNDARY = "----LiudaFormBoundary" + System.currentTimeMillis();
    /**
     * Multipart lines end with CRLF; an empty CRLF line separates each part's headers from its
     * data.
     */
    private static final String LINE_END = "\r\n";

    private final Response.Listener<? super String> listener;
    private final String fileField;
    private final File file;
    private final Map<String, String> params;

    public MultipartRequest(String url, Response.Listener<? super String> listener, Response.ErrorListener errorListener,
                            String fileField, File file, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.fileField = fileField;
        this.file = file;
        this.params = params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Each param becomes its own part with a text/plain UTF-8 header. For example, the
            // entry uid=7 yields the boundary line, the Content-Disposition line, the Content-Type
            // line, an empty line, then 7 and a CRLF.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    bos.write(("--" + BOUNDARY + LINE_END).getBytes("UTF-8"));
                    bos.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END).getBytes("UTF-8"));
                    bos.write(("Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END).getBytes("UTF-8"));
                    // A null value is sent as an empty field rather than as the text null.
                    bos.write((entry.getValue() == null ? "" : entry.getValue()).getBytes("UTF-8"));
                    bos.write(LINE_END.getBytes("UTF-8"));
                }
            }
            // With a null file only the params are sent, still ended by the closing boundary.
            if (file != null) {
                bos.write(("--" + BOUNDARY + LINE_END).getBytes("UTF-8"));
                // The part is named by fileField and carries the file's own name, without its
                // folders.
                bos.write(("Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + file.getName() + "\"" + LINE_END).getBytes("UTF-8"));
                bos.write(("Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
                // Copies the file in 4 KB chunks, so the whole file is held in memory together
                // with the rest of the body.
                InputStream in = new FileInputStream(file);
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                in.close();
                bos.write(LINE_END.getBytes("UTF-8"));
            }
            // The closing boundary ends with two extra dashes, which marks that no part follows.
            bos.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
        } catch (IOException e) {
            // A read failure is rethrown as AuthFailureError, the only checked type getBody may
            // throw, so a partial body is not sent.
            throw new AuthFailureError("Could not build multipart body", e);
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Falls back to UTF-8 when the headers name no charset.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name falls back to the platform default.
            parsed = new String(response.data);
        }
        // The cache entry comes from the reply's own headers.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // With no listener the reply is dropped; errors still go to the error listener given to
        // the constructor.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
