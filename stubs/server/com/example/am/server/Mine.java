/*
 * Part of the backend stand-in (see StandInServer): the Mine tab's endpoints: the change of a
 * user's phone, and the app's releases (the version JSON the app reads bare, and each release's
 * apk file).
 */
package com.example.am.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.example.am.server.StandInServer.str;

public class Mine {

    static void register(StandInServer s) {
        s.route("app/bssuser/changephone.do", body -> {
            String oldPhone = str(body, "oldPhone");
            String newPhone = str(body, "newPhone");
            JsonObject user = Accounts.userByPhone(s, oldPhone);
            if (user == null) {
                throw new StandInServer.Refusal("该手机号未注册");
            }
            s.checkCode(oldPhone, "22", str(body, "oldAuthCode"));
            if (Accounts.userByPhone(s, newPhone) != null) {
                throw new StandInServer.Refusal("该手机号已被注册");
            }
            s.checkCode(newPhone, "23", str(body, "newAuthCode"));
            user.addProperty("phone", newPhone);
            return "手机号修改成功";
        });
        // The newest release, as the JSON of AppConfig.UPDATE_APP_URL (not wrapped).
        s.route("app/version/android.json", body -> {
            JsonObject newest = null;
            for (JsonElement e : s.data.getAsJsonArray("appReleases")) {
                if (newest == null || vercode(e.getAsJsonObject()) > vercode(newest)) {
                    newest = e.getAsJsonObject();
                }
            }
            JsonObject info = new JsonObject();
            if (newest != null) {
                for (String key : new String[]{"vercode", "vername", "beforce", "remark"}) {
                    info.addProperty(key, str(newest, key));
                }
                info.addProperty("url", str(s.data, "appDownloadUrl") + "?vercode=" + str(newest, "vercode"));
            }
            return new StandInServer.Raw(200, "application/json; charset=utf-8", info.toString().getBytes(StandardCharsets.UTF_8));
        });
        // A release's apk (the path of seed.json's appDownloadUrl): a zip holding the release's record.
        s.route("app/download/yintu.apk", body -> {
            JsonObject release = release(s, str(body, "vercode"));
            if (release == null) {
                return new StandInServer.Raw(404, "text/plain; charset=utf-8", "没有这个版本".getBytes(StandardCharsets.UTF_8));
            }
            return new StandInServer.Raw(200, "application/vnd.android.package-archive", apk(release));
        });
    }

    /** Publishes a release, as the vendor would from its console. */
    public static void publish(StandInServer s, String vercode, String vername, String beforce, String remark) {
        JsonObject release = new JsonObject();
        release.addProperty("vercode", vercode);
        release.addProperty("vername", vername);
        release.addProperty("beforce", beforce);
        release.addProperty("remark", remark);
        synchronized (s.data) {
            s.data.getAsJsonArray("appReleases").add(release);
        }
    }

    /** The apk file the stand-in serves for a release. */
    public static byte[] apk(JsonObject release) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("release.json");
            entry.setTime(0); // the same bytes each time it is served
            zip.putNextEntry(entry);
            zip.write(release.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public static JsonObject release(StandInServer s, String vercode) {
        synchronized (s.data) {
            for (JsonElement e : s.data.getAsJsonArray("appReleases")) {
                if (vercode.equals(str(e.getAsJsonObject(), "vercode"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static int vercode(JsonObject release) {
        return Integer.parseInt(str(release, "vercode"));
    }
}
