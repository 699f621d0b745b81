/*
 * Part of the backend stand-in (see StandInServer): the file centre. Uploaded files are kept in
 * the state (base64, under "files") and served back by URL: a GET of a file's showUrl or
 * smallShowUrl answers its bytes.
 */
package com.example.am.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

import static com.example.am.server.StandInServer.str;

class Uploads {

    static final String SHOW = "filecenter/show/";

    static void register(StandInServer s) {
        // The older registration's photos and other app uploads.
        s.route("filecenter/app/uploadimage.do", body -> store(s, body, ""));
        // The zft registration's photos; the address carries the image's kind (imageIndex=4: shop front).
        s.route("filecenter/zft/uploadImage.do", body -> store(s, body, str(body, "imageIndex")));
        s.serve(SHOW, fileId -> {
            synchronized (s.data) {
                JsonObject file = file(s, fileId.replaceFirst("^small/", ""));
                return file == null ? null : Base64.getDecoder().decode(str(file, "base64"));
            }
        });
    }

    /** Keeps the "file" part of a multipart upload and answers its FileInfo. */
    static JsonObject store(StandInServer s, JsonObject body, String imageIndex) {
        JsonElement part = body.get("file");
        if (part == null || !part.isJsonObject() || str(part.getAsJsonObject(), "base64").isEmpty()) {
            throw new StandInServer.Refusal("请选择要上传的文件");
        }
        if (!s.data.has("files")) {
            s.data.add("files", new JsonObject());
        }
        JsonObject files = s.data.getAsJsonObject("files");
        String fileId = "F" + (100001 + files.size());
        JsonObject file = part.getAsJsonObject().deepCopy();
        file.addProperty("fileId", fileId);
        file.addProperty("imageIndex", imageIndex);
        files.add(fileId, file);
        return fileInfo(s, fileId);
    }

    /** The file kept under this id, or null. */
    static JsonObject file(StandInServer s, String fileId) {
        JsonElement file = s.data.has("files") ? s.data.getAsJsonObject("files").get(fileId) : null;
        return file == null ? null : file.getAsJsonObject();
    }

    /** A kept file as the app's FileInfo reads it, with the addresses that serve it back. */
    static JsonObject fileInfo(StandInServer s, String fileId) {
        JsonObject file = file(s, fileId);
        JsonObject info = new JsonObject();
        info.addProperty("fileId", fileId);
        info.addProperty("showUrl", s.url() + SHOW + fileId);
        info.addProperty("smallShowUrl", s.url() + SHOW + "small/" + fileId);
        String index = file == null ? "" : str(file, "imageIndex");
        info.addProperty("imageIndex", index.isEmpty() ? 0 : Integer.parseInt(index));
        return info;
    }
}
