/*
 * Sends HTTP requests and gzip-compresses or decompresses bytes through static helpers that keep
 * no state between calls. doRequest posts a map as a form-encoded body in a retry loop and returns
 * the response text. baseHttpRequest sends a params string as a GET query or as a request body and
 * returns the response text, or an empty string on failure; sendGet and sendPost fix its method.
 * compress and unzip run the java.util.zip gzip streams over in-memory buffers.
 */
package com.obvifen.commonsdk;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class QdHttpRequest {
    private static String TAG = QdHttpRequest.class.getName();

    public static String doRequest(String getUrl, Map<String, String> params) throws Exception {
        // With one try, num reaches 0 rather than below it, so a failed request is logged and null
        // is returned instead of thrown.
        return doRequest(getUrl, params, 1);
    }
    public static String doRequest(String getUrl, Map<String, String> params,int TryNum) throws Exception{

        HttpURLConnection httpConn = null;
        String ret = null;
        // num counts the tries left. With TryNum 3 the attempts run with num at 2, 1 and 0, and
        // the loop stops once num is 0. A failure while num is 0 or more is only logged, so null
        // is returned after the last try. The exception is rethrown only when TryNum is 0 or less,
        // which makes num -1 on the first try.
        int num = TryNum;
        do {
            num--;
            try {
                URL url = new URL(getUrl);
                httpConn = (HttpURLConnection) url.openConnection();
                httpConn.setConnectTimeout(30000);
                httpConn.setReadTimeout(30000);
                httpConn.setDoInput(true);
                httpConn.setDoOutput(true);
                httpConn.setRequestMethod("POST");
                httpConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                StringBuffer buffer = new StringBuffer();

                // Builds key=value pairs joined by '&', with both sides URL-encoded as UTF-8, and
                // skips entries whose key or value is null. For example, {a=1, b=x y} gives
                // a=1&b=x+y, in the map's iteration order.
                Iterator<?> iter = params.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<?, ?> element = (Map.Entry<?, ?>) iter.next();
                    if(element.getKey()!=null&&element.getValue()!=null)
                    {
                    buffer.append(URLEncoder.encode(element.getKey().toString(),"UTF-8")).append("=")
                            .append(URLEncoder.encode(element.getValue().toString(),"UTF-8")).append("&");
                    }
                    else
                    {
                        Log.e("HttpReq", "contains null key-value ");
                    }
                }
                // Drops the trailing '&' left by the loop; an empty map leaves an empty body.
                if(buffer.length() > 0){
                    buffer = buffer.deleteCharAt(buffer.length()-1);
                }
                Log.e(TAG,buffer.toString());
                // URL-encoded text is pure ASCII, so the platform charset used by getBytes does
                // not change it.
                byte[] b=buffer.toString().getBytes();
                OutputStream os;
                os = httpConn.getOutputStream();
                os.write(b);
                os.flush();
                os.close();
                int statusCode = httpConn.getResponseCode();
                Log.e(TAG,"statusCode: " + statusCode);
                // Throwing inside the try makes a non-200 status count as a failed attempt handled
                // by the retry logic in the catch.
                if(statusCode != HttpURLConnection.HTTP_OK){
                    throw new Exception("Error occur when try to visit the url:" + url.getPath() + " using HttpURLConnection");
                }
                InputStream is = httpConn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"));
                StringBuffer reBuf = new StringBuffer();
                String line;
                // readLine strips line breaks, so a multi-line response comes back joined without
                // separators.
                while((line = reader.readLine() ) != null){
                    reBuf.append(line);
                }
                ret = reBuf.toString();
                reader.close();
                is.close();
                Log.i("Static HttpConnect Error", "TryNume:"+(TryNum-num)+";" + "Success");

                return ret;
            } catch (Exception ex) {
                if(num < 0){
                    throw new Exception("Error occur execute HttpRemoteProxy.performImpl(), the caused by " + ex);
                }else{
                    Log.e("Static HttpConnect Error", "TryNume:"+(TryNum-num)+";" + "Error occur execute " + "HttpRemoteProxy.performImpl(), the caused by " + ex);
                }
            } finally{
                // Runs after every attempt, including the successful return, so each try uses its
                // own connection.
                if(null != httpConn){
                    httpConn.disconnect();
                }
            }

        } while (num > 0);
        return ret;
    }

    /**
     * Reads the stream to its end in 4096-byte chunks and decodes the bytes with the platform
     * default charset. Returns null for a null stream or when reading throws, and leaves the
     * stream open.
     */
    public String convertInputStreamToByteArray(InputStream in) {
        String data = null;

        if (in != null) {
            try {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                int len = 0;
                byte[] buffer = new byte[4096];

                while ((len = in.read(buffer)) != -1) {

                    output.write(buffer, 0, len);
                }

                data = new String(output.toByteArray());
            } catch (Exception ex) {

            }
        }

        return data;
    }

    //压缩
    public static byte[] compress(byte[] data) throws Exception {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //压缩
        compress(bais, baos);
        // The inner compress already closed baos through the gzip stream, but
        // ByteArrayOutputStream keeps its bytes after close, so toByteArray still returns the full
        // compressed data.
        byte[] output = baos.toByteArray();
        baos.flush();
        baos.close();
        bais.close();
        return output;
    }
    public static void compress(InputStream is, OutputStream os) throws Exception {

        GZIPOutputStream gos = new GZIPOutputStream(os);

        int count;
        byte data[] = new byte[1024];
        while ((count = is.read(data, 0, data.length)) != -1) {
            gos.write(data, 0, count);
        }
        // finish writes the gzip trailer, and close then also closes os, so the caller's output
        // stream is closed on return.
        gos.finish();
        gos.close();
    }

    /**
     * Decompresses a whole gzip stream into memory. Returns null for a null stream or on any
     * IOException, including input without a gzip header.
     */
    public static byte[] unzip(InputStream in) {
        byte[] result = null;
        if (in != null) {
            try {
                GZIPInputStream gin = new GZIPInputStream(in);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = gin.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                Log.d(TAG,"Unzip -> done");
                gin.close();
                out.close();
                result = out.toByteArray();
            } catch (IOException e) {
                result = null;
            }
        }
        return result;
    }
    //基础的http request

    public static String baseHttpRequest(String url, String params,String method,int timeout) {
        String returnLine = "";
        HttpURLConnection connection=null;
        DataOutputStream out = null;
        BufferedReader in = null;
        try {
            // A GET carries params in its query string and sends no body.
            boolean get = "GET".equals(method);
            URL my_url= new URL(get && params.length() > 0 ? url + (url.indexOf('?') < 0 ? "?" : "&") + params : url);
            // Neither params nor the query string are logged: reports carry device ids.
            Log.d(TAG, String.format("Send to %s",url.split("\\?")[0]));
            byte[] content = params.getBytes("utf-8");
            connection = (HttpURLConnection)my_url.openConnection();
            connection.setDoOutput(!get);
            connection.setDoInput(true);
            // timeout is in milliseconds and limits only connecting; no read timeout is set.
            connection.setConnectTimeout(timeout);
            connection.setRequestMethod(method);
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Connection", "keep-alive");
            if (!get) {
                connection.setRequestProperty("Content-Length", String.valueOf(content.length));
            }
            // For POST the body is written after connect and before the response is read; for GET,
            // opening the input stream sends the request.
            connection.connect();
            if (!get) {
                out = new DataOutputStream(connection.getOutputStream());
                out.write(content, 0, content.length);
                out.flush();
            }

            in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
            String line;
            while ((line = in.readLine()) != null) {
                returnLine += line;
            }
            Log.i(TAG,String.format("method %s send to %s got return String : \n %s",method,url.split("\\?")[0],returnLine));
        }
        catch (Exception e) {
            // Any failure, including an error status raised by getInputStream, ends here, and the
            // method returns the text read so far, usually an empty string.
            Log.e(TAG, String.format("method %s send to %s \n got Exception : \n %s",method,url.split("\\?")[0],e.getMessage()));
            e.printStackTrace();
        }
        finally {
            try{
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            catch (IOException ex){
                Log.e(TAG,String.format("close io casue Exception : \n%s",ex.getMessage()));
                ex.printStackTrace();
            }
        }
        return returnLine;
    }
    /**
     * Both wrappers pass params unchanged: a GET appends them to the URL, and a POST sends them as
     * the UTF-8 body.
     */
    public static String sendGet(String url, String params,int timeout) {
        return baseHttpRequest(url,params,"GET",timeout);
    }
    public static String sendPost(String url, String params,int timeout) {
        return baseHttpRequest(url,params,"POST",timeout);
    }


}
