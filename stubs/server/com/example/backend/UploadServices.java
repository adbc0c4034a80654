// Part of the backend replacement (see BackendServer): uploads. "Tj.Oss.GetSignature" hands the
// logged-in user a temporary key (AccessKeyId, AccessKeySecret, SecurityToken), the bucket and the
// folder of the upload type; the app's OSS SDK then PUTs each file path-style to
// <base>/oss/<bucket>/<object key> (the app keeps the endpoint's /oss in front). A PUT into the
// bucket that carries an issued key and its token is stored under "oss_objects" (object key ->
// Base64 of the bytes) and answered with its ETag.
package com.example.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.UUID;

class UploadServices {
    static final String PATH = "/oss/";

    static void register(BackendServer server) {
        server.add("Tj.Oss.GetSignature", request -> {
            JsonObject oss = server.data().getAsJsonObject("oss");
            JsonElement dir = oss.getAsJsonObject("dirs").get(request.param("type"));
            if (dir == null) {
                throw new BackendServer.Failure(400, "不支持的上传类型");
            }
            JsonObject key = new JsonObject();
            key.addProperty("AccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", ""));
            key.addProperty("AccessKeySecret", UUID.randomUUID().toString());
            key.addProperty("SecurityToken", UUID.randomUUID().toString());
            JsonObject issued = objectOf(server.data(), "oss_keys");
            issued.addProperty(key.get("AccessKeyId").getAsString(), key.get("SecurityToken").getAsString());
            key.addProperty("bucket", oss.get("bucket").getAsString());
            key.add("dir", dir);
            return key;
        });
    }

    /** PUT <base>/oss/<bucket>/<object key>, signed "OSS <AccessKeyId>:<signature>" with the key's token. */
    static void put(BackendServer server, HttpExchange exchange) throws IOException {
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        String keyId = authorization.replaceFirst("^OSS ([^:]*):.*$", "$1");
        String[] bucketAndKey = exchange.getRequestURI().getPath().substring(PATH.length()).split("/", 2);
        String objectKey = bucketAndKey.length == 2 ? bucketAndKey[1] : "";
        int status;
        String etag = "";
        synchronized (server.data()) {
            JsonElement token = objectOf(server.data(), "oss_keys").get(keyId);
            if (!exchange.getRequestMethod().equals("PUT") || objectKey.isEmpty()
                    || !bucketAndKey[0].equals(server.data().getAsJsonObject("oss").get("bucket").getAsString())) {
                status = 404;
            } else if (token == null || !token.getAsString().equals(exchange.getRequestHeaders().getFirst("x-oss-security-token"))) {
                status = 403;
            } else {
                objectOf(server.data(), "oss_objects").addProperty(objectKey, Base64.getEncoder().encodeToString(bytes));
                etag = "\"" + md5(bytes) + "\"";
                status = 200;
            }
        }
        byte[] body = status == 200 ? new byte[0]
                : ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + (status == 403 ? "AccessDenied" : "NoSuchBucket")
                + "</Code><Message>" + (status == 403 ? "上传凭证无效" : "只能 PUT 到本 bucket") + "</Message></Error>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        if (status == 200) {
            exchange.getResponseHeaders().set("ETag", etag);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/xml");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Whether an object with this key has been uploaded. */
    static boolean stored(BackendServer server, String objectKey) {
        return objectOf(server.data(), "oss_objects").has(objectKey);
    }

    private static JsonObject objectOf(JsonObject data, String name) {
        if (!data.has(name)) {
            data.add(name, new JsonObject());
        }
        return data.getAsJsonObject(name);
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
