/*
 * Sends a multipart/form-data body built in memory: text parts from getParams(), then file parts
 * from getByteData(), then the closing delimiter. Subclasses supply the two maps by overriding
 * them, and Volley reads the content type and body from the same instance, so both use one
 * boundary. The unparsed NetworkResponse is cached by its headers and passed to the listener on
 * delivery.
 */
package com.peltano.e_rental;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Volley request that posts a multipart/form-data body: one text part per getParams() entry and
 * one file part per getByteData() entry. The raw NetworkResponse is handed to the listener.
 */
public class MultipartRequest extends Request<NetworkResponse> {

    /**
     * The boundary is fixed for the life of the instance, because getBodyContentType and getBody
     * must quote the same value or the server cannot split the parts.
     */
    private final String boundary = "erental-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public MultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /** File parts by field name; none unless overridden. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Null means no file parts: getBody skips the file loop and writes only text parts and the
        // terminator.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    writePartHeader(body, "form-data; name=\"" + entry.getKey() + "\"", null);
                    // String.valueOf turns a null value into the text "null" rather than failing.
                    body.write(String.valueOf(entry.getValue()).getBytes(StandardCharsets.UTF_8));
                    body.write("\r\n".getBytes(StandardCharsets.UTF_8));
                }
            }
            Map<String, DataPart> files = getByteData();
            if (files != null) {
                for (Map.Entry<String, DataPart> entry : files.entrySet()) {
                    DataPart part = entry.getValue();
                    // The file name and field name go unescaped into the quoted header, so a name
                    // holding a double quote would end the quoted value early.
                    writePartHeader(body, "form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.fileName + "\"", part.type);
                    body.write(part.content);
                    body.write("\r\n".getBytes(StandardCharsets.UTF_8));
                }
            }
            // The closing delimiter has two extra dashes after the boundary. It is written even
            // with no parts, which gives a body that holds only the terminator.
            body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // OutputStream.write(byte[]) declares IOException, so the checked exception is
            // rethrown unchecked to keep the method's signature.
            throw new IllegalStateException(e);
        }
        return body.toByteArray();
    }

    private void writePartHeader(ByteArrayOutputStream body, String disposition, String type) throws IOException {
        // For a text part named "city", this writes "--<boundary>", "Content-Disposition:
        // form-data; name=\"city\"", then a blank line, each ending in CRLF. A Content-Type line
        // is added only when a type is given.
        String header = "--" + boundary + "\r\nContent-Disposition: " + disposition + "\r\n"
                + (type != null ? "Content-Type: " + type + "\r\n" : "") + "\r\n";
        body.write(header.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The whole response is passed on as the result. Its cache entry comes from the response
        // headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Volley calls this on the main thread after a successful parse.
        listener.onResponse(response);
    }

    /** One file part: its file name, bytes and content type. */
    public static class DataPart {
        /**
         * These fields are read only by MultipartRequest.getBody.
         */
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
