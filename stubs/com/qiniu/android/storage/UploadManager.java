// Stand-in for the Qiniu storage SDK (qiniu-android-sdk, whose servers cannot be reached here; its
// HTTPS client, OkHttp on its Android platform, trusts no certificate that a JVM setting gives,
// so its requests cannot be brought to a local server either). It does the storage's work
// in-process: a missing or malformed upload token ("<access key>:<sign>:<URL-safe Base64 of a
// JSON put policy with "scope" (bucket[:key]) and "deadline" (unix seconds)>") is refused before
// anything is sent (-5, "invalid token"), an expired one by the storage (401, "expired token");
// else the file is stored under its key in the folder <qiniu.storage>/<bucket> (the setting;
// default: a folder in java.io.tmpdir), and the answer is {"hash": <the file's Qiniu etag>,
// "key": <key>}. The transfer runs at qiniu.upload.kbps KB/s (unlimited when unset); the options'
// cancellation signal stops it (-2, "cancelled by user"). complete() is called on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public final class UploadManager {

    public static final String STORAGE_PROPERTY = "qiniu.storage";
    public static final String KBPS_PROPERTY = "qiniu.upload.kbps";
    private static final int ETAG_BLOCK = 4 * 1024 * 1024;
    private static final int CHUNK = 1024;

    public void put(final File file, final String key, final String token, final UpCompletionHandler completionHandler,
                    final UploadOptions options) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject response = null;
                ResponseInfo info;
                try {
                    response = store(file, key, token, options);
                    info = new ResponseInfo(200, null);
                } catch (Refused refused) {
                    info = new ResponseInfo(refused.statusCode, refused.getMessage());
                } catch (Exception e) {
                    info = new ResponseInfo(-1, String.valueOf(e));
                }
                final ResponseInfo answer = info;
                final JSONObject body = response;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        completionHandler.complete(key, answer, body);
                    }
                });
            }
        }, "qiniu-upload").start();
    }

    private static JSONObject store(File file, String key, String token, UploadOptions options) throws Exception {
        String[] parts = token == null ? new String[0] : token.split(":", -1);
        JSONObject policy;
        try {
            policy = new JSONObject(new String(Base64.decode(parts[2], Base64.URL_SAFE), "UTF-8"));
            policy.getString("scope");
        } catch (Exception e) {
            policy = null;
        }
        if (parts.length != 3 || parts[0].isEmpty() || policy == null) {
            throw new Refused(-5, "invalid token");
        }
        if (policy.optLong("deadline") < System.currentTimeMillis() / 1000) {
            throw new Refused(401, "expired token");
        }
        if (!file.isFile()) {
            throw new Refused(-3, "file not found: " + file);
        }
        File bucket = new File(System.getProperty(STORAGE_PROPERTY,
                new File(System.getProperty("java.io.tmpdir"), "qiniu-storage").getPath()), policy.getString("scope").split(":")[0]);
        // A null key fails here with code -1 (a File with a null child name throws); Qiniu's
        // storage itself would store the file under its hash instead.
        File stored = new File(bucket, key);
        File partial = new File(bucket, key + ".uploading");
        partial.getParentFile().mkdirs();
        long kbps = Long.getLong(KBPS_PROPERTY, 0);
        MessageDigest block = MessageDigest.getInstance("SHA-1");
        ByteArrayOutputStream blockHashes = new ByteArrayOutputStream();
        long blockBytes = 0;
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(partial)) {
            byte[] chunk = new byte[CHUNK];
            for (int n; (n = in.read(chunk, 0, (int) Math.min(CHUNK, ETAG_BLOCK - blockBytes))) > 0; ) {
                if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                    throw new Refused(-2, "cancelled by user");
                }
                out.write(chunk, 0, n);
                block.update(chunk, 0, n);
                blockBytes += n;
                if (blockBytes == ETAG_BLOCK) {
                    blockHashes.write(block.digest());
                    blockBytes = 0;
                }
                if (kbps > 0) {
                    Thread.sleep(n * 1000L / (kbps * 1024));
                }
            }
        } catch (Exception e) {
            partial.delete();
            throw e;
        }
        if (blockBytes > 0 || blockHashes.size() == 0) {
            blockHashes.write(block.digest());
        }
        if (!partial.renameTo(stored)) {
            partial.delete();
            throw new Refused(-1, "not stored: " + key);
        }
        // Qiniu's etag: 0x16 + SHA-1 of a file of one 4 MB block at most, else 0x96 + SHA-1 of the
        // blocks' SHA-1s, URL-safe Base64
        byte[] hashes = blockHashes.toByteArray();
        boolean oneBlock = hashes.length == 20;
        byte[] etag = new byte[21];
        etag[0] = (byte) (oneBlock ? 0x16 : 0x96);
        System.arraycopy(oneBlock ? hashes : MessageDigest.getInstance("SHA-1").digest(hashes), 0, etag, 1, 20);
        return new JSONObject().put("hash", Base64.encodeToString(etag, Base64.URL_SAFE | Base64.NO_WRAP)).put("key", key);
    }

    private static final class Refused extends Exception {
        final int statusCode;

        Refused(int statusCode, String error) {
            super(error);
            this.statusCode = statusCode;
        }
    }
}
