/*
 * Serves one accepted connection by parsing a GET request line, finding the content and writing an
 * HTTP/1.0 response, or a 404 page when nothing is found. Content lookup tries the packed archives
 * first, then a disk file or a network download gated by the server's shared limiter, and
 * downloads are cached to disk before being served. The chosen source, length and gzip flag travel
 * in a ResponseInfo that openResource fills and run reads when it writes headers. Bodies are sent
 * as a byte array when fully read or rewritten, and otherwise streamed from the opened input.
 */
package app.webserver;

import app.fileio.ArchiveFile;
import app.fileio.FileTask;
import app.fileio.HttpException;
import app.fileio.HttpRequest;
import app.restaurant.core.AppLog;
import app.connection.Connector;
import app.connection.DatagramConnection;
import app.connection.file.FileConnection;
import app.net.HttpConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.microedition.midlet.MIDlet;

/**
 * 处理HTTP请求, 注意, 只支持简单的GET方法.
 */
public class RequestHandler implements Runnable
{
    /** 客户端连接 */
    private final DatagramConnection connection;
    private final HttpServer server;

    /** 请求计数 */
    private static int requestCount;

    public RequestHandler(HttpServer server, DatagramConnection connection, int activeCount)
    {
        this.server = server;
        this.connection = connection;
        long current = System.currentTimeMillis();

        // The constructor runs on the accepting thread before the task is queued, so the count is
        // only changed there.
        requestCount++;
    }

    /**
     * Pads or cuts the source name to exactly four characters, e.g. PK becomes "PK  " and FILE
     * stays "FILE"; null gives four spaces.
     */
    static String sourceCode(Source2 source)
    {
        if (source == null)
        {
            return "    ";
        }
        return (source.toString() + "   ").substring(0, 4);
    }

    // 读取全部数据
    private byte[] readAll(InputStream in) throws IOException
    {
        int len;
        byte[] data = new byte[4096];
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(data.length);
        // Reads until read returns zero or less, then closes the stream, so callers must not use
        // it again.
        while ((len = in.read(data)) > 0)
        {
            buffer.write(data, 0, len);
        }

        in.close();
        return buffer.toByteArray();
    }

    // 读取Resource流
    private static InputStream loadFileResource(ResponseInfo info, String resPath) throws IOException
    {
        // 检查磁盘瓦片
        if (FileTask.existsNonNull(resPath))
        {
            FileConnection conn = (FileConnection) Connector.openConnection(resPath);
            // The peek stream reports whether the content is gzip so the header can declare that
            // encoding; the file size becomes the response length.
            GzipPeekStream peek = new GzipPeekStream(conn.openInputStream());
            recordSource(info, Source2.FILE, conn.getSize(), peek.isGzip());
            return peek;
        }

        return null;
    }

    // 按路径读取内容
    private InputStream openResource(String resPath, ResponseInfo info) throws IOException
    {
        // fileUrl is the remote address used for downloads, while resPath stays the key for the
        // bitset, the archives and the disk path.
        String fileUrl = TileUrl.restoreOriginal(resPath);
        boolean diskExists = server.reliefBitset.fileExists(resPath);
        boolean inZip = server.reliefBitset.checkCoverage(resPath, fileUrl);
        TileFormat format = TileFormat.forFileName(resPath);

        // Paths the coverage bitset rejects return null without touching archives, disk or
        // network.
        if (!inZip)
        {
            return null;
        }

        // 优先读取PK文件
        ArchiveFile inputStream = server.resources.load(resPath);
        // Archive content wins over disk and network, and its size becomes the response length.
        if (inputStream != null)
        {
            GzipPeekStream peek = new GzipPeekStream(inputStream);
            recordSource(info, Source2.PK, inputStream.getSize(), peek.isGzip());
            return peek;
        }

        // The network is tried when the disk copy is missing, or when it has expired and a network
        // is available; e.g. with no network and no disk copy, the method reaches the null return
        // below.
        String targetPath = server.config.resolvePath(resPath);
        // 本地文件过期或不存在
        if ((MIDlet.hasNetwork() && isExpired(targetPath, format)) || !diskExists)
        {
            // 检查网络加载
            if (MIDlet.hasNetwork())
            {
                HttpConnection conn = null;
                try
                {
                    // 请求数量控制
                    HttpServer.limiter.acquire();
                    // 打开原始Url
                    conn = (HttpConnection) Connector.openConnection(fileUrl);
                    conn.createDirectory("GET");
                    // 请求成功
                    if (conn.available() < 400)
                    {
                        // Any value below 400 from available is taken as success; other values
                        // fall through to the null return after the finally block.
                        GzipPeekStream peek = new GzipPeekStream(conn.getInputStream());
                        recordSource(info, Source2.NET, conn.getLastModified(), peek.isGzip());
                        HttpServer.limiter.markSuccess();
                        // Clearing conn stops the finally block from closing the connection whose
                        // stream is being returned.
                        conn = null;
                        return peek;
                    }
                }
                catch (HttpException he1) { }
                catch (Exception e)
                {
                    // On errors other than HttpException, a disk copy is served if one exists,
                    // even an expired one.
                    if (diskExists)
                    {
                        AppLog.warn("Query resource '" + resPath + "' failed use local content", e);
                        return loadFileResource(info, targetPath);
                    }
                    else
                    {
                        AppLog.warn("Query resource '" + resPath + "' failed!", e);
                    }
                } finally
                {
                    // Releases the limiter slot on every exit from the try, including the
                    // successful return.
                    HttpServer.limiter.done();
                    if (conn != null) { try { conn.close(); } catch (Exception ce) { } }
                }
            }
            return null;
        }
        else
        {
            // 本地路径
            return loadFileResource(info, targetPath);
        }
    }

    /**
     * 获取HTTP响应内容, 失败时返回Null.
     */
    private Object fetchContent(String requestPath, ResponseInfo info)
    {
        // Paths with a ".." segment are refused before any lookup, and any exception during lookup
        // or body preparation also yields null, which run answers with a 404.
        if (requestPath == null || hasParentSegment(requestPath))
        {
            return null;
        }
        try
        {
            InputStream in = openResource(requestPath, info);
            return prepareBody(info, requestPath, in);
        }
        catch (Exception e)
        {
        }
        return null;
    }

    // 路径中是否含有 ".." 段
    public static boolean hasParentSegment(String path)
    {
        int start = 0;
        int len = path.length();
        // The loop runs one step past the end so the last segment is also checked; only a segment
        // of exactly two dots matches, and either slash separates segments, e.g. "a/../b" matches
        // at the second slash, while "a/..." and "..x" do not.
        for (int i = 0; i <= len; i++)
        {
            if (i == len || path.charAt(i) == '/' || path.charAt(i) == '\\')
            {
                if (i - start == 2 && path.charAt(start) == '.' && path.charAt(start + 1) == '.')
                {
                    return true;
                }
                start = i + 1;
            }
        }
        return false;
    }

    private boolean isExpired(String resPath, TileFormat format)
    {
        if (format == null)
        {
            return false;
        }
        long modified = FileTask.getLastModified(resPath);
        // A zero modification time counts as expired, so a download is preferred whenever a
        // network is available.
        if (modified == 0)
        {
            return true;
        }

        // 数据永久保存
        if (format.getLevel() == 0)
        {
            // Level zero means the disk copy never expires.
            return false;
        }
        // Age is truncated to whole days and must exceed the level, e.g. a copy 3 days and 5 hours
        // old gives 3, which is expired for level 2 but not for level 3.
        return ( (System.currentTimeMillis() - modified ) / 1000 / 24 / 3600 > format.getLevel());
    }

    /**
     * 需要时转换文本内容
     * @return 返回byte[], 或者InputStream
     */
    private Object prepareBody(ResponseInfo info, String requestPath, InputStream in) throws IOException
    {
        if (in == null)
        {
            return null;
        }
        byte[] body = null;
        TileFormat format = TileFormat.forFileName(requestPath);

        // Network content is read fully and written to disk first, so the body is already in
        // memory.
        if (info.getSource() == Source2.NET)
        {
            body = cacheStream(requestPath, in);
        }
        // 转换文本中的地址
        if (format.isCompressed())
        {
            // Compressed formats are read fully, decoded with the platform charset, rewritten by
            // config.transformUrls, then re-encoded.
            if (body == null)
            {
                body = readAll(in);
            }

            String text = server.config.transformUrls(new String(body), true);
            body = text.getBytes();
        }

        // 内容来自 Byte[] 或者 InputStream
        if (body != null)
        {
            // The byte count replaces the length set by recordSource, so network content, which
            // always reaches this point, reports its real size.
            info.length = body.length;
            return body;
        }

        // File and archive streams that were not rewritten go out as they are, keeping the size
        // recorded when they were opened.
        return in;
    }

    // 发送简单的Html网页
    private static void sendHtmlPage(OutputStream out, int rc, String messages) throws IOException
    {
        String pageText = messages + "<hr>ApeWebServer 1.0";
        writeHeaders(out, rc, "text/html", pageText.length(), System.currentTimeMillis(), false);
        out.write(pageText.getBytes());
        out.flush();
    }

    private static void writeHeaders(
            OutputStream out, int rc, String contentType, long contentLength, long lastModified, boolean isGzip)
            throws IOException
    {
        StringBuilder ps = new StringBuilder();
        ps.append("HTTP/1.0 ").append(rc)
                .append(" OK\r\n");
        ps.append("Date: ").append(new Date()).append("\r\n");

        if (isGzip)
        {
            ps.append("content-encoding: ").append("gzip").append("\r\n");
        }
        ps.append("content-type: ").append(contentType).append("\r\n")
                .append("Server: ApeWebServer 1.0\r\n")
                .append("Expires: Thu, 01 Dec 2025 16:00:00 GMT\r\n")
                .append(contentLength != -1L ? "Content-Length: " + contentLength + "\r\n" : "")
                .append("Last-modified: ").append(new Date(lastModified))
                .append("\r\n\r\n");
        out.write(ps.toString().getBytes());
    }

    private static void recordSource(ResponseInfo info, Source2 source, long length, boolean isGzip)
    {
        if (info == null)
        {
            return;
        }
        info.update(source, length, isGzip);
    }

    private byte[] cacheStream(String requestPath, InputStream in) throws IOException
    {
        // Goes through the shared instance's config to map the request path to its disk location.
        String targetPath = HttpServer.instance.config.resolvePath(requestPath);
        byte[] data = readAll(in);
        // 创建目录
        if (!FileTask.existsNonNull(targetPath))
        {
            // Keeps the directory part up to and including the last slash; with no slash, end is
            // -1 and the parent is empty.
            int end = targetPath.lastIndexOf('/');
            String parentPath = targetPath.substring(0, end + 1);
            if (!FileTask.existsNonNull(parentPath))
            {
                FileTask.createParentDirs(parentPath);
            }
        }

        // The file is created when absent and then written, so a stale file that triggered a
        // refresh receives the new contents on disk.
        FileConnection target = (FileConnection) Connector.openConnection(targetPath);
        try
        {
            // The second exists check guards the write in case create did not produce the file.
            if (!target.exists())
            {
                target.create();
            }
            if (target.exists())
            {
                OutputStream out = target.openOutputStream();
                try
                {
                    out.write(data);
                }
                finally
                {
                    out.close();
                }
            }
        }
        finally
        {
            target.close();
        }
        return data;
    }

    public void run()
    {
        long current = System.currentTimeMillis();
        InputStream in = null;
        OutputStream out = null;
        HttpRequest request = null;
        ResponseInfo header = new ResponseInfo();
        String reqPath = null;
        Object obj = null;

        try
        {
            try
            {
                request = new HttpRequest(connection.getInputStream());
                out = connection.getOutputStream();

                // 请求内容
                // e.g.: GET /index.html HTTP/1.1
                String line = request.readRequestLine();

                // 请求错误
                if (line == null || !line.startsWith("GET ") || !(line.endsWith(" HTTP/1.0") || line.endsWith("HTTP/1.1")))
                {
                    // A malformed or non-GET line is only logged, so the connection is closed
                    // without any response.
                    AppLog.warn("Invalid Request: " + line);
                }
                else
                {
                    // 请求路径
                    reqPath = line.substring(4, line.length() - 9);

                    String contentType = null;
                    String mimetype = null;
                    // The type comes from config, not from HttpServer.mimeTypes, and falls back to
                    // application/octet-stream when it is unknown.
                    mimetype = server.config.getMimeType(reqPath);
                    obj = fetchContent(reqPath, header);
                    contentType = (mimetype == null) ? "application/octet-stream" : mimetype;

                    // 404
                    if (obj == null || !connection.isOpen())
                    {
                        sendHtmlPage(out, 404, "File Not Found.");
                    }
                    else
                    {
                        // 返回头
                        writeHeaders(out, 200, contentType,
                                header.getLength(), System.currentTimeMillis(), header.isGzip());
                        // Byte bodies from prepareBody are written at once, and streams are copied
                        // in 4096-byte chunks until read returns zero or less.
                        if (obj instanceof byte[])
                        {
                            out.write((byte[]) obj);
                            out.flush();
                        }
                        else
                        {
                            in = (InputStream) obj;
                            int len;
                            byte[] buf = new byte[4096];
                            while ((len = in.read(buf)) > 0)
                            {
                                out.write(buf, 0, len);
                            }
                            out.flush();
                        }
                    }
                }
            }
            catch (Exception e2)
            {
                // 请求处理失败
                AppLog.warn("# " + (obj == null ? null : header.getLength()) + " > " + reqPath);
            }
        } finally
        {
            // Closes the source stream, the request reader, the output and then the connection,
            // each ignoring its own failure so the later ones still run.
            if (in != null) {try {in.close();} catch (Exception e) { }}
            if (request != null) {try { request.close(); } catch (Exception e) { }}
            if (out != null) {try { out.close();} catch (Exception e) { }}
            try { connection.close(); } catch (Exception e) { }
        }
    }

    /**
     * Marks where content came from: a network download, a disk file or a packed archive.
     */
    enum Source2
    {
        NET, FILE, PK
    }

    /**
     * Filled by recordSource while content is opened and adjusted by prepareBody; a fresh instance
     * has no source, a length of 0 and no gzip.
     */
    static class ResponseInfo
    {
        private Source2 source;
        private boolean gzip;
        private long length;

        public Source2 getSource()
        {
            return source;
        }

        public long getLength()
        {
            return length;
        }

        public boolean isGzip()
        {
            return gzip;
        }

        public void update(Source2 source, long length, boolean isGzip)
        {
            this.source = source;
            this.gzip = isGzip;
            this.length = length;
        }

        /**
         * Returns the four-character source code plus an encoding note, e.g. "PK  ,
         * encoding:gzip".
         */
        public String toString()
        {
            String encoding = gzip ? ", encoding:gzip" : "";
            return sourceCode(source) + encoding;
        }
    }
}
