package com.ironsource.adqualitysdk.sdk.core;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public abstract class HttpUtils {

    public static final String TAG = StringFog.decrypt("19d9H7XzYgQ=\n", "mbIJSsGaDnc=\n");

    public static HttpResponse sendGet(String url) {
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestMethod(StringFog.decrypt("b08L\n", "KApfysevGmc=\n"));
            String defaultValue = Constants.DEFAULT_VALUE;
            long start = SystemClock.elapsedRealtime();
            String responseString = readResponse(urlConnection, null);
            int responseCode = urlConnection.getResponseCode();
            String responseMessage = urlConnection.getResponseMessage();
            if (responseCode >= 400) {
                urlConnection.disconnect();
            }
            return new HttpResponse(responseString, responseCode, responseMessage, SystemClock.elapsedRealtime() - start);
        } catch (Throwable e) {
            Logger.log(TAG, TAG, StringFog.decrypt("lAnx8ACp7oK/H+rxFan6gqVb8foD/PiUpUGj\n", "0XuDn3KJnec=\n") + e.getLocalizedMessage(), e, null, false);
            return null;
        }
    }

    public static HttpResponse postJson(JSONObject jsonParams, String url, RequestInfo requestInfo, Context context, boolean encrypt) {
        try {
            String reqId = null;
            HttpURLConnection urlConnection = openConnection(url);
            byte[] request = null;
            if (encrypt) {
                try {
                    EncryptedRequest encryptedRequest = buildEncryptedBody(urlConnection, jsonParams, url, requestInfo, context);
                    if (encryptedRequest != null) {
                        request = encryptedRequest.payload;
                        reqId = encryptedRequest.requestId;
                    }
                } catch (Exception encEx) {
                    Logger.warn(TAG, TAG, StringFog.decrypt("MNxMTtCrPZEa3A9PwrI5iBDWD1Pb+y+ZHN5KWIX7PIsc3Egc2bcokRuIDw==\n", "dbIvPKnbSfg=\n") + encEx.getMessage(), false);
                }
            }
            if (request == null) {
                request = compressBody(urlConnection, jsonParams);
            }
            String defaultValue = Constants.DEFAULT_VALUE;
            long start = SystemClock.elapsedRealtime();
            urlConnection.connect();
            try (DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream())) {
                wr.write(request);
                wr.flush();
            }
            String body = readResponse(urlConnection, reqId);
            int responseCode = urlConnection.getResponseCode();
            String responseMessage = urlConnection.getResponseMessage();
            if (responseCode >= 400) {
                urlConnection.disconnect();
            }
            return new HttpResponse(body, responseCode, responseMessage, SystemClock.elapsedRealtime() - start);
        } catch (Throwable e) {
            Logger.log(TAG, TAG, StringFog.decrypt("VXBK7hLUCut+ZlHvB9QJ4WN2GPMFhQzrY3YCoQ==\n", "EAI4gWD0eY4=\n") + e.getLocalizedMessage(), e, null, false);
            return null;
        }
    }

    public static byte[] compressBody(HttpURLConnection urlConnection, JSONObject jsonParams) throws UnsupportedEncodingException {
        String signedJSON = sign(jsonParams);
        byte[] requestBody = signedJSON.getBytes(StringFog.decrypt("JV67rvo=\n", "cAr9g8JFw+c=\n"));
        // Larger bodies are sent gzip-compressed
        if (signedJSON.length() > 256) {
            urlConnection.setRequestProperty(StringFog.decrypt("uUKANueeYyq/Q40t5pl5YA==\n", "+i3uQoLwFwc=\n"), StringFog.decrypt("BdcDjw==\n", "Yq1q/4op9gM=\n"));
            GZIPOutputStream gos = null;
            try {
                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    gos = new GZIPOutputStream(bos);
                    gos.write(requestBody);
                    gos.flush();
                    gos.close();
                    requestBody = bos.toByteArray();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            } catch (Throwable t) {
                if (gos != null) {
                    try {
                        gos.close();
                    } catch (Exception e2) {
                    }
                }
                throw t;
            }
        }
        return requestBody;
    }

    public static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
        urlConnection.setRequestMethod(StringFog.decrypt("ckl6yA==\n", "IgYpnLOJvVk=\n"));
        urlConnection.setRequestProperty(StringFog.decrypt("ddZN+3LlLQJiwFPq\n", "NrkjjxeLWS8=\n"), StringFog.decrypt("tDvvMALZ6Be8JPFzAcnmDe5r/DQKyPoGoXbqKA2XsQ==\n", "1UufXGu6iWM=\n"));
        urlConnection.setUseCaches(false);
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        urlConnection.setConnectTimeout(60000);
        urlConnection.setReadTimeout(60000);
        return urlConnection;
    }

    public static EncryptedRequest buildEncryptedBody(HttpURLConnection urlConnection, JSONObject jsonParams, String url, RequestInfo requestInfo, Context context) throws UnsupportedEncodingException {
        if (requestInfo == null || context == null) {
            Logger.log(TAG, TAG, MessageBuilder.build("8EmpC9fF7fPdS7UcyMXt5NZZsgDLxeG23UezRcvUo/LaRqBF0cX3tg==\n", "syjHZbixzZY=\n", new StringBuilder(), StringFog.decrypt("ZYkIYhAOJZFkiE5+BEs4oCuFR3kXDi+m\n", "C+YoF2NrV9I=\n")), null, null, true);
            return null;
        }
        String baseUrl = !TextUtils.isEmpty(requestInfo.primary) ? requestInfo.primary : requestInfo.fallback;
        if (baseUrl == null || baseUrl.trim().isEmpty()) {
            Logger.log(TAG, TAG, MessageBuilder.build("8EmpC9fF7fPdS7UcyMXt5NZZsgDLxeG23UezRcvUo/LaRqBF0cX3tg==\n", "syjHZbixzZY=\n", new StringBuilder(), StringFog.decrypt("7yX/CTjL+6f4arAaaNzRr+QDuw==\n", "gUrfaEi7sMI=\n")), null, null, true);
            return null;
        }
        // The endpoint is the last segment of the URL path
        String endpoint = null;
        if (url != null && !url.isEmpty()) {
            try {
                String path = new URL(url).getPath();
                if (path != null && !path.isEmpty()) {
                    String lastSegment = path.replaceFirst(StringFog.decrypt("eu4=\n", "JMH8eLlTxGY=\n"), "");
                    int slash = lastSegment.lastIndexOf(47);
                    if (slash >= 0) {
                        lastSegment = lastSegment.substring(slash + 1);
                    }
                    endpoint = lastSegment.isEmpty() ? null : lastSegment;
                }
            } catch (MalformedURLException malformedURLException) {
            }
        }
        if (endpoint == null) {
            return null;
        }
        CryptoSession session = SessionManager.INSTANCE.cryptoSession;
        if (session == null) {
            return null;
        }
        String reqId = UUID.randomUUID().toString();
        byte[] requestBody = sign(jsonParams).getBytes(StringFog.decrypt("KUIvcvM=\n", "fBZpX8uu+P4=\n"));
        SessionInfo sessionInfo = session.sessionInfo;
        CryptoEngine engine = session.engine;
        byte[] wrappedKey;
        byte[] body;
        try {
            byte[] requestKey = engine.keyGenerator.nextKey();
            KeySet keySet = engine.cipher.newKeySet();
            byte[] requestNonce = new byte[12];
            engine.cipher.random.nextBytes(requestNonce);
            long timestamp = System.currentTimeMillis();
            byte[] compressedBody = Compression.compress(requestBody);
            wrappedKey = engine.cipher.wrap(keySet.sharedKey, requestKey);
            byte[] header = AesGcmCipher.HEADER;
            byte[] headerWithTail = new byte[header.length + 3];
            System.arraycopy(header, 0, headerWithTail, 0, header.length);
            headerWithTail[header.length] = 0x00;
            headerWithTail[header.length + 1] = 0x01;
            headerWithTail[header.length + 2] = 0x02;
            byte[] encryptedKey = engine.cipher.encrypt(wrappedKey, requestNonce, headerWithTail);
            byte[] aad = engine.buildAad(endpoint, reqId, timestamp, sessionInfo);
            Sealed sealed = engine.cipher.seal(encryptedKey, requestNonce, compressedBody, aad);
            body = CryptoEngine.assemble(timestamp, requestNonce, keySet.publicKey, aad, sealed.tag);
        } catch (Exception ex) {
            throw new RuntimeException(StringFog.decrypt("r5Jc3K1S+m2G01fFoVq+OYydQ9WkWap8\n", "6fM1sMg22hk=\n"), ex);
        }
        KeyMaterial keyMaterial = new KeyMaterial(reqId, wrappedKey, System.currentTimeMillis());
        KeyCache keyCache = session.keyCache;
        long now = System.currentTimeMillis();
        // Drop expired entries before caching the key for this request
        Iterator<Map.Entry<String, KeyMaterial>> iterator = keyCache.entries.entrySet().iterator();
        while (iterator.hasNext()) {
            KeyMaterial kept = iterator.next().getValue();
            if (now - kept.createdAt > keyCache.ttlMillis) {
                iterator.remove();
            }
        }
        keyCache.entries.put(keyMaterial.id, keyMaterial);
        urlConnection.setRequestProperty(StringFog.decrypt("1JV7iGKMXLjDg2WZ\n", "l/oV/AfiKJU=\n"), StringFog.decrypt("WMalV63JIg9Q2bsUq8k3Hk2bpk+2zyIW\n", "ObbVO8SqQ3s=\n"));
        urlConnection.setRequestProperty(StringFog.decrypt("bRVou1Vn\n", "LHYL3iUTYa4=\n"), StringFog.decrypt("VHelgWWYiO5caLvCY5id/0Eqppl+noj3\n", "NQfV7Qz76Zo=\n"));
        urlConnection.setRequestProperty(StringFog.decrypt("gaVbfg==\n", "+Yg0DUPJx6c=\n"), StringFog.decrypt("Lw==\n", "Tv6jjOyH3bg=\n"));
        urlConnection.setDoOutput(true);
        return new EncryptedRequest(body, reqId);
    }

    public static String readEncryptedResponse(HttpURLConnection urlConnection, String requestId, CryptoSession cryptoSession) {
        InputStream in = null;
        ByteArrayOutputStream bos = null;
        try {
            in = urlConnection.getInputStream();
            int cap = urlConnection.getContentLength();
            if (cap <= 0) {
                cap = 65536;
            }
            bos = new ByteArrayOutputStream(cap);
            byte[] buf = new byte[65536];
            while (true) {
                int read = in.read(buf);
                if (read == -1) {
                    break;
                }
                bos.write(buf, 0, read);
            }
            byte[] plain = cryptoSession.decrypt(bos.toByteArray(), requestId);
            if (plain == null) {
                Logger.warn(TAG, StringFog.decrypt("fGpzyq4D+8RbUkfv3ALt10ZFRP6uFfvTXFlZ/upH8NJFRw==\n", "KSs3m45nnqc=\n"));
                return null;
            }
            return new String(plain, StringFog.decrypt("EoQOIC4=\n", "R9BIDRbZef0=\n"));
        } catch (Throwable ex) {
            Logger.warn(TAG, StringFog.decrypt("iOu9hvm+kZqtxZekvOyQjL7YgKetpZuH/cyYvrWpkNP9\n", "3ar519nM9Ok=\n") + ex.getMessage());
            Logger.log(TAG, TAG, StringFog.decrypt("rZKU96zE2heclI/2ucvZF4uSn+iqjdMVyJKD666L0wGN\n", "6ODmmN7kvXI=\n"), ex, null, false);
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(bos);
        }
    }

    public static String readResponse(HttpURLConnection urlConnection, String requestId) {
        if (requestId != null) {
            CryptoSession cryptoSession = SessionManager.INSTANCE.cryptoSession;
            if (cryptoSession == null) {
                Logger.warn(TAG, StringFog.decrypt("Ny5DwbMpt38HT3L+8jy5ZA4OZfz2cfhuAwFp/+dqvGgBHX7g52qqaBEfaP7gL/hrDR0n4vY7rWgR\nG070rg==\n", "Ym8HkJNK2A0=\n") + requestId);
                return null;
            }
            try {
                if (urlConnection.getResponseCode() == 200) {
                    String responseString = readEncryptedResponse(urlConnection, requestId, cryptoSession);
                    if (responseString == null) {
                        Logger.warn(TAG, StringFog.decrypt("gwb02f1vazymKN77uD1qKrU1yfipdGEh9iHR4bF4anT2NdX7rXJgPLNn0ue5ZC4mpWfe/bFxLmel\nM8LtvHAuLro11em5ZC4suSnD/bB4amY=\n", "1kewiN0dDk8=\n"));
                        return null;
                    }
                    return responseString;
                }
            } catch (IOException e) {
                Logger.warn(TAG, TAG, StringFog.decrypt("0yG110Q1WnahJ6nDTntKe+QnrYdNOkB/5CDqh14oQH3mZLbLSjJHM/Mhp8MRew==\n", "gUTGpytbKRM=\n") + e.getMessage(), false);
            }
        }
        InputStream is = null;
        BufferedReader in = null;
        String body = null;
        try {
            is = urlConnection.getInputStream();
            in = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            while (true) {
                String line = in.readLine();
                if (line == null) {
                    break;
                }
                if (sb.length() > 0) {
                    sb.append('\r');
                }
                sb.append(line);
            }
            body = sb.toString();
        } catch (Throwable t) {
            Logger.log(TAG, TAG, StringFog.decrypt("ZhWUEtZkBCFXE48Tw2QRIVAXiRPXIQ==\n", "I2fmfaREY0Q=\n"), t, null, false);
        } finally {
            closeQuietly(is);
            closeQuietly(in);
        }
        return body;
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable t) {
            }
        }
    }

    // Computes an HmacSHA1 signature of the JSON and inserts it before the closing brace
    public static String sign(JSONObject jsonParams) {
        String unsignedJSON = jsonParams.toString();
        String keyId = SigningKeys.KEY_ID;
        String signature;
        try {
            Mac sha1 = Mac.getInstance(new String(new char[]{'H', 'm', 'a', 'c', 'S', 'H', 'A', '1'}));
            sha1.init(new SecretKeySpec(SigningKeys.SECRET.getBytes(StringFog.decrypt("SJjpzOY=\n", "Hcyv4d6m3tA=\n")), sha1.getAlgorithm()));
            signature = HexEncoder.encode(sha1.doFinal(unsignedJSON.replaceAll(" ", "").replaceAll("\n", "").getBytes(StringFog.decrypt("ZxWESdw=\n", "MkHCZOQTaF8=\n"))));
        } catch (Exception e) {
            Logger.error(SigningKeys.KEY_ID, StringFog.decrypt("bxR3fK+wiw==\n", "KmYFE92Kq74=\n") + e.getLocalizedMessage());
            signature = null;
        }
        String jsonWithoutClosingBrace = unsignedJSON.substring(0, unsignedJSON.lastIndexOf(125));
        String signedJsonString = StringFormatter.format("4ZmqEPgP7g==\n", "zbvCY9o1zIQ=\n", new StringBuilder().append(jsonWithoutClosingBrace), signature);
        return WrapFormatter.format("pOU=\n", "hpgEAibVI2I=\n", signedJsonString);
    }
}
