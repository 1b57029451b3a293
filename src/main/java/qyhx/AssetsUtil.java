/*
 * Serves the game's asset requests from a WebView out of files bundled in the APK or cached on the
 * device, and falls back to the network. createWebViewClient must run first: it stores the
 * activity, loads the bundled version manifest and the cached one, and installs a client whose
 * shouldInterceptRequest calls geMimeTypeByUrl, then checkGetPackageFileInputStream, then a cache
 * file named by getUrlMd5. On a cache miss, downFileToLocalCache runs on a new thread while the
 * WebView fetches that request itself, so later requests for the URL find the cached file. Per-URL
 * results are kept in concurrent maps that the request thread and the download threads share.
 */
package qyhx;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetsUtil {

    /**
     * Set by createWebViewClient. While it is null, getInputStreamByUrl returns null and
     * getLocalPath cannot be used.
     */
    private MainActivity _activity;

    private static AssetsUtil _inst;

    /**
     * Creates the instance on first call. Its lookups only work after createWebViewClient has been
     * called on this same instance.
     */
    public static AssetsUtil inst(){

        if(_inst == null){

            _inst = new AssetsUtil();
        }

        return _inst;
    }

    /**
     * URL to MIME type. An empty value is stored too, so a URL that is not served is parsed only
     * once.
     */
    private Map<String,String> _parsedMap = new ConcurrentHashMap<>();

    /**
     * URL to APK asset path when the bundled version matched, or "" when it was checked and did
     * not match. A missing entry means the URL has not been checked yet.
     */
    private Map<String, String> _parsedLocalMap = new ConcurrentHashMap<>();
    private WebView _webView;
    /**
     * Parsed bundled manifest. It stays null when the manifest is missing or unreadable, and then
     * no URL is served from the APK.
     */
    private JSONObject _fileVersionJSONObject;
    /**
     * Maps "assets/<path>" to the cache file last downloaded for it. It is written only under the
     * instance lock in downFileToLocalCache and is saved to disk by saveLocalFileVersion.
     */
    private JSONObject _localFileVersionJSONObject;
    /**
     * URL to the file extension found by geMimeTypeByUrl. The interceptor uses it to name cache
     * files, so geMimeTypeByUrl must see a URL before the cache lookup does.
     */
    private Map<String, String> _urlTypeMap = new ConcurrentHashMap<>();
    /**
     * Opens a path relative to the APK's assets folder and hands the stream to the caller. It
     * returns null when there is no activity, when the path is empty, or when the open fails.
     */
    public InputStream getInputStreamByUrl(String url){
        if(_activity == null){
            return null;
        }

        if(url.isEmpty()){
            return null;
        }

        InputStream inputStream = null;

        try {

            inputStream = _activity.getAssets().open(url);

        } catch (IOException e) {


        }

        return inputStream;

    }

    /**
     * Reads the whole bundled manifest line by line, rejoining the lines with newlines before
     * parsing. Any read or parse error leaves the field as it was, which is null on first use.
     */
    private void initFileVersion(){

        InputStream fileVersionInputStream = getInputStreamByUrl("gameAssets/fileVersion.json");

        if(fileVersionInputStream != null){

            InputStreamReader fileRead =  new InputStreamReader(fileVersionInputStream);

            BufferedReader bufferedReader = new BufferedReader(fileRead);
            String line = "";
            StringBuffer buffer = new StringBuffer("");

            try {

                while ((line = bufferedReader.readLine()) != null){

                    buffer.append(line);
                    buffer.append("\n");

                }

                _fileVersionJSONObject = new JSONObject(buffer.toString());

            } catch (Exception e) {


            }

        }

    }

    /**
     * Loads the cache manifest, reading one byte at a time as one char. A missing file on first
     * run, or bad JSON, gives an empty object, so later put calls always have a target.
     */
    private void initLocalFileVersion(){

        String path = getLocalPath() + "fileVersion.json";

        try {

            StringBuilder stringBuilder = new StringBuilder();

            File file = new File(path);
            InputStream in = new FileInputStream(file);
            while (true) {
                int ch = in.read();
                if (ch != -1) {
                    stringBuilder.append((char) ch);
                } else {
                    break;
                }
            }

            in.close();

            _localFileVersionJSONObject = new JSONObject(stringBuilder.toString());

        } catch (Exception e) {

            _localFileVersionJSONObject = new JSONObject();

        }

    }

    /**
     * Returns the APK copy of an asset when the URL's ?v= version equals the bundled one. For
     * example, ".../assets/ui/main.png?v=3" gives fileName "ui/main.png?v=3", segments
     * ["ui","main.png"] and newBaseUrl "gameAssets/ui/main.png". It is served only if manifest
     * assets.ui["main.png"] is 3.
     */
    public InputStream checkGetPackageFileInputStream(String url){

        if(url == null){
            return null;
        }

        if(_fileVersionJSONObject == null){
            return null;
        }

        // A stored "" records a mismatch found earlier and falls through to null without parsing
        // again.
        String local = _parsedLocalMap.get(url);

        if(local != null){

            if(local != ""){
                return getInputStreamByUrl(local);
            }

        }else{

            String[] array = url.split("/assets/");

            // URLs without "/assets/" are not bundled. They are not remembered, so they are split
            // again on every request.
            if(array.length < 2){
                return null;
            }

            String fileName = array[1];

            array = fileName.split("\\?v=");

            // Without a ?v= query there is no version to compare.
            if(array.length < 2){
                return null;
            }

            // From here on, array holds the path segments without the query.
            array = array[0].split("/");

            int version = -1;

            String newBaseUrl = "gameAssets/" + fileName.split("\\?v=")[0];

            // Map pictures are versioned by the directory that holds them, not by the nested tree.
            // For example, "maps/picture/1001/0_0.jpg?v=7" compares the string "7" with the
            // top-level manifest entry "1001".
            int index = fileName.indexOf("maps/picture/");

            if(index != -1){

                String versionString = fileName.split("\\?v=")[1];

                String key = array[array.length - 2];

                try {

                    // getString throws when the key is missing. Nothing is remembered then, so the
                    // check runs again on the next request.
                    if(versionString.equals(_fileVersionJSONObject.getString(key))){

                        _parsedLocalMap.put(url,newBaseUrl);

                        return getInputStreamByUrl(newBaseUrl);

                    }else{

                        _parsedLocalMap.put(url,"");

                    }

                } catch (JSONException e) {

                }

            }else{

                try{
                    // A non-numeric version keeps -1.
                    version = Integer.parseInt(fileName.split("\\?v=")[1]);
                }catch (Exception e){}

                // Stays 0 when any level of the manifest path is missing, because the
                // JSONException ends the walk.
                int oldVersion = 0;

                try {

                    JSONObject obj = _fileVersionJSONObject.getJSONObject("assets");

                    // Every segment but the last selects a child object, and the last one reads
                    // the int version.
                    for (int i = 0,len = array.length;i < len;i++) {

                        if(i == len - 1){

                            oldVersion = obj.getInt(array[i]);

                        }else{

                            obj = obj.getJSONObject(array[i]);

                            if(obj == null){
                                break;
                            }

                        }

                    }

                } catch (JSONException e) {}

                if(version == oldVersion){

                    _parsedLocalMap.put(url,newBaseUrl);

                    return getInputStreamByUrl(newBaseUrl);

                }else{

                    _parsedLocalMap.put(url,"");

                }

            }

        }

        return null;

    }

    /**
     * Maps an asset URL to a MIME type. Only jpg, png, json and txt give a non-empty result, and
     * an empty one makes the interceptor leave the request to the WebView. The type is the text
     * between the first and second dot of the part after "/assets/", so "ui/main.png" gives "png".
     */
    public String geMimeTypeByUrl(String url){

        if(url == null){
            return "";
        }

        String mimeType = "";

        String parsed = _parsedMap.get(url);

        if(parsed != null){

            mimeType = parsed;

        }else{

            // The query is dropped first so that "?v=..." never becomes part of the extension.
            String[] array = url.split("\\?v=");

            array = array[0].split("/assets/");

            if(array.length >= 2){

                String[] name = array[1].split("\\.");
                String type = name.length >= 2 ? name[1] : null;

                if(type != null){

                    _urlTypeMap.put(url, type);

                    if(type.equals("jpg")){
                        mimeType = "image/jpeg";
                    }else if(type.equals("png")){
                        mimeType = "image/png";
                    }else if(type.equals("json") || type.equals("txt")){
                        mimeType = "text/plain";
                    }

                }

            }

            _parsedMap.put(url,mimeType);

        }

        return mimeType;
    }

    /**
     * The activity is stored before the two init calls because both reach it, through
     * getInputStreamByUrl and getLocalPath.
     */
    public void createWebViewClient(MainActivity activity, WebView webView){
        _activity = activity;
        initFileVersion();
        initLocalFileVersion();
        _webView = webView;
        _webView.setWebViewClient(new WebViewClient(){

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {

                String url = webResourceRequest.getUrl().toString();

                String mimeType = AssetsUtil.inst().geMimeTypeByUrl(url);

                // Returning null lets the WebView load the URL normally.
                if(mimeType.equals("")){
                    return null;
                }

                // The APK copy is tried before the device cache.
                InputStream fileInputStream = AssetsUtil.inst().checkGetPackageFileInputStream(url);

                if(fileInputStream == null){

                    // Without a stored extension no cache file name can be built.
                    String type = _urlTypeMap.get(url);

                    if(type == null){

                        return null;

                    }

                    String path = getUrlMd5(url);

                    if(!path.isEmpty()){

                        // The cache name is the 32-character MD5 hex plus the extension, for
                        // example "<hash>.png". The hash covers ?v=, so each version gets its own
                        // file.
                        path = getLocalPath() + path + "." + type;

                        try {

                            fileInputStream = new FileInputStream(path);

                        } catch (Exception e) {

                            // Nothing is cached yet. The download runs in the background and this
                            // request returns null, so the WebView fetches the file itself this
                            // time.
                            downFileToLocalCache(url, path);

                            return null;

                        }

                    }

                }

                return new WebResourceResponse(mimeType, "UTF-8", fileInputStream);

            }

        });

    }

    /**
     * Returns <cacheDir>/assets/ with a trailing slash, creating the directory if needed. It needs
     * _activity to be set.
     */
    private String getLocalPath(){

        String path =  _activity.getApplicationContext().getCacheDir().getPath() + "/assets/";
        File siteDirectory = new File(path);

        if (!siteDirectory.exists()) {

            siteDirectory.mkdir();

        }

        return path;
    }

    /**
     * Hashes "assets/" plus the text after the first "/assets/", so the host and any path before
     * it do not change the name, while the ?v= query does. It returns an empty string if MD5 is
     * unavailable.
     */
    public String getUrlMd5(String url){

        String md5str = "";

        //1.得到一个信息摘要器
        try {

            if(url.indexOf("/assets/") != -1){
                url = "assets/" + url.split("/assets/")[1];
            }

            MessageDigest digest = MessageDigest.getInstance("md5");
            byte[] result = digest.digest(url.getBytes());

            StringBuffer buffer = new StringBuffer();

            for (byte b : result) {
                //3.与运算
                int number = b & 0xff;
                // b & 0xff turns the signed byte into 0..255. toHexString gives a single digit
                // below 16, so a 0 is added to keep two digits per byte, as with 0x0a giving "0a".
                String str = Integer.toHexString(number);
                if (str.length() == 1) {
                    buffer.append("0");
                }
                buffer.append(str);
            }

            md5str = buffer.toString();
            //标准的md5加密后的结果
        } catch (NoSuchAlgorithmException e) {
        }

        return md5str;

    }

    /**
     * Rewrites the whole cache manifest from memory. It is called only under the instance lock in
     * downFileToLocalCache, and a write error is ignored, so memory can be ahead of the disk.
     */
    private void saveLocalFileVersion(){

        String path = getLocalPath() + "fileVersion.json";

        try {

            File file = new File(path);

            OutputStream output = new FileOutputStream(file);

            output.write(_localFileVersionJSONObject.toString().getBytes());

            output.close();

        } catch (Exception e) {

        }

    }

    /**
     * Each call starts a new thread that fetches the URL with GET and 5-second connect and read
     * timeouts. On HTTP 200 it stores the body at path and records it in the cache manifest. Any
     * other status, or any exception, leaves the cache untouched.
     */
    private void downFileToLocalCache(final String url, final String path){

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    URL urlPath = new URL(url);

                    HttpURLConnection conn = (HttpURLConnection) urlPath.openConnection();

                    conn.setConnectTimeout(5000);//设置超时间为5秒

                    conn.setReadTimeout(5000);//设置超时间为5秒

                    conn.setRequestProperty("Charset", "UTF8");//设置字符编码

                    conn.setRequestMethod("GET");//设置请求方式

                    int code = conn.getResponseCode();//请求网络获取状态码

                    if(code == HttpURLConnection.HTTP_OK){

                        // Written to a file of its own and moved to the cache path only when
                        // whole, so a broken or doubled download leaves no partial file there.
                        File file = File.createTempFile("down", null, new File(path).getParentFile());

                        try (FileOutputStream fos = new FileOutputStream(file);

                             InputStream is = conn.getInputStream();

                             BufferedInputStream bis = new BufferedInputStream(is)) {

                            byte [] buf  = new byte[1024];

                            int len = 0;

                            while((len = bis.read(buf))!=-1)

                            {

                                fos.write(buf, 0, len);

                            }

                        } catch (IOException e) {

                            // The partial file is removed, and rethrowing skips the rename and the
                            // manifest update.
                            file.delete();

                            throw e;

                        } finally {

                            // The connection is closed whether the copy succeeded or failed.
                            conn.disconnect();

                        }

                        // The temp file was created in the target's directory, so the rename stays
                        // inside one directory.
                        file.renameTo(new File(path));

                        // For example, ".../assets/ui/main.png?v=4" is recorded under
                        // "assets/ui/main.png", so a newer version replaces the entry of an older
                        // one.
                        String key = url.split("/assets/")[1];

                        String[] array = key.split("\\?v=");

                        key = "assets/" + array[0];

                        // Download threads can finish at the same time, and this lock keeps their
                        // manifest updates and saves from interleaving.
                        synchronized (AssetsUtil.this) {
                            try{

                                // The cache file recorded for this asset by an earlier download,
                                // usually of an older version.
                                String oldfilePath = _localFileVersionJSONObject.optString(key);

                                // The same version downloaded twice has the same path: keep it.
                                File oldFile = new File(oldfilePath);
                                if (oldFile.exists() && !oldfilePath.equals(path)) {
                                    oldFile.delete();
                                }

                                _localFileVersionJSONObject.put(key,path);

                                saveLocalFileVersion();
                            }catch (JSONException e) {}
                        }

                    }

                } catch (Exception e) {



                }

            }
        }).start();

    }

}
