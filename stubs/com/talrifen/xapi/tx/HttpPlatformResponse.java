/*
 * Stand-in for the platform data library's HttpPlatformResponse: a small working replacement,
 * with only the members that this project calls. It always sends the data as XML.
 */
package com.talrifen.xapi.tx;

import com.talrifen.xapi.data.PlatformData;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class HttpPlatformResponse {

    private final HttpServletResponse response;
    private final String charset;
    private PlatformData data;

    public HttpPlatformResponse(HttpServletResponse response) {
        this(response, "", "UTF-8");
    }

    /** contentType names the platform's format; this stand-in writes XML whatever it names. */
    public HttpPlatformResponse(HttpServletResponse response, String contentType, String charset) {
        this.response = response;
        this.charset = charset;
    }

    public void setData(PlatformData data) {
        this.data = data;
    }

    /** Writes XML whatever the content type names. */
    public void setContentType(String contentType) {
    }

    public void sendData() throws PlatformException {
        try {
            byte[] xml = data.saveXml().getBytes(charset);
            response.setContentType("text/xml; charset=" + charset);
            response.setContentLength(xml.length);
            response.getOutputStream().write(xml);
            response.flushBuffer();
        } catch (IOException e) {
            throw new PlatformException(e.getMessage(), e);
        }
    }
}
