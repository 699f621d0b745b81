/*
 * Builds a CommonResponse from a JSON object and fills code, message, success, moreInfo and error,
 * using defaults when they are absent. When data is an object or array, GsonUtil instead parses
 * the whole JSON again into typeOfT.
 */
package com.example.am.util;

import com.example.am.model.CommonResponse;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CommonResponseDeserializer implements JsonDeserializer<CommonResponse> {

    @Override
    public CommonResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement dataE = null;
        if (jsonObject.has("data")) {
            dataE = jsonObject.get("data");
        }
        CommonResponse cr = new CommonResponse<>();
        // Missing keys fall back to "" for the string fields and to 0 for success.
        cr.setCode(jsonObject.has("code") ? jsonObject.get("code").getAsString() : "");
        cr.setMessage(jsonObject.has("message") ? jsonObject.get("message").getAsString() : "");
        cr.setSuccess(jsonObject.has("success") ? jsonObject.get("success").getAsInt() : 0);
        cr.setMoreInfo(jsonObject.has("moreInfo") ? jsonObject.get("moreInfo").getAsString() : "");
        cr.setError(jsonObject.has("error") ? jsonObject.get("error").getAsString() : "");
        // In these two branches the fields set above are discarded, and
        // GsonUtil.newSingleInstance() parses json itself into typeOfT.
        if (dataE != null && dataE.isJsonObject()) {
            return GsonUtil.newSingleInstance().fromJson(json, typeOfT);
        } else if (dataE != null && dataE.isJsonArray()) {
            return GsonUtil.newSingleInstance().fromJson(json, typeOfT);
        } else {
            // A missing, null or primitive data value leaves data null.
            cr.setData(null);
            return cr;
        }
    }
}
