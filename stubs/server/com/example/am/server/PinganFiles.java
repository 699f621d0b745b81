/*
 * Part of the backend stand-in (see StandInServer): the Ping An file centre. Photos uploaded for a
 * Ping An registration are kept in the state (s.data "pinganFiles", by path, base64) and served
 * back by the URL given in the answer. Recognising text in a photo (OCR) is not rebuilt: an OCR
 * upload stores the photo and answers that nothing was recognised, so the user types the fields.
 */
package com.example.am.server;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.UUID;

import static com.example.am.server.StandInServer.str;

class PinganFiles {

    static void register(StandInServer s) {
        s.route("filecenter/PABC/uploadimage.do", body -> {
            if (!str(body, "vendorId").equals(str(s.data.getAsJsonObject("vendor"), "id"))) {
                throw new StandInServer.Refusal("商户不存在");
            }
            if (!body.has("file") || !body.get("file").isJsonObject()) {
                throw new StandInServer.Refusal("请选择要上传的图片");
            }
            JsonObject upload = body.getAsJsonObject("file").deepCopy();
            String fileId = UUID.randomUUID().toString().replace("-", "");
            String name = str(upload, "filename");
            String path = "PABC/" + str(body, "vendorId") + "/" + str(body, "imageIndex") + "/" + fileId
                    + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            upload.addProperty("imageIndex", str(body, "imageIndex"));
            upload.addProperty("ocrtype", str(body, "ocrtype"));
            files(s).add(path, upload);

            JsonObject answer = new JsonObject();
            answer.addProperty("fileId", fileId);
            answer.addProperty("path", path);
            answer.addProperty("imgShowUrl", url(s, path));
            answer.addProperty("smallShowUrl", url(s, path));
            answer.addProperty("ocrtype", str(body, "ocrtype"));
            // Nothing is recognised: no ocrdata, and ocrsuccess is not 1.
            answer.addProperty("ocrsuccess", 0);
            answer.addProperty("message", str(body, "ocrtype").isEmpty() ? "上传成功" : "未能识别,请手动填写");
            return answer;
        });
        s.route("filecenter/PABC/image.do", body -> {
            if (!has(s, str(body, "path"))) {
                throw new StandInServer.Refusal("文件不存在");
            }
            JsonObject file = files(s).getAsJsonObject(str(body, "path"));
            return new StandInServer.Raw(200, str(file, "contentType"), Base64.getDecoder().decode(str(file, "base64")));
        });
    }

    static JsonObject files(StandInServer s) {
        return s.data.getAsJsonObject("pinganFiles");
    }

    /** Whether a file was uploaded under this path. */
    static boolean has(StandInServer s, String path) {
        return path != null && !path.isEmpty() && files(s).has(path);
    }

    /** The address at which the stand-in serves a stored file back. */
    static String url(StandInServer s, String path) {
        return s.url() + "filecenter/PABC/image.do?path=" + path;
    }
}
