/*
 * Renders a fixed byte array as the HTTP response body, setting the content type and the exact
 * content length before writing.
 */
package com.jfinal.ext.render;

import com.jfinal.render.Render;
import com.jfinal.render.RenderException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 输出字节数组
 */
public class ByteArrayRender extends Render {

    private final byte[] data;
    private final String contentType;

    public ByteArrayRender(byte[] data) {
        // Without a content type the bytes are sent as generic binary.
        this(data, "application/octet-stream");
    }

    public ByteArrayRender(byte[] data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }

    @Override
    public void render() {
        response.setContentType(contentType);
        response.setContentLength(data.length);
        try {
            OutputStream out = response.getOutputStream();
            out.write(data);
            out.flush();
        } catch (IOException e) {
            // Write failures are rethrown unchecked as RenderException.
            throw new RenderException(e);
        }
    }
}
