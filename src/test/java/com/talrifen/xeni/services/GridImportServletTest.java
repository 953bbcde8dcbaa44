/*
 * Integration tests that start src/main/webapp at the root context in one embedded Tomcat, shared
 * by the whole class, and call /GridImportServlet over HTTP. One test hand-builds a two-part
 * multipart upload and checks the XML reply: error code 0, an IMPORTFILES dataset, and, per file,
 * its size and type. It also checks a stored path under the webapp's import folder whose bytes
 * match the upload and which answers 403 when fetched directly. The other test sends a bare GET
 * and expects the -1 error reply. Both tests check the reply as text, with regular expressions
 * rather than an XML parser.
 */
package com.talrifen.xeni.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Starts the project's own web app in an embedded Tomcat and calls the import servlet over HTTP. */
public class GridImportServletTest {

    private static Tomcat tomcat;
    private static String url;

    @BeforeClass
    public static void startTomcat() throws Exception {
        tomcat = new Tomcat();
        // Tomcat keeps its work and temp files under this directory.
        tomcat.setBaseDir(new File("target/test-tomcat").getAbsolutePath());
        // Port 0 lets the operating system pick a free port, so the real port is read back only
        // after start.
        tomcat.setPort(0);
        // Calling getConnector before start makes Tomcat create its default HTTP connector, which
        // it then listens on.
        tomcat.getConnector();
        tomcat.addWebapp("", new File("src/main/webapp").getAbsolutePath());
        tomcat.start();
        url = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/GridImportServlet";
    }

    @AfterClass
    public static void stopTomcat() throws Exception {
        tomcat.stop();
        tomcat.destroy();
    }

    @Test
    public void uploadStoresEachFileAndListsIt() throws Exception {
        String boundary = "----test-boundary";
        // The two bodies differ in length, 10 and 19 bytes, so the size check can tell the rows
        // apart.
        byte[][] contents = { "first file".getBytes(StandardCharsets.UTF_8), "second, longer file".getBytes(StandardCharsets.UTF_8) };
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < contents.length; i++) {
            // Each part is a delimiter line, headers naming field fileN and file gridN.csv, then a
            // blank line; the CRLF written after the content ends the part.
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file" + i + "\"; filename=\"grid" + i
                    + ".csv\"\r\nContent-Type: text/csv\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(contents[i]);
            body.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The closing delimiter carries a trailing "--" to end the multipart body.
        body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Writing a body with doOutput set turns the default GET into a POST.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.getOutputStream().write(body.toByteArray());
        String xml = read(connection);

        assertTrue(xml, xml.contains("<variable id=\"ErrorCode\">0</variable>"));
        assertTrue(xml, xml.contains("<variable id=\"ErrorMsg\">SUCCESS</variable>"));
        assertTrue(xml, xml.contains("<dataset id=\"IMPORTFILES\">"));
        // Each column's cells come back in document order, one per row, so the same index picks
        // the same file across all column lists.
        List<String> paths = cells(xml, "File Path");
        assertEquals(2, paths.size());
        for (int i = 0; i < contents.length; i++) {
            // Rows are found by file name because the reply's row order isn't assumed; a missing
            // name gives -1 and get then throws.
            int row = cells(xml, "File Name").indexOf("grid" + i + ".csv");
            assertEquals(String.valueOf(contents[i].length), cells(xml, "File Size").get(row));
            assertEquals("text/csv", cells(xml, "File Type").get(row));
            // The check joins the path with "/", so it expects an absolute path using that
            // separator.
            assertTrue(paths.get(row), paths.get(row).startsWith(new File("src/main/webapp/import").getAbsolutePath() + "/"));
            assertArrayEquals(contents[i], Files.readAllBytes(Paths.get(paths.get(row))));
            // Cutting off the webapp root leaves the stored file's path as a URL path on the same
            // server.
            String stored = paths.get(row).substring(new File("src/main/webapp").getAbsolutePath().length());
            assertEquals(403, ((HttpURLConnection) new URL(url.replace("/GridImportServlet", stored)).openConnection()).getResponseCode());
        }
    }

    @Test
    public void requestThatIsNotMultipartGetsTheErrorReply() throws Exception {
        // A GET with no body carries no multipart content type, which triggers the error reply.
        String xml = read((HttpURLConnection) new URL(url).openConnection());

        assertTrue(xml, xml.contains("<variable id=\"ErrorCode\">-1</variable>"));
        assertTrue(xml, xml.contains("<variable id=\"ErrorMsg\">Posted content type isn't multipart/form-data</variable>"));
    }

    private static String read(HttpURLConnection connection) throws Exception {
        // Any status other than 200 fails here, before the body is read.
        assertEquals(200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static List<String> cells(String xml, String column) {
        List<String> values = new ArrayList<String>();
        // The column name goes into the pattern unescaped; the names used contain no regex
        // metacharacters. The lazy group keeps each cell a separate match, and an empty cell
        // yields "".
        Matcher matcher = Pattern.compile("<cell column=\"" + column + "\">(.*?)</cell>").matcher(xml);
        while (matcher.find()) {
            values.add(matcher.group(1));
        }
        return values;
    }
}
