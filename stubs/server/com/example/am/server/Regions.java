/*
 * Part of the backend stand-in (see StandInServer): the administrative divisions (province, city,
 * county) the app's region pickers show, from the state's "regions".
 */
package com.example.am.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.example.am.server.StandInServer.str;

class Regions {

    static void register(StandInServer s) {
        s.route("app/division/download/schema.do", body -> s.data.getAsJsonArray("regions").deepCopy());
    }

    /** The names of a province, city and county by their codes, or null when they do not belong together. */
    static String[] names(StandInServer s, String provinceCode, String cityCode, String countyCode) {
        for (JsonElement p : s.data.getAsJsonArray("regions")) {
            if (!provinceCode.equals(str(p.getAsJsonObject(), "provinceCode"))) {
                continue;
            }
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cityList")) {
                if (!cityCode.equals(str(c.getAsJsonObject(), "cityCode"))) {
                    continue;
                }
                JsonArray counties = c.getAsJsonObject().getAsJsonArray("countList");
                for (JsonElement k : counties) {
                    if (countyCode.equals(str(k.getAsJsonObject(), "countyCode"))) {
                        return new String[]{str(p.getAsJsonObject(), "provinceName"),
                                str(c.getAsJsonObject(), "cityName"), str(k.getAsJsonObject(), "countyName")};
                    }
                }
            }
        }
        return null;
    }
}
